/*
 * Set as a stub's inflate listener, it calls every listener in the list, in order, with the stub
 * and the inflated view.
 */
package com.talvelor.browserq.utils;

import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewStub takes one inflate listener; this one passes the inflation on to several.
 */
public class ViewStubListenerMux implements ViewStub.OnInflateListener {
    public final List<ViewStub.OnInflateListener> listeners = new ArrayList<>();

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Walking a copy lets a listener remove itself during the call without a
        // ConcurrentModificationException.
        for (ViewStub.OnInflateListener listener : new ArrayList<>(listeners)) {
            listener.onInflate(stub, inflated);
        }
    }
}
