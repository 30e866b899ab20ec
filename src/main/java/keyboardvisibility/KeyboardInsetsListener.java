/*
 * Turns window inset changes into keyboard shown or hidden events for its observer. Each callback
 * reads IME visibility and acts only when it differs from the observer's stored flag. Above API 23
 * listeners are told at once; otherwise the change goes through the observer's handler, which is
 * created lazily on the main looper.
 */
package keyboardvisibility;

import android.os.Build;
import android.os.Looper;
import android.os.Message;

import androidx.core.view.WindowInsetsCompat;

import logging.Logger;
import app.ui.holder.ViewHost;

public final class KeyboardInsetsListener implements ViewHost.Listener {

    private final KeyboardVisibilityObserver owner;

    public KeyboardInsetsListener(KeyboardVisibilityObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(WindowInsetsCompat insets) {
        KeyboardVisibilityObserver owner = this.owner;
        boolean newVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        Logger.log("onInsetChanged for visible=%b previousVisible=%b", newVisible, owner.visible);
        // The flag is stored before notifying, so repeated insets that report the same state are
        // dropped.
        if (owner.visible != newVisible) {
            owner.visible = newVisible;
            if (Build.VERSION.SDK_INT > 23) {
                owner.notifyVisibilityChanged(newVisible);
            } else {
                KeyboardVisibilityObserver.DelayedVisibilityHandler handler = owner.handler;
                if (handler == null) {
                    handler = owner.new DelayedVisibilityHandler(Looper.getMainLooper());
                    owner.handler = handler;
                }
                if (newVisible) {
                    // A show removes any queued message with the same what, including a pending
                    // hide, and then sends at once.
                    Message message = handler.obtainMessage(1, 1, -1);
                    handler.removeMessages(message.what);
                    handler.sendMessage(message);
                } else {
                    // A hide goes through sendLatest from the DelayedHandler base, and arg1 0
                    // later maps to hidden.
                    handler.sendLatest(handler.obtainMessage(1, 0, -1));
                }
            }
        }
    }
}
