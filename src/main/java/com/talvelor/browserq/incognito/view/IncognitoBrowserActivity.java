/*
 * Browser activity that runs on the incognito tab session. After creation it registers itself in a
 * shared holder, marks its window secure and observes the incognito session on the main looper.
 * After destruction it clears the holder and removes that observer, so the two steps mirror each
 * other. It also passes each attached fragment to a shared fragment observer, but only when one
 * has been set.
 */
package com.talvelor.browserq.incognito.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import fragments.FragmentObserver;

import incognito.ActivityHolder;
import incognito.ActivityWrapper;
import incognito.LayoutController;
import incognito.TabSessionBinder;

import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.engine.TabListSession;
import com.talvelor.browserq.tabs.view.BrowserActivity;

public class IncognitoBrowserActivity extends BrowserActivity {
    public static final int FLAGS_NONE = 0;

    /**
     * Pairs this activity with the incognito session; its session and observer are the pair added
     * in afterCreate and removed in afterDestroy.
     */
    public final TabSessionBinder sessionHelper = new TabSessionBinder(
            this, BrowserEngineHelper.getIncognitoTabSession()
    );

    public final ActivityWrapper browserHelper = new ActivityWrapper(this);

    @Override
    public final void afterCreate(final Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Publishes this activity through the shared holder; afterDestroy sets it back to null so
        // the holder does not keep a destroyed activity.
        ActivityHolder.instance.activity = this;
        // Incognito content must not show up in screenshots or the recents list.
        browserHelper.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Observer callbacks are delivered on the main looper, so they run on the UI thread.
        sessionHelper.session.addObserver(sessionHelper.observer, Looper.getMainLooper());
    }

    @Override
    public final void afterDestroy() {
        super.afterDestroy();
        ActivityHolder.instance.activity = null;
        sessionHelper.session.removeObserver(sessionHelper.observer);
    }

    @Override
    public final Intent pendingIntent() {
        final Intent intent = new Intent(this, IncognitoBrowserActivity.class);
        // The action string marks the relaunch intent as a new-tab request.
        intent.setAction("talvelor.browserq.intent.action.NEW_TAB");
        return intent;
    }

    @Override
    public final LayoutController createLayoutController() {
        return new LayoutController(this);
    }

    @Override
    public final String getLogTag() {
        return "IncognitoBrowserActivity";
    }

    @Override
    public final TabListSession regularTabSession() {
        // In this activity the base class's regular session is the incognito one, so shared base
        // code works on incognito tabs.
        return BrowserEngineHelper.getIncognitoTabSession();
    }

    @Override
    public final void onFragmentAttached(final Fragment fragment) {
        super.onFragmentAttached(fragment);
        FragmentObserver observer;
        // The shared instance is read under the class lock and used outside it; when it is null
        // the fragment is not dispatched.
        synchronized (FragmentObserver.class) {
            observer = FragmentObserver.instance;
        }
        if (observer != null) {
            observer.dispatcher.dispatch(fragment);
        }
    }

}
