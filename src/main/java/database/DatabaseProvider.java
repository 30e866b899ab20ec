/*
 * Gives callers the tab, favicon and history query objects without tying them to the concrete
 * database class.
 */
package database;

import app.history.HistoryQueries;
import app.tab.TabQueries;
import favicon.FavIconQueries;

/**
 * The app database as its callers see it (BrowserDatabase implements it).
 */
public interface DatabaseProvider {
    TabQueries getTabQueries();

    FavIconQueries getFavIconQueries();

    HistoryQueries getHistoryQueries();
}
