/*
 * isDefaultBrowser asks the package manager which activity would handle a bare http view intent
 * under default-only matching. It then compares that activity's package with this app's.
 * openDefaultAppsSettings opens the system screen where the user can change the default, through
 * ContextUtils.tryStartActivity.
 */
package com.talvelor.browserq.defaultbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.talvelor.browserq.utils.ContextUtils;

public final class DefaultBrowserUtils {
    /** Whether the system opens web links with this app. */
    public boolean isDefaultBrowser(Context context) {
        // When no default is set, the system's chooser resolves instead, and its package is not
        // this app's, so the result is false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Opens the system's default-apps screen, where the user picks the browser. */
    public static void openDefaultAppsSettings(Activity activity) {
        ContextUtils.tryStartActivity(activity, new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
    }
}
