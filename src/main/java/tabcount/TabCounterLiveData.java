package tabcount;

import app.browser.storage.BrowserDatabase;
import app.counting.CountTransform;

public final class TabCounterLiveData extends CounterLiveData {

    public TabCounterLiveData(BrowserDatabase db) {
        // Counts rows from tabQueries, passed through CountTransform.
        super(db.tabQueries.count(), new CountTransform());
    }
}
