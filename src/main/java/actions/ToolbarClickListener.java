/*
 * Routes taps on two toolbar actions by view id. The search action shows the search controller,
 * and the delete action opens a settings section through DeviceUtils.
 */
package actions;

import android.view.View;

import com.talvelor.browserq.R;

import app.base.BaseActivity;
import search.SearchController;
import util.DeviceUtils;

/**
 * Clicks on the history toolbar (kind 0): search opens the search field, delete opens the
 * clear-browsing-data settings.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final int kind;

    /**
     * Both activity and searchController are assigned after construction and must be non-null
     * before a matching click arrives.
     */
    public BaseActivity activity;

    public SearchController searchController;

    public ToolbarClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.history_search_action) {
            searchController.show();
        } else if (id == R.id.history_delete_action) {
            // Section 2 of the settings is the clear-browsing-data screen.
            DeviceUtils.openSettings(activity, 2);
        }
    }
}
