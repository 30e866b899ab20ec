/*
 * Starts the incognito service after a permission result, but only while the prompter still has a
 * request pending and the result list contains POST_NOTIFICATIONS.
 */
package app.notify;

import java.util.ArrayList;

import app.history.BrowserUtils;
import permission.PermissionListener;

public final class PermissionResultListener implements PermissionListener {
    public final Object target;

    public PermissionResultListener(Object target) {
        this.target = target;
    }

    @Override
    public void onRequestPermissionsResult(ArrayList list) {
        NotificationPrompter notificationPrompter = (NotificationPrompter) this.target;
        if (notificationPrompter.requestPending && list.contains("android.permission.POST_NOTIFICATIONS")) {
            BrowserUtils.startIncognitoService(notificationPrompter.context);
        }
    }
}
