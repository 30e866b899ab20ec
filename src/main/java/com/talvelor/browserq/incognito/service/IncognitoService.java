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

import appcontext.AppContext;

import callbacks.c0_2;
import callbacks.m_2;
import callbacks.p_2;
import callbacks.q_2;
import callbacks.r_2;
import callbacks.s_2;
import callbacks.t_2;
import callbacks.u_2;
import callbacks.v_2;
import callbacks.w_2;
import callbacks.x_2;
import callbacks.z_2;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowserEngineHelper;
import com.talvelor.browserq.utils.PendingIntentFlags;

import java.util.ArrayList;

import q.b_2;

/**
 * Service for keeping the incognito session alive through an ongoing notification.
 *
 * @see IncognitoFinisherService
 * @see IncognitoSessionCleaner
 */
public class IncognitoService extends Service {
    public final IncognitoSessionCleaner cleaner = new IncognitoSessionCleaner(new ContextActions(this));

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction()) {
            case "stop":
                // exitIncognito calls Runtime.exit, so control does not normally come back to the
                // break below.
                cleaner.exitIncognito();
                break;
            case "start":
                // Tapping the notification sends "stop" back to this same service, not to
                // IncognitoFinisherService.
                final Intent finisherIntent = new Intent(this, IncognitoService.class);
                finisherIntent.setAction("stop");

                final String appName;
                // From API 24 the title names the incognito tabs; on older versions the app name
                // is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    appName = getString(R.string.incognito_tabs);
                } else {
                    appName = getString(R.string.app_name);
                }

                final Resources res = getResources();
                final Context context = AppContext.getContext();
                final z_2 managerCompat = new z_2(context);

                final m_2 channelInfo;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final NotificationChannel channel = z_2.b_2.d(managerCompat.a);
                    if (channel != null) {
                        channelInfo = new m_2(channel);
                    } else {
                        channelInfo = null;
                    }
                } else {
                    channelInfo = null;
                }

                // An existing channel is reused if one is found; otherwise the incognito channel
                // is created, and the id comes from either result.
                final String channelId = (channelInfo == null
                        ? BrowserEngineHelper.createIncognitoChannel(managerCompat, res)
                        : channelInfo).a;

                final ArrayList<p_2> actionList = new ArrayList<>();
                final ArrayList<c0_2> personList = new ArrayList<>();
                final ArrayList<p_2> invisibleActions = new ArrayList<>();
                final Notification legacy = new Notification();
                legacy.when = System.currentTimeMillis();
                legacy.audioStreamType = -1;
                ArrayList<String> people = new ArrayList<>();
                final CharSequence contentTitle = q_2.a(appName);
                final CharSequence contentText = q_2.a(getString(R.string.close_all_incognito_tabs));
                // The ongoing flag is copied into setOngoing below, so the user cannot swipe the
                // notification away.
                legacy.flags |= Notification.FLAG_ONGOING_EVENT;
                legacy.icon = R.drawable.incognito;

                // FLAG_ONE_SHOT makes the stop intent usable only once; request code 0 is the only
                // one this service uses.
                final PendingIntent contentIntent = PendingIntent.getService(this, 0, finisherIntent, PendingIntentFlags.getPendingIntentFlags() | PendingIntent.FLAG_ONE_SHOT);

                final Bundle extensions = new Bundle();

                final Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = t_2.a(this, channelId);
                } else {
                    builder = new Notification.Builder(this);
                }
                // Builder values are copied from the plain Notification, so most of them are just
                // its defaults.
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

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    builder.setLargeIcon((Bitmap) null);
                } else {
                    r_2.a(builder);
                }

                builder.setSubText(null).setUsesChronometer(false).setPriority(0);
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
                // The notification is hidden on a secure lock screen, and setPublicVersion(null)
                // gives no redacted replacement.
                builder.setVisibility(Notification.VISIBILITY_SECRET);
                builder.setPublicVersion(null);
                builder.setSound(legacy.sound, legacy.audioAttributes);
                // personList and people are both empty, so this merge adds nothing and no person
                // is added below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    final ArrayList<String> personUris = new ArrayList<>(personList.size());
                    for (c0_2 person : personList) {
                        personUris.add("");
                    }
                    final b_2<String> merged = new b_2<>(personUris.size() + people.size());
                    merged.addAll(personUris);
                    merged.addAll(people);
                    people = new ArrayList<>(merged);
                }
                if (!people.isEmpty()) {
                    for (String person : people)
                        builder.addPerson(person);
                }

                final Bundle carExtras;
                // invisibleActions is always empty, so carExtras is null and extensions stays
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

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setExtras(carExtras);
                    s_2.a(builder);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    t_2.b(builder);
                    t_2.d(builder);
                    t_2.e(builder);
                    t_2.f(builder);
                    t_2.c(builder);
                    // From API 26 the channel controls sound, lights and vibration, so
                    // builder-level alert settings are cleared whenever a channel id exists.
                    if (!TextUtils.isEmpty(channelId)) {
                        builder.setSound(null)
                                .setDefaults(0)
                                .setLights(0, 0, 0)
                                .setVibrate(null);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    for (c0_2 person : personList) {
                        u_2.a(builder, c0_2.a_2.a(person));
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    v_2.a(builder, true);
                    v_2.b(builder);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    w_2.a(builder, 1);
                }
                // Raw level 36, checked by number.
                if (Build.VERSION.SDK_INT >= 36) {
                    x_2.a(builder);
                }

                // The API 26 and API 24 branches are the same; only below API 24 is the extensions
                // bundle attached.
                final Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification = builder.build();
                } else {
                    builder.setExtras(extensions);
                    notification = builder.build();
                }
                // If the service was started with startForegroundService, this call must come
                // promptly or the system stops the app. Notification id 1 is reused on each start.
                startForeground(1, notification);
                break;
            default:
                throw new IllegalArgumentException("Unknown action=" + intent.getAction());
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Swiping the task away clears incognito data and tabs, but unlike "stop" it does not
        // finish the activity or end the process.
        super.onTaskRemoved(rootIntent);
        cleaner.clearIncognitoSession();
    }
}
