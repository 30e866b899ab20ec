/*
 * Static helpers for the engine. The checks throw IllegalArgumentException or
 * IllegalStateException, with or without a message. The rest builds the incognito notification
 * channel, reads the bottom-bar flag and hands out the two tab sessions. Each session is created
 * lazily under the class lock on its first request and then reused for the rest of the process;
 * the regular one is backed by FallbackSettingsStore and the incognito one by
 * DefaultSettingsStore.
 */
package com.talvelor.browserq.engine;

import android.content.res.Resources;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talvelor.browserq.R;

import app.tabs2.TabRepository;
import app.tabs2.DefaultSettingsStore;
import app.tabs2.FallbackSettingsStore;

/**
 * The engine's shared checks and helpers.
 */
public final class BrowserEngineHelper {
    private static TabListSession regularTabSession;
    private static TabListSession incognitoTabSession;

    /** The channel of the incognito notification. */
    public static final String INCOGNITO_CHANNEL_ID = "incognito";

    /** Creates the silent channel the incognito notification is posted on; returns it. */
    public static NotificationChannelCompat createIncognitoChannel(NotificationManagerCompat manager, Resources resources) {
        // IMPORTANCE_LOW posts without sound. Creating a channel whose id already exists keeps
        // that channel and updates its name, so repeated calls are allowed.
        NotificationChannelCompat channel = new NotificationChannelCompat.Builder(INCOGNITO_CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(resources.getString(R.string.incognito_tabs))
                .setShowBadge(false)
                .build();
        manager.createNotificationChannel(channel);
        return channel;
    }

    public static void requireCondition(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void requireArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Both bounds are inclusive: checkInRange(5, 1, 5, "n") passes, while 6 throws with "n out of
     * range 1..5: 6".
     */
    public static void checkInRange(int value, int low, int high, String name) {
        if (value < low || value > high) {
            throw new IllegalArgumentException(name + " out of range " + low + ".." + high + ": " + value);
        }
    }

    /** The action buttons sit in a bottom bar where the resources say so (narrow screens). */
    public static boolean useBottomBar(Resources resources) {
        return resources.getBoolean(R.bool.use_bottom_bar);
    }

    /**
     * synchronized on the class, so two threads asking at once get the same session.
     */
    public static synchronized TabListSession getRegularTabSession() {
        if (regularTabSession == null) {
            // isRegular is true here and false for the incognito session, and recordVisit reads
            // that flag before writing any history.
            regularTabSession = new TabListSession(new TabRepository(FallbackSettingsStore.INSTANCE, false), true);
        }
        return regularTabSession;
    }

    public static synchronized TabListSession getIncognitoTabSession() {
        if (incognitoTabSession == null) {
            incognitoTabSession = new TabListSession(new TabRepository(DefaultSettingsStore.INSTANCE, true), false);
        }
        return incognitoTabSession;
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
