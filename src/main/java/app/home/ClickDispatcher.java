/*
 * Routes a click by kind to its target. Only kind 2 is handled, and it stores
 * homepage_favorites_expanded as the opposite of the favorites model's current value.
 */
package app.home;

import android.view.View;

import app.homepage.HomepagePrefs;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoritesGridController;

/**
 * Click listener whose kind picks the target: kind 2 is the favorites grid's show all / show less
 * button, which flips the homepage's expanded setting.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Any other kind is accepted by the constructor but throws on the first click.
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        // For kind 2 the target has to be a FavoritesGridController, or this cast throws.
        FavoritesGridController controller = (FavoritesGridController) target;
        // Only the button toggles; a click elsewhere in the grid does nothing.
        if (view == controller.showAllButton && controller.model != null) {
            // apply writes asynchronously, and the grid's views are not touched here.
            HomepagePrefs.getInstance().prefs.edit()
                    .putBoolean("homepage_favorites_expanded", !controller.model.favoritesExpanded)
                    .apply();
        }
    }
}
