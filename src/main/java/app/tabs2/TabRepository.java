/*
 * Stores tabs through SQLDelight tab queries and pushes changes to registered TabCallback
 * listeners. The constructor attaches three observers, to the full list, the active tab and the
 * count. When those results change, each observer re-runs its query and dispatches a message
 * through listeners, so each callback receives it on its own looper via TabMessageHandler. Simple
 * writes run the statement and then notifyQueries directly, which is what lets the observers
 * react. Multi-step changes hand a Function1 body to transaction or transactionWithResult so that
 * their reads and writes commit together.
 */
package app.tabs2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvelor.browserq.engine.ExpeditedLauncher;

import app.cash.sqldelight.Query;
import app.cash.sqldelight.QueryKt;
import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.SqlDriver;

import java.util.List;

import app.messaging.MessageBroadcaster;
import app.tab.InsertTabBinder;
import app.tab.SecurityLevelBinder;
import app.tab.Tab;
import app.tab.TabAction;
import app.tab.TabCallback;
import app.tab.TabFactory;
import app.tab.TabQueries;
import app.bookmark.data.RowMapper;
import app.tab.UrlBinder;
import queryfunctions.PinnedIdMapper;
import queryfunctions.SecurityLevelNotifier;
import queryfunctions.TabChangeNotifier;
import sqlfunctions.TabRecordBinder;
import sqlfunctions.TitleUpdateNotifier;
import database.DatabaseProvider;
import tablefunctions.InsertTabNotifier;

public final class TabRepository {
    /**
     * Re-reads the active tab and sends it with code 2.
     */
    public final ActiveTabObserver activeTabObserver;
    public final DatabaseProvider database;
    /**
     * Chooses the incognito or normal title for the new-tab page.
     */
    public final boolean incognito;
    /**
     * Registry of callbacks; observers skip their queries entirely while it is empty.
     */
    public final MessageBroadcaster<TabCallback> listeners;
    /**
     * Re-reads the tab count and sends it with code 3.
     */
    public final TabCountObserver tabCountObserver;
    /**
     * Re-reads all tabs and sends the list with code 1.
     */
    public final TabListObserver tabListObserver;

    public final class ActiveTabObserver implements Query.Listener {
        public ActiveTabObserver() {
        }

        @Override // Query.Listener
        public final void queryResultsChanged() {
            TabRepository tabRepository = TabRepository.this;
            if (tabRepository.listeners.listeners.size() > 0) {
                // No message is sent when no tab is active.
                Tab tab = tabRepository.database.getTabQueries().selectActive().executeAsOneOrNull();
                if (tab == null) {
                    return;
                }
                int noMessage = TabMessageHandler.NO_MESSAGE;
                tabRepository.listeners.dispatch(Message.obtain(null, 2, tab));
            }
        }
    }

    public final class TabCountObserver implements Query.Listener {
        public TabCountObserver() {
        }

        @Override // Query.Listener
        public final void queryResultsChanged() {
            TabRepository tabRepository = TabRepository.this;
            if (tabRepository.listeners.listeners.size() > 0) {
                // The count is narrowed to int for arg1; a value beyond int range throws instead
                // of wrapping.
                long longValue = tabRepository.database.getTabQueries().count().executeAsOne();
                int count = (int) longValue;
                if (count != longValue) {
                    throw new ArithmeticException("integer overflow");
                }
                int noMessage = TabMessageHandler.NO_MESSAGE;
                // Sends what=3 with the count in arg1, which the handler passes to onTabsCountChanged.
                tabRepository.listeners.dispatch(Message.obtain(null, 3, count, 0));
            }
        }
    }

    /**
     * Created per listener by MessageBroadcaster.addListener, so each callback runs on the looper
     * passed there.
     */
    public static final class TabMessageHandler extends Handler {
        public static final int NO_MESSAGE = 0;
        public final TabCallback callback;

        public TabMessageHandler(TabCallback tabCallback, Looper looper) {
            super(looper);
            this.callback = tabCallback;
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            // Codes: 1 carries a tab list to onTabsLoaded, 2 a Tab to onTabUpdated, and 3 an int
            // in arg1 to onTabsCountChanged. Any other code throws.
            int what = message.what;
            TabCallback tabCallback = this.callback;
            if (what != 1) {
                if (what != 2) {
                    if (what == 3) {
                        tabCallback.onTabsCountChanged(message.arg1);
                        return;
                    }
                    throw new IllegalArgumentException("Unknown msg.what=" + message.what);
                }
                tabCallback.onTabUpdated((Tab) message.obj);
                return;
            }
            tabCallback.onTabsLoaded((List) message.obj);
        }
    }

