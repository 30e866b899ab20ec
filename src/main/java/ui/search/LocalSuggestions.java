/*
 * Searches one kind of local data for the typed text and hands the rows to its result callback.
 * onSuggestion records the text, runs lookUp on the IO pool, then posts the rows to the main
 * thread. There they are shown only if no newer text came in meanwhile. Each instance serves one
 * kind, chosen by the constants below.
 */
package ui.search;

import android.text.TextUtils;

import app.bookmark.data.Bookmark;
import app.bookmark.data.RowMapper;
import app.browser.storage.BrowserDatabase;
import app.history.TopSite;
import app.suggest.Suggestion;
import app.suggest.SuggestionSink;
import app.tab.Tab;
import app.tab.TabFactory;
import app.tab.TabQueries;
import app.tabs2.FallbackSettingsStore;
import com.talvelor.browserq.R;
import executor.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The suggestions from the app database: top sites, bookmarks or open tabs whose address or title
 * holds the text. The lookup runs on an IO thread; rows for an older text are dropped.
 */
public final class LocalSuggestions implements SuggestionSink {
    public static final int TOP_SITES = 0;
    public static final int BOOKMARKS = 1;
    public static final int OPEN_TABS = 2;
    /** The most top-site rows shown. */
    public static final long TOP_SITES_LIMIT = 3;

    public final int kind;
    public final Suggestion.SuggestionListener listener;
    public final SearchUiController.ResultCallback callback;
    /**
     * Holds the newest text. It is written on every call and read by the posted check, so only the
     * last call's rows are delivered.
     */
    public volatile String latest = "";

    public LocalSuggestions(int kind, Suggestion.SuggestionListener listener, SearchUiController.ResultCallback callback) {
        this.kind = kind;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onSuggestion(String text) {
        latest = text;
        if (TextUtils.isEmpty(text)) {
            // Empty text clears the group at once without a lookup. Setting latest to "" first
            // also drops any lookup still running for earlier text.
            callback.onResults(Collections.emptyList());
            return;
        }
        ThreadPools.IoPools.EXECUTOR.execute(() -> {
            List<Suggestion> rows = lookUp(FallbackSettingsStore.instance, text);
            ThreadPools.MainHandlerHolder.handler.post(() -> {
                // For example, "ab" then "abc" typed quickly: the "ab" rows arrive after latest
                // became "abc", fail this test and are discarded.
                if (text.equals(latest)) {
                    callback.onResults(rows);
                }
            });
        });
    }

    public List<Suggestion> lookUp(BrowserDatabase database, String text) {
        List<Suggestion> rows = new ArrayList<>();
        if (kind == TOP_SITES) {
            for (TopSite site : database.topSiteQueries.query(text, TOP_SITES_LIMIT).executeAsList()) {
                rows.add(row(site.getUrl(), site.getTitle(), listener));
            }
        } else if (kind == BOOKMARKS) {
            for (Bookmark bookmark : database.bookmarkQueries.search(text).executeAsList()) {
                rows.add(row(bookmark.url, bookmark.title, listener));
            }
        } else {
            // Any kind other than TOP_SITES or BOOKMARKS searches the open tabs.
            TabQueries tabs = database.tabQueries;
            for (Tab tab : tabs.new SearchTabsQuery<Tab>(text, new RowMapper<>(new TabFactory(), 2, tabs)).executeAsList()) {
                rows.add(row(tab.url, tab.title, listener));
            }
        }
        return rows;
    }

    /** A row that opens the address, with the title below it. */
    public static Suggestion row(String url, String title, Suggestion.SuggestionListener listener) {
        // The -1 resource ids make SearchGroup show the url and title strings instead of
        // resources. Every row gets the default favicon icon and the given listener.
        return new Suggestion(url, -1, title, -1, R.drawable.ic_fav_icon_default_black_24dp, listener, null, null, true);
    }
}
