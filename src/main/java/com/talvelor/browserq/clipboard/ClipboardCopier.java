/*
 * Puts text on the system clipboard as an unlabelled plain-text clip and, on older Android
 * versions, confirms the copy with a short message bar that follows the night-mode flag.
 */
package com.talvelor.browserq.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import app.util.ConditionalHolder;

import com.google.android.material.snackbar.Snackbar;

import com.talvelor.browserq.R;
import com.talvelor.browserq.utils.ContextUtils;

import messages.MessageBar;

/**
 * Clipboard stuff.
 */
public final class ClipboardCopier {

    public static void copyToClipboard(CharSequence charSequence, Context context, View view, boolean isNightMode) {
        ClipboardManager clipboardManager =
                (ClipboardManager) ContextUtils.getSystemService(context, Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, charSequence));

        // Only API levels up to S_V2 get the message; on later levels this method shows nothing
        // after copying.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            MessageBar.make(view, R.string.snackbar_copied_clipboard,
                    Snackbar.LENGTH_SHORT,
                    ConditionalHolder.of(isNightMode))
                    .show();
        }
    }
}
