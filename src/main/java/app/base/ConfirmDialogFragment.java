package app.base;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.fragment.app.DialogFragment;

import app.notify.TabIconBinder;

public class ConfirmDialogFragment extends DialogFragment {
    public TabIconBinder requester;

    /**
     * Reads the four string arguments; requireArguments() throws if none were set. Both buttons
     * share one listener, which tells them apart by button id.
     */
    @NonNull
    @Override
    public final Dialog d() {
        String title = requireArguments().getString("title");
        String message = requireArguments().getString("msg");
        String positiveButtonString = requireArguments().getString("pos_button_string");
        String negativeButtonString = requireArguments().getString("neg_button_string");

        NotificationPermissionListener listener = new NotificationPermissionListener(this);
        a3.b_2 builder = new a3.b_2(requireContext());
        AlertController.AlertParams params = builder.a;
        params.d = title;
        builder.c(positiveButtonString, listener);
        params.i = negativeButtonString;
        params.j = listener;

        // A null or empty message leaves the dialog without a message body.
        if (!TextUtils.isEmpty(message)) {
            params.f = message;
        }

        Dialog dialog = builder.a();
        dialog.show();
        return dialog;
    }
}
