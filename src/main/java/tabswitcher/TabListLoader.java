package tabswitcher;

import java.util.List;

import app.bookmark.data.RowMapper;
import app.browser.storage.BrowserDatabase;
import app.livedata.ExecutorLiveData;
import app.tab.BookmarkQueries;
import app.tab.Tab;
import app.tab.TabQueries;

import com.talvelor.browserq.engine.CallbackTask;

import data.Repository;
import database.DatabaseProvider;

public final class TabListLoader extends ExecutorLiveData<List<Tab>> {
    public final DatabaseProvider host;
    public TabQueries.SearchQuery query;

    /**
     * One callback instance is kept so getKey returns the same object on every call.
     */
    public final CallbackTask callback = new CallbackTask(1, this);

    public TabListLoader(BrowserDatabase owner) {
        this.host = owner;
        TabQueries dao = owner.tabQueries;
        BookmarkQueries mapper = new BookmarkQueries();
        // The query starts with an empty string and is what getRepository returns.
        query = dao.new SearchQuery<>("", new RowMapper(mapper, 2, dao));
    }

    @Override
    public final Repository getRepository() {
        return query;
    }

    @Override
    public final Repository.Callback getKey() {
        return callback;
    }
}
