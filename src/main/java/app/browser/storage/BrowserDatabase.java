/*
 * Owns the SQL driver and builds one query object per table on it, so every query shares the same
 * connection and listener registry. The string constructor opens a SqliteDriver with
 * BrowserDatabaseSchema and the context from AppContext, so AppContext.init must run first. The
 * driver constructor accepts any SqlDriver. As a TransacterImpl it also runs transactions on that
 * driver, and the DatabaseProvider getters hand out the tab, favicon and history queries.
 */
package app.browser.storage;

import app.AppContext;
import app.bookmark.data.BookmarkQueries;
import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.adapter.primitive.IntColumnAdapter;
import app.cash.sqldelight.db.SqlDriver;
import app.history.HistoryQueries;
import app.history.TopSiteQueries;
import app.tab.Tab;
import app.tab.TabQueries;
import database.DatabaseConnection;
import database.DatabaseProvider;
import favicon.FavIconQueries;
import sqlite.SqliteDriver;

/**
 * The app database and its queries. It is opened, and created with its schema, on first use; a
 * null name keeps it in memory.
 */
public final class BrowserDatabase extends TransacterImpl implements DatabaseProvider {
    public final DatabaseConnection connection;
    public final TabQueries tabQueries;
    public final HistoryQueries historyQueries;
    public final TopSiteQueries topSiteQueries;
    public final BookmarkQueries bookmarkQueries;
    public final FavIconQueries favIconQueries;

    public BrowserDatabase(String name) {
        this(new SqliteDriver(BrowserDatabaseSchema.INSTANCE, AppContext.get(), name));
    }

    public BrowserDatabase(SqlDriver driver) {
        super(driver);
        connection = new DatabaseConnection(driver);
        // Tab rows need an adapter for their securityLevel column, built on IntColumnAdapter.
        // RowMapper kind 2 decodes through this adapter.
        tabQueries = new TabQueries(driver, new Tab.Adapter(IntColumnAdapter.INSTANCE));
        historyQueries = new HistoryQueries(driver);
        topSiteQueries = new TopSiteQueries(driver);
        bookmarkQueries = new BookmarkQueries(driver);
        favIconQueries = new FavIconQueries(driver);
    }

    @Override
    public TabQueries getTabQueries() {
        return tabQueries;
    }

    @Override
    public FavIconQueries getFavIconQueries() {
        return favIconQueries;
    }

    @Override
    public HistoryQueries getHistoryQueries() {
        return historyQueries;
    }
}
