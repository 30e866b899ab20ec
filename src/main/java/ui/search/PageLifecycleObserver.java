/*
 * Holds the overlay's open flag, a pending-refresh flag and the query, and creates the single
 * SearchUiController when the class loads. Query.update stores the text and always forwards it to
 * that singleton's sendQuery, whichever object owns the Query.
 */
package ui.search;

/**
 * The search overlay's process-wide state: whether it is open and its current query
 * (SearchUiController adds the rest).
 */
public class PageLifecycleObserver {
    /** The query text, pushed to the suggestion sources. */
    public static final class Query {
        public String text = "";

        public void update(String text) {
            this.text = text;
            INSTANCE.sendQuery(text);
        }
    }

    private static final SearchUiController INSTANCE = new SearchUiController();

    public boolean searchOpen;
    public boolean pendingRefresh;
    public final Query currentQuery = new Query();
    /**
     * The same object as currentQuery: both names lead to one text.
     */
    public final Query query = currentQuery;

    public static SearchUiController getInstance() {
        return INSTANCE;
    }
}
