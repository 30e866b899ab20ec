/*
 * Returns a web URL from the system clipboard, but only when the current clip is recent enough.
 * The clip's age comes from the platform timestamp where one exists, and otherwise from the time
 * the registered listener last saw a primary-clip change. A clip of unknown age counts as fresh.
 * Only the first clip item is examined: it is coerced to text, trimmed, checked as a web URL and
 * then normalised.
 */
package com.talvelor.browserq.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

import app.AppContext;

import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.proguard.DoNotInline;
import com.talvelor.browserq.utils.ContextUtils;
import com.talvelor.browserq.utils.UrlUtils;

import logging.Logger;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public final class ClipboardReader {

    /**
     * Clips older than this, 600000 milliseconds, are ignored.
     */
    public static final long MAX_CLIP_AGE_MS = TimeUnit.MINUTES.toMillis(10);

    public final ClipboardManager clipboardManager;
    /**
     * Stays -1 until the listener reports a change after construction.
     */
    public long lastChangeMillis = -1;

    public ClipboardReader() {
        clipboardManager = (ClipboardManager) ContextUtils.getSystemService(AppContext.get(), Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(new PrimaryClipListener(this));
    }

    public boolean isClipboardFresh() {
        long lastClipMillis = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lastClipMillis = ClipboardTimestampApi.getClipTimestamp(clipboardManager);
        }
        // Falls back to the listener's time when no timestamp is available, either below API level
        // O or when there is no clip description.
        if (lastClipMillis == -1 && lastChangeMillis != -1) lastClipMillis = lastChangeMillis;
        long elapsedMillis = lastClipMillis == -1 ? -1 : System.currentTimeMillis() - lastClipMillis;
        // Example: a clip copied 300000 ms ago is fresh and one copied 720000 ms ago is not. When
        // neither source gives a time, the result is true.
        return elapsedMillis == -1 || elapsedMillis < MAX_CLIP_AGE_MS;
    }

    /**
     * If the clipboard contains a web url, return it. Otherwise, return null.
     */
    @Nullable
    public String getClipboardUrl() {
        if (!isClipboardFresh()) {
            Logger.log("Not looking into clipboard because it's too old");
            return null;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();
        String url = null;
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence charSequence = null;
            try {
                // Coercing a URI item can read through a content provider and throw
                // SecurityException; in that case the text stays null and no URL is returned.
                charSequence = item.coerceToText(AppContext.get());
            } catch (SecurityException e) {
                // Treated as if the clip had no text.
            }

            if (charSequence != null) {
                String line = charSequence.toString().trim();
                if (UrlUtils.isWebUrl(line)) {
                    // guessUrl completes trimmed text that passed the web-URL check, for example
                    // by adding a missing scheme.
                    url = URLUtil.guessUrl(line);
                }
            }
        }

        return url;
    }

    @DoNotInline
    public static class ClipboardTimestampApi {
        private ClipboardTimestampApi() {}

        public static long getClipTimestamp(ClipboardManager clipboardManager) {
            ClipDescription clipDescription = clipboardManager.getPrimaryClipDescription();
            long lastClipMillis = -1;
            if (clipDescription != null) {
                // A zero timestamp fails the state check instead of being treated as an unknown
                // age.
                BrowserEngineHelper.checkState(
                        "clipDescription.getTimestamp = 0, which should only happen if clipDescription wasn't from ClipboardManager",
                        clipDescription.getTimestamp() != 0
                );
                lastClipMillis = clipDescription.getTimestamp();
            }
            return lastClipMillis;
        }
    }
}
