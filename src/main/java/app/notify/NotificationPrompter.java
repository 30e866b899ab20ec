/*
 * Starts the incognito service, first asking for notification permission when needed. If
 * POST_NOTIFICATIONS is already granted, start launches the service at once. Otherwise it asks at
 * most three times, and no more than once per requestIntervalMillis. It prefers a rationale dialog
 * on the incognito activity and otherwise requests the permission through the activity's
 * permission helper. requestPending marks that such a direct request is outstanding, so
 * PermissionResultListener starts the service only then, and clearPending withdraws it. When a
 * fragment with the dialog tag attaches, its requester is set to a TabIconBinder wrapping this
 * prompter.
 */
package app.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import incognito.ActivityHolder;
import app.base.BaseActivity;
import app.base.ConfirmDialogFragment;
import app.history.BrowserUtils;
import app.AppContext;
import com.talvelor.browserq.R;
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity;
import permission.PermissionHelper;

public final class NotificationPrompter implements ServiceController {
    public final Context context;
    public boolean requestPending = false;
    public final NotificationRequestStore store;

    public NotificationPrompter(Context context, NotificationRequestStore notificationRequestStore) {
        this.context = context;
        this.store = notificationRequestStore;
    }

    @Override
    public final void onFragmentAttached(Fragment fragment) {
        // Dialogs are matched by tag, so this string must equal the tag passed to show in start.
        if ("NOTIFICATION_RATIONALE_DIALOG_TAG".equals(fragment.getTag())) {
            ((ConfirmDialogFragment) fragment).requester = new TabIconBinder(this);
        }
    }

    @Override
    public final void clearPending() {
        this.requestPending = false;
    }

    @Override
    public final void start() {
        ActivityHolder activityHolder = ActivityHolder.INSTANCE;
        IncognitoBrowserActivity incognitoBrowserActivity = activityHolder.activity;
        // -1 is PackageManager.PERMISSION_DENIED. Any other result skips prompting and starts the
        // service directly.
        if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.get(), "android.permission.POST_NOTIFICATIONS") == -1) {
            NotificationRequestStore notificationRequestStore = this.store;
            SharedPreferences prefs = notificationRequestStore.prefs;
            // Example: with a count of 2, one more request is allowed and recordRequest raises the
            // count to 3. After that this check fails, and start does nothing until the permission
            // is granted.
            if (prefs.getInt("user_request_count", 0) < 3L) {
                long lastRequest = prefs.getLong("user_request_timestamp", -1L);
                // -1 means the user was never asked. Otherwise a full day must have passed, so a
                // request made 23 hours ago still blocks a new prompt.
                if (lastRequest == -1L
                        || System.currentTimeMillis() - lastRequest >= NotificationRequestStore.requestIntervalMillis) {
                    // The dialog is only shown while the fragment manager can still commit. Once
                    // state is saved, showing it would throw, so the code falls through to the
                    // permission helper.
                    if (incognitoBrowserActivity != null && !incognitoBrowserActivity.getSupportFragmentManager().isStateSaved()) {
                        // The request is recorded before the dialog shows, so a dismissed dialog
                        // still counts toward the three-request limit.
                        notificationRequestStore.recordRequest();
                        FragmentManager t = incognitoBrowserActivity.getSupportFragmentManager();
                        String title = incognitoBrowserActivity.getString(R.string.enable_notification_dialog_title);
                        String message = incognitoBrowserActivity.getString(R.string.enable_notifications_dialog_message);
                        String positiveButton = incognitoBrowserActivity.getString(R.string.continue_dialog_button);
                        String negativeButton = incognitoBrowserActivity.getString(R.string.no_thanks);
                        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putCharSequence("msg", message);
                        bundle.putString("pos_button_string", positiveButton);
                        bundle.putString("neg_button_string", negativeButton);
                        confirmDialogFragment.setArguments(bundle);
                        confirmDialogFragment.show(t, "NOTIFICATION_RATIONALE_DIALOG_TAG");
                        return;
                    }
                    // If there is no activity, no helper is found. Nothing is requested and the
                    // counters stay unchanged.
                    BaseActivity baseActivity = activityHolder.activity;
                    PermissionHelper permissionHelper;
                    if (baseActivity != null) {
                        permissionHelper = baseActivity.getPermissionHelper();
                    } else {
                        permissionHelper = null;
                    }
                    if (permissionHelper != null) {
                        notificationRequestStore.recordRequest();
                        // Set before the request is made, so the result listener treats this
                        // request as the one to act on.
                        this.requestPending = true;
                        permissionHelper.requestPermissions(new PermissionResultListener(this), "android.permission.POST_NOTIFICATIONS");
                    }
                }
            }
            return;
        }
        BrowserUtils.startIncognitoService(this.context);
    }
}
