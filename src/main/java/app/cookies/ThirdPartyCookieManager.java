/*
 * Forwards each permission request to ActivityCompat.requestPermissions on the held activity,
 * always with request code 1, so the results arrive in that activity's onRequestPermissionsResult.
 */
package app.cookies;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import permission.PermissionCallback;

/**
 * Asks the activity for permissions. Request code 1 is the only one PermissionHelper handles.
 */
public final class ThirdPartyCookieManager implements PermissionCallback {
    public final Activity activity;

    public ThirdPartyCookieManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
