/*
 * Hides the tabs drawer when its close button is clicked; clicks from any other view are ignored.
 */
package app.tabs.drawer;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {

    public final TabsDrawer drawer;

    public CloseClickListener(TabsDrawer tabsDrawer) { this.drawer = tabsDrawer; }

    @Override
    public final void onClick(View view) {
        if (view == this.drawer.closeButton) this.drawer.setVisibility(View.GONE);
    }
}
