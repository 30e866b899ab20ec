/*
 * Calls each listener with the watched view once when installed, and again after any layout pass
 * that changes the view's width. Listeners are called in list order. The list is read at each
 * call, so its contents at that moment decide who is called.
 */
package com.talvelor.browserq.utils;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Runs its listeners now and whenever the view is laid out anew (a configuration change resizes
 * it).
 */
public final class ConfigChangeNotifier {
    public interface Listener {
        void onConfigChanged(View view);
    }

    public final Activity activity;
    public final View view;
    public final List<? extends Listener> listeners;

    public ConfigChangeNotifier(Activity activity, View view, List<? extends Listener> listeners) {
        this.activity = activity;
        this.view = view;
        this.listeners = listeners;
    }

    public void installConfigWatcher() {
        notifyListeners();
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a width change counts, so a height-only change calls nobody. A width going from
            // 1080 to 2340 on rotation does call the listeners.
            if (r - l != or - ol) {
                notifyListeners();
            }
        });
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onConfigChanged(view);
        }
    }
}
