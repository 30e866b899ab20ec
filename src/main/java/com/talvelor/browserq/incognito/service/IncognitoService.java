/*
 * Foreground service that keeps an incognito session alive with an ongoing notification. "start"
 * builds that notification by hand on Notification.Builder, copying defaults from a blank
 * Notification and branching on API level, then calls startForeground. Tapping the notification
 * sends "stop" back to this service, which clears the session, finishes the browser and ends the
 * process. Removing the task from recents clears session data without ending the process.
 */
package com.talvelor.browserq.incognito.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import app.notify.ContextActions;

import app.AppContext;

import androidx.core.app.Person;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import android.graphics.drawable.Icon;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.utils.PendingIntentFlags;

import java.util.ArrayList;

import androidx.collection.ArraySet;

/**
 * Service for keeping the incognito session alive through an ongoing notification.
 *
 * @see IncognitoFinisherService
 * @see IncognitoSessionCleaner
 */
public class IncognitoService extends Service {
    /** The longest title or text a notification keeps, as NotificationCompat cuts them. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    /**
     * Stops through ContextActions; only exitIncognito uses it, since onTaskRemoved reaches just
     * the static clearIncognitoSession.
     */
    public final IncognitoSessionCleaner cleaner = new IncognitoSessionCleaner(new ContextActions(this));

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null action throws NullPointerException from the string switch; unknown actions throw
        // IllegalArgumentException.
        switch (intent.getAction()) {
            case "stop":
                // exitIncognito calls Runtime.exit(0), so nothing after it runs for "stop".
                cleaner.exitIncognito();
                break;
            case "start":
                // Targets this service, not IncognitoFinisherService, so a tap re-enters
                // onStartCommand with "stop".
                final Intent finisherIntent = new Intent(this, IncognitoService.class);
                finisherIntent.setAction("stop");

                final String appName;
                // The title is the incognito_tabs string on API 24 and up and app_name below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    appName = getString(R.string.incognito_tabs);
                } else {
                    appName = getString(R.string.app_name);
                }

