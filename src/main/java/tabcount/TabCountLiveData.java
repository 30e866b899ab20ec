/*
 * Publishes the live tab count from a tab session. The callback is registered only while there are
 * active observers, with the main looper, and removed when they leave. Only count changes set a
 * value, so nothing is published until the first one arrives.
 */
package tabcount;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.tab.Tab;
import app.tab.TabCallback;
import com.talvelor.browserq.engine.TabListSession;

import java.util.List;

public final class TabCountLiveData extends LiveData<Integer> {

    private final TabListSession engine;
    private final TabCallback listener = new TabCallback() {
        @Override public void onTabsLoaded(List<Tab> tabs) {
        }

        // Publishes the tab count; loads and updates leave the value as is.
        @Override public void onTabsCountChanged(int count) {
            setValue(count);
        }

        @Override public void onTabUpdated(final Tab tab) {
        }
    };

    public TabCountLiveData(TabListSession engine) {
        this.engine = engine;
    }

    @Override protected void onActive() {
        // setValue in the callback requires the main thread, which is the looper passed here.
        engine.registerListener(listener, Looper.getMainLooper());
    }

    @Override protected void onInactive() {
        engine.removeListener(listener);
    }
}
