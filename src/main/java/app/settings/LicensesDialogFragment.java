/*
 * showLicenses puts the URL in the fragment's arguments rather than in a field, so a recreated
 * dialog, for example after a configuration change, loads the same page. onCreateDialog reads the
 * URL back and loads it into a fresh WebView inside an AlertDialog that has a single OK button.
 */
package app.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog that shows one page (the app's own html assets) in a WebView.
 */
public class LicensesDialogFragment extends DialogFragment {
    private static final String ARG_URL = "url";

    public static void showLicenses(FragmentManager fragmentManager, String url) {
        LicensesDialogFragment fragment = new LicensesDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        fragment.show(fragmentManager, "licenses");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // requireArguments throws if the fragment was created other than through showLicenses.
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return new AlertDialog.Builder(requireContext())
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
