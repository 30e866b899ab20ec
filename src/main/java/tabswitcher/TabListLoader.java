/*
 * Observable list of tabs that is filled from the browser database on a background executor. The
 * constructor builds a tab search query with an empty search string and a row mapper.
 * getRepository and getKey give that query and a single shared callback to the base class.
 * replaceRequest moves the callback from an old query to a new one and starts an immediate reload
 * on the IO pool.
 */
package tabswitcher;

import java.util.List;

import app.bookmark.data.RowMapper;
import app.browser.storage.BrowserDatabase;
import app.livedata.ExecutorLiveData;
import app.tab.Tab;
import app.tab.TabFactory;
import app.tab.TabQueries;

import com.talvelor.browserq.engine.CallbackTask;

import app.cash.sqldelight.Query;

import executor.ThreadPools;
import database.DatabaseProvider;

public final class TabListLoader extends ExecutorLiveData<List<Tab>> {
    public final DatabaseProvider host;
    /**
     * Not final: callers assign the new query here first and then call replaceRequest with the old
     * and the new one.
     */
    public TabQueries.SearchTabsQuery<Tab> request;

    /**
     * One callback instance serves as the listener for every query. Moving it from the old query
     * to the new one therefore keeps exactly one subscription.
     */
    public final CallbackTask callback = new CallbackTask(1, this);

    public TabListLoader(BrowserDatabase owner) {
        this.host = owner;
        TabQueries dao = owner.tabQueries;
        TabFactory mapper = new TabFactory();
        // The query starts with an empty search string.
        request = dao.new SearchTabsQuery<>("", new RowMapper<>(mapper, 2, dao));
    }

    @Override
    public final Query getRepository() {
        return request;
    }

    @Override
    public final Query.Listener getKey() {
        return callback;
    }

    /**
     * Moves the listener from the previous query to next (request already holds next) and
     * reads next at once, while the list is observed.
     */
    public final void replaceRequest(Query previous, Query next) {
        // With no active observers the listener is not moved and no reload runs.
        if (hasActiveObservers()) {
            previous.removeListener(callback);
            next.addListener(callback);
            // The reload runs on the IO pool's executor rather than on the calling thread.
            ThreadPools.IoPools.EXECUTOR.execute(callback::queryResultsChanged);
        }
    }
}
