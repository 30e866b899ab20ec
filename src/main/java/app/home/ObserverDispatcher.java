package app.home;

import androidx.lifecycle.Observer;

import java.util.List;

import app.bookmark.data.Bookmark;
import com.talvelor.browserq.tabs.view.favoritesgrid.FavoritesGridController;

/**
 * Observer whose kind picks the target: kind 1 is the favorites grid (its list of favorites).
 */
public final class ObserverDispatcher implements Observer<Object> {

    public final int kind;

    public final Object target;

    public ObserverDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (kind) {
            case 1:
                ((FavoritesGridController) target).setFavorites((List<Bookmark>) value);
                break;
            default:
                throw new IllegalArgumentException("Unknown kind=" + kind);
        }
    }
}
