package tabcount;

import app.browser.storage.BrowserDatabase;
import app.counting.CountTransform;

public final class TabCounterLiveData extends CounterLiveData {

    public TabCounterLiveData(BrowserDatabase db) {
        // Counts rows from bookmarkDao, passed through CountTransform.
        super(db.bookmarkDao.count(), new CountTransform());
    }
}
