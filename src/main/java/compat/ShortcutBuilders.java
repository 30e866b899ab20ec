/*
 * Creates a ShortcutInfo.Builder for a BrowserActivity and an id, and can clear a builder's long
 * label by passing null.
 */
package compat;

import android.content.pm.ShortcutInfo;

import com.talvelor.browserq.tabs.view.BrowserActivity;

public final class ShortcutBuilders {
    public static ShortcutInfo.Builder createShortcutBuilder(BrowserActivity activity, String id) {
        return new ShortcutInfo.Builder(activity, id);
    }

    public static void clearLongLabel(ShortcutInfo.Builder builder) {
        builder.setLongLabel(null);
    }
}
