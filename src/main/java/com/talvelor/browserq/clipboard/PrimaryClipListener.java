/*
 * Stamps the owning reader with the wall-clock time of each primary-clip change, which the reader
 * uses as a fallback clip age.
 */
package com.talvelor.browserq.clipboard;

import android.content.ClipboardManager;

public final class PrimaryClipListener implements ClipboardManager.OnPrimaryClipChangedListener {

    public final ClipboardReader owner;

    public PrimaryClipListener(ClipboardReader owner) {
        this.owner = owner;
    }

    @Override
    public void onPrimaryClipChanged() {
        owner.lastChangeMillis = System.currentTimeMillis();
    }
}
