package ui.search;

import android.view.ViewStub;

/**
 * The search overlay's process-wide state: whether it is open, its current query, and the
 * overlay's inflate listener while a browser window is started.
 */
public class PageLifecycleObserver {
    /** The query text, pushed to whoever shows suggestions for it. */
    public static final class Query {
        public String text = "";

        public void update(String text) {
            this.text = text;
        }
    }

    private static final SearchUiController INSTANCE = new SearchUiController();

    public boolean searchOpen;
    public boolean pendingRefresh;
    public ViewStub.OnInflateListener inflateListener;
    public final Query currentQuery = new Query();
    public final Query query = currentQuery;

    public static SearchUiController getInstance() {
        return INSTANCE;
    }
}
