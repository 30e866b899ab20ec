/*
 * Routes only the Up button (android.R.id.home) to the activity's back handling and returns
 * whether it took the item.
 */
package menu;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {
    /**
     * Handles the toolbar's Up button: it closes the screen. Other items are left to the caller.
     */
    public static boolean handle(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through onBackPressed, so any back handling the activity overrides also runs
            // for Up.
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
