/*
 * Handles a tap on the confirmation dialog. The positive button asks for the notification
 * permission through the current activity's helper; any other button does nothing further.
 */
package app.base;

import android.content.DialogInterface;

import incognito.ActivityHolder;
import app.notify.NotificationPrompter;
import app.notify.PermissionResultListener;
import app.notify.TabIconBinder;
import permission.PermissionHelper;

public final class NotificationPermissionListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment owner;

    public NotificationPermissionListener(ConfirmDialogFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TabIconBinder requester = owner.requester;
        boolean requestPermission = (which == DialogInterface.BUTTON_POSITIVE);
        // The cast runs for every button, so requester.target must be a NotificationPrompter even
        // when the user declines.
        NotificationPrompter prompter = (NotificationPrompter) requester.target;
        if (requestPermission) {
            BaseActivity activity = ActivityHolder.instance.activity;
            PermissionHelper helper;
            // If there is no current activity or its helper is null, the tap is ignored and
            // requestPending stays as it was.
            if (activity != null) {
                helper = activity.getHelper();
            } else {
                helper = null;
            }
            if (helper != null) {
                // Set before the request is issued, so the flag is already true before any result
                // can arrive.
                prompter.requestPending = true;
                helper.requestPermission(new PermissionResultListener(prompter),
                        "android.permission.POST_NOTIFICATIONS");
            }
        }
    }
}
