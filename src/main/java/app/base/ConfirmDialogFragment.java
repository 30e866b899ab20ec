/*
 * Builds a confirmation dialog from four strings in the fragment's arguments. Both button taps go
 * to one NotificationPermissionListener, which reads requester at click time.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.fragment.app.DialogFragment;

import app.notify.TabIconBinder;

public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Must be set before a button is tapped, because the click listener reads this field and its
     * target without a null check.
     */
    public TabIconBinder requester;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without an arguments bundle.
        String title = requireArguments().getString("title");
        String message = requireArguments().getString("msg");
        String positiveButtonString = requireArguments().getString("pos_button_string");
        String negativeButtonString = requireArguments().getString("neg_button_string");

        NotificationPermissionListener listener = new NotificationPermissionListener(this);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(title);
        builder.setPositiveButton(positiveButtonString, listener);
        builder.setNegativeButton(negativeButtonString, listener);

        // The message is optional: null or empty leaves the dialog with only a title and buttons.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