    public final class TabListObserver implements Query.Listener {
        public TabListObserver() {
        }

        @Override // Query.Listener
        public final void queryResultsChanged() {
            TabRepository tabRepository = TabRepository.this;
            if (tabRepository.listeners.listeners.size() > 0) {
                // The whole list is reloaded on every change and sent as one message.
                List tabs = tabRepository.database.getTabQueries().selectAll().executeAsList();
                int noMessage = TabMessageHandler.NO_MESSAGE;
                tabRepository.listeners.dispatch(Message.obtain(null, 1, tabs));
            }
        }
    }

    /**
     * Each observer is created before it is registered; once registered, result changes of these
     * three queries reach the callbacks.
     */
    public TabRepository(DatabaseProvider database, boolean incognito) {
        MessageBroadcaster<TabCallback> messageBroadcaster = new MessageBroadcaster<>(new ExpeditedLauncher());
        this.listeners = messageBroadcaster;
        this.tabListObserver = new TabListObserver();
        this.activeTabObserver = new ActiveTabObserver();
        this.tabCountObserver = new TabCountObserver();
        this.database = database;
        database.getTabQueries().selectAll().addListener(tabListObserver);
        database.getTabQueries().selectActive().addListener(activeTabObserver);
        database.getTabQueries().count().addListener(tabCountObserver);
        this.incognito = incognito;
    }

    /**
     * Runs InsertTabReturningId in one transaction, so the inserted tab is also the active one
     * when the id is returned.
     */
    public long insertTabAndSelectItAndReturnId(String url, String title, boolean desktopSite, Long parentId) {
        TransacterImpl transacter = this.database.getTabQueries();
        InsertTabReturningId insertTabReturningId = new InsertTabReturningId(this, url, title, desktopSite, parentId);
        return (Long) transacter.transactionWithResult(false, insertTabReturningId);
    }

    /**
     * Not wrapped in a transaction itself; InsertTab and InsertTabReturningId call it from inside
     * theirs. lastShown is set by SQLite to the current Unix time in seconds.
     */
    public void insertTab(String url, String title, boolean desktopSite, Long parentId) {
        TabQueries queries = this.database.getTabQueries();
        queries.driver.execute(2135950479,
                "INSERT INTO tab(url, title, position, securityLevel, desktopSite, parentTab, lastShown) VALUES (?, ?, ?, ?, ?, ?, strftime('%s', 'now'))",
                6, new InsertTabBinder(url, title, queries, desktopSite, parentId));
        queries.notifyQueries(2135950479, new InsertTabNotifier(1));
    }