                final Resources res = getResources();
                final Context context = AppContext.get();
                final NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);

                final NotificationChannelCompat channelInfo;
                // Channels exist only on API 26 and up; below that, or when the incognito channel
                // is missing, channelInfo stays null so the next step creates it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final NotificationChannel channel = managerCompat.getNotificationChannel(BrowserEngineHelper.INCOGNITO_CHANNEL_ID);
                    if (channel != null) {
                        channelInfo = managerCompat.getNotificationChannelCompat(channel.getId());
                    } else {
                        channelInfo = null;
                    }
                } else {
                    channelInfo = null;
                }

                // Reuses the existing channel's id or takes the id of the newly created one; below
                // API 26 this id is never read afterwards.
                final String channelId = (channelInfo == null
                        ? BrowserEngineHelper.createIncognitoChannel(managerCompat, res)
                        : channelInfo).getId();

                // These lists stay empty, so every later branch that reads them adds nothing.
                final ArrayList<NotificationCompat.Action> actionList = new ArrayList<>();
                final ArrayList<Person> personList = new ArrayList<>();
                final ArrayList<NotificationCompat.Action> invisibleActions = new ArrayList<>();
                // A blank Notification used only as a source of default field values for the
                // builder; just when, audioStreamType, flags and icon are set, and the rest keep
                // Java defaults of zero and null.
                final Notification legacy = new Notification();
                legacy.when = System.currentTimeMillis();
                legacy.audioStreamType = -1;
                ArrayList<String> people = new ArrayList<>();
                // Both texts pass through the 5120-character cap before reaching the builder.
                final CharSequence contentTitle = limitCharSequenceLength(appName);
                final CharSequence contentText = limitCharSequenceLength(getString(R.string.close_all_incognito_tabs));
                legacy.flags |= Notification.FLAG_ONGOING_EVENT;
                legacy.icon = R.drawable.incognito;

                // FLAG_ONE_SHOT lets this intent fire only once, which is enough since "stop" ends
                // the process.
                final PendingIntent contentIntent = PendingIntent.getService(this, 0, finisherIntent, PendingIntentFlags.getPendingIntentFlags() | PendingIntent.FLAG_ONE_SHOT);

                final Bundle extensions = new Bundle();

                final Notification.Builder builder;
                // The channel constructor exists only on API 26 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(this, channelId);
                } else {
                    builder = new Notification.Builder(this);
                }
                // The flag checks resolve from legacy.flags: ongoing is true because
                // FLAG_ONGOING_EVENT was set, while only-alert-once, auto-cancel and high-priority
                // are false.
                builder.setWhen(legacy.when)
                        .setSmallIcon(legacy.icon, legacy.iconLevel)
                        .setContent(legacy.contentView)
                        .setTicker(legacy.tickerText, null)
                        .setVibrate(legacy.vibrate)
                        .setLights(legacy.ledARGB, legacy.ledOnMS, legacy.ledOffMS)
                        .setOngoing((legacy.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                        .setOnlyAlertOnce((legacy.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                        .setAutoCancel((legacy.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                        .setDefaults(legacy.defaults)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentInfo(null)
                        .setContentIntent(contentIntent)
                        .setDeleteIntent(legacy.deleteIntent)
                        .setFullScreenIntent(null, (legacy.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                        .setNumber(0)
                        .setProgress(0, 0, false);

                // The Icon overload exists from API 23; the casts pick the overload when passing
                // null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    builder.setLargeIcon((Bitmap) null);
                } else {
                    builder.setLargeIcon((Icon) null);
                }

                builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);
                if (actionList.size() > 0) {
                    // unreachable: no actions are added to this notification
                    throw null;
                }
                builder.setShowWhen(false);
                builder.setLocalOnly(true);
                builder.setGroup(null);
                builder.setSortKey(null);
                builder.setGroupSummary(false);
                builder.setCategory(null);
                builder.setColor(0);
                // VISIBILITY_SECRET keeps the notification off the secure lock screen.
                builder.setVisibility(Notification.VISIBILITY_SECRET);
                builder.setPublicVersion(null);
                builder.setSound(legacy.sound, legacy.audioAttributes);
                // Below API 28, person URIs merge with people through an ArraySet, dropping
                // duplicates; with both lists empty, people ends up empty and no addPerson call
                // runs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    final ArrayList<String> personUris = new ArrayList<>(personList.size());
                    for (Person person : personList) {
                        personUris.add("");
                    }
                    final ArraySet<String> merged = new ArraySet<>(personUris.size() + people.size());
                    merged.addAll(personUris);
                    merged.addAll(people);
                    people = new ArrayList<>(merged);
                }
                if (!people.isEmpty()) {
                    for (String person : people)
                        builder.addPerson(person);
                }

                final Bundle carExtras;
                // invisibleActions is empty, so carExtras is null and the extensions bundle stays
                // empty.
                if (invisibleActions.size() > 0) {
                    carExtras = new Bundle();
                    Bundle carBundle = carExtras.getBundle("android.car.EXTENSIONS");
                    if (carBundle == null)
                        carBundle = new Bundle();

                    final Bundle carBundleCopy = new Bundle(carBundle);
                    final Bundle actionsBundle = new Bundle();
                    if (invisibleActions.size() > 0) {
                        // unreachable: no invisible actions are added to this notification
                        throw null;
                    }
                    carBundle.putBundle("invisible_actions", actionsBundle);
                    carBundleCopy.putBundle("invisible_actions", actionsBundle);
                    carExtras.putBundle("android.car.EXTENSIONS", carBundle);
                    extensions.putBundle("android.car.EXTENSIONS", carBundleCopy);
                } else {
                    carExtras = null;
                }

                // On API 24 and up the extras set here are carExtras, which is null in this flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setExtras(carExtras);
                    builder.setRemoteInputHistory((CharSequence[]) null);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
                    builder.setSettingsText(null);
                    builder.setShortcutId(null);
                    builder.setTimeoutAfter(0);
                    builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                    // On API 26 and up the channel governs sound, lights and vibration, so the
                    // builder's own values are cleared whenever a channel id is set.
                    if (!TextUtils.isEmpty(channelId)) {
                        builder.setSound(null)
                                .setDefaults(0)
                                .setLights(0, 0, 0)
                                .setVibrate(null);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    for (Person person : personList) {
                        builder.addPerson(person.toAndroidPerson());
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    builder.setAllowSystemGeneratedContextualActions(true);
                    builder.setBubbleMetadata(null);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On API 31 and up this asks the system to show the notification at once
                    // instead of possibly deferring it for a foreground service.
                    builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                }

                final Notification notification;
                // The branches differ only below API 24, where the empty extensions bundle is
                // attached before building.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification = builder.build();
                } else {
                    builder.setExtras(extensions);
                    notification = builder.build();
                }
                // Notification id 1 is used; startForeground rejects id 0.
                startForeground(1, notification);
                break;
            default:
                throw new IllegalArgumentException("Unknown action=" + intent.getAction());
        }
        return START_NOT_STICKY;
    }

    /**
     * Null passes through; for example, a 6000-character text returns its first 5120 characters,
     * and shorter text is returned unchanged.
     */
    private static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the task away clears data and closes incognito tabs but, unlike "stop", does not
        // finish the activity, stop the service or exit the process.
        cleaner.clearIncognitoSession();
    }
}
