/*
 * Picks a picture-in-picture controller from the SDK level and whether the device reports the
 * picture-in-picture system feature.
 */
package com.talvelor.browserq.pictureinpicture;

import android.content.Context;
import android.os.Build;

import com.talvelor.browserq.tabs.view.BrowserActivity;

import app.AppContext;
import pip.PipSettings;
import webview.WebViewHelper;

public final class PipControllerFactory {

    public static PipController create(BrowserActivity activity, PipSettings settings) {
        Context context = AppContext.get();
        int sdkInt = Build.VERSION.SDK_INT;
        // Version >= 26 for PIP availability and >= 31 for auto-PIP controller.
        if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            // For example, SDK 29 with the feature gets the legacy controller and SDK 33 gets the
            // API 31 controller.
            return (sdkInt < 31) ? new PipLegacyController(activity, settings)
                    : new PipApi31Controller(activity, settings);
        } else {
            // Below SDK 26, or without the system feature, a WebViewHelper serves as the
            // controller.
            return new WebViewHelper();
        }
    }
}
