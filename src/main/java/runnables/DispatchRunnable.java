/*
 * Runs for a page's print request with a PrintBridge as payload. It checks the bridge's flags,
 * records the current URL, marks the dialog as up and shows a prompt. Both buttons, cancel and
 * dismiss are wired to listeners that share the same bridge.
 */
package runnables;

import androidx.appcompat.app.AlertDialog;

import com.talvelor.browserq.R;

import app.print.PrintBridge;
import app.print.PrintDialogCancelListener;
import app.print.PrintDialogDismissListener;
import app.print.PrintDialogPositiveListener;

/**
 * kind 1: a page called window.print(). Unless the prompt is already up, or the user declined
 * printing for this page, a prompt asks whether to print it.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        PrintBridge bridge = (PrintBridge) payload;
        // The URL the WebView reports right now; it can be null when no page is loaded.
        String url = bridge.webView.getUrl();
        // A decline (the negative button) holds until the page changes.
        if (bridge.isPrintConfirmed && url != null && url.equals(bridge.pendingUrl)) {
            // For example, with isPrintConfirmed true and pendingUrl set to page A, a request from
            // A returns here, while one from page B goes on and resets the flag.
            return;
        }
        // A second print call while the prompt is up is dropped rather than opening another
        // dialog.
        if (bridge.isDialogShowing) {
            return;
        }
        // Set before show, so the next request compares against this page and sees the dialog
        // flag.
        bridge.pendingUrl = url;
        bridge.isPrintConfirmed = false;
        bridge.isDialogShowing = true;
        PrintDialogPositiveListener buttons = new PrintDialogPositiveListener(bridge);
        // Built with the WebView's context, so the dialog opens in the window that shows the page.
        new AlertDialog.Builder(bridge.webView.getContext())
                .setMessage(R.string.print_prompt_message)
                .setPositiveButton(R.string.print_prompt_print, buttons)
                .setNegativeButton(R.string.print_prompt_decline, buttons)
                .setOnCancelListener(new PrintDialogCancelListener(bridge))
                .setOnDismissListener(new PrintDialogDismissListener(bridge))
                .show();
    }
}