    /**
     * Unlike insertTab, this binds all nine columns including id and lastShown from the given Tab,
     * so a stored record can be written back with its own id.
     */
    public void insertTabRecord(Tab tab) {
        TabQueries queries = this.database.getTabQueries();
        queries.driver.execute(-1018914880,
                "INSERT INTO tab(id, url, title, position, securityLevel, desktopSite, parentTab, lastShown, isPinned) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                9, new TabRecordBinder(tab, queries, 1));
        queries.notifyQueries(-1018914880, new TabChangeNotifier(3));
    }

    /**
     * Only meaningful right after an insert on the same connection, which is why the insert bodies
     * call it inside their transaction.
     */
    public long selectLastInsertRowId() {
        SqlDriver driver = this.database.getTabQueries().driver;
        mappers.RowMapper rowIdMapper = new mappers.RowMapper(6);
        return (Long) QueryKt.Query(202525977, driver, "Tab.sq", "selectLastInsertRowId", "SELECT last_insert_rowid()", rowIdMapper).executeAsOne();
    }

    /**
     * Returns an empty list when no tab is pinned.
     */
    public List<Long> selectPinnedTabIds() {
        TabQueries queries = this.database.getTabQueries();
        return QueryKt.Query(1354270576, new String[]{"tab"}, queries.driver, "Tab.sq", "selectAllPinned",
                "SELECT id\nFROM tab\nWHERE isPinned = 1", new PinnedIdMapper(2)).executeAsList();
    }

    /**
     * Returns null when no row has that id.
     */
    public Tab selectTabById(long tabId) {
        TabQueries queries = this.database.getTabQueries();
        TabFactory tabFactory = new TabFactory();
        return (Tab) queries.new SelectByIdQuery<>(tabId, new RowMapper(tabFactory, 2, queries)).executeAsOneOrNull();
    }

    /**
     * Runs CloseTab in one transaction, so the new selection and the delete commit together.
     */
    public void removeTabAndSelectNeighbor(long tabId, boolean selectNeighbor) {
        TransacterImpl transacter = this.database.getTabQueries();
        CloseTab closeTab = new CloseTab(this, tabId, selectNeighbor);
        transacter.transaction(false, closeTab);
    }

    /**
     * Also called from inside the CloseTab, RemoveTab, SelectNextTab and InsertTabReturningId
     * transactions.
     */
    public void setActiveTab(long tabId) {
        TransacterImpl transacter = this.database.getTabQueries();
        TabAction tabAction = new TabAction(this, tabId, 1);
        transacter.transaction(false, tabAction);
    }

    public void updateSecurityLevel(int securityLevel, long tabId) {
        TabQueries queries = this.database.getTabQueries();
        queries.driver.execute(-154182171, "UPDATE tab SET securityLevel = ?\nWHERE id = ?", 2, new SecurityLevelBinder(queries, securityLevel, tabId));
        queries.notifyQueries(-154182171, new SecurityLevelNotifier(4));
    }

    public void updateTitle(long tabId, String title) {
        TabQueries queries = this.database.getTabQueries();
        // Binding goes through a TabAction built with the title and id.
        queries.driver.execute(1139348761, "UPDATE tab SET title = ?\nWHERE id = ?", 2, new TabAction(title, tabId, 0));
        queries.notifyQueries(1139348761, new TitleUpdateNotifier(2));
    }

    public void updateUrl(long tabId, String url) {
        TabQueries queries = this.database.getTabQueries();
        queries.driver.execute(465990768, "UPDATE tab SET url = ?\nWHERE id = ?", 2, new UrlBinder(tabId, url));
        queries.notifyQueries(465990768, new TabChangeNotifier(7));
    }

    /** Stores whether the tab asks for desktop sites. */
    public void updateDesktopSite(long tabId, boolean desktopSite) {
        TabQueries queries = this.database.getTabQueries();
        String sql = "UPDATE tab SET desktopSite = ? WHERE id = ?";
        // Bind indices follow the placeholders: 0 is desktopSite, 1 is the id. The identifier is
        // derived from the SQL text and passed unchanged to notifyQueries as well.
        queries.driver.execute(sql.hashCode(), sql, 2, statement -> {
            statement.bindBoolean(0, desktopSite);
            statement.bindLong(1, tabId);
            return kotlin.Unit.INSTANCE;
        });
        queries.notifyQueries(sql.hashCode(), new TabChangeNotifier(7));
    }

    /**
     * Inserts a tab without selecting it; returns its id.
     */
    public long insertTabAndReturnId(String url, String title, boolean desktopSite, Long parentId) {
        // Runs InsertTab in one transaction and returns the new row id; the selection is left
        // unchanged.
        return (Long) this.database.getTabQueries().transactionWithResult(false, new InsertTab(this, url, title, desktopSite, parentId));
    }

    /**
     * Deletes a tab and selects neighborId.
     */
    public void removeTab(long tabId, long neighborId) {
        this.database.getTabQueries().transaction(false, new RemoveTab(this, tabId, neighborId));
    }

    /**
     * Selects the next tab, or the previous one, wrapping around.
     */
    public void selectNextTab(boolean forward) {
        this.database.getTabQueries().transaction(false, new SelectNextTab(this, forward));
    }

    /**
     * Closes every unpinned tab but keepId, which becomes the active one.
     */
    public void clearUnpinnedTabs(long keepId) {
        this.database.getTabQueries().transaction(false, new ClearUnpinnedTabs(this, keepId));
    }

    /**
     * Opens and selects a new-tab page when there is no tab.
     */
    public void openNewTabIfEmpty(boolean desktopSite) {
        this.database.getTabQueries().transaction(false, new OpenNewTabIfEmpty(this, desktopSite));
    }

    /**
     * Delegates to updatePinned. Pinned tabs are the ones clearUnpinnedTabs leaves in place.
     */
    public void setTabPinned(long tabId, boolean pinned) {
        this.database.getTabQueries().updatePinned(pinned, tabId);
    }
}
