/*
 * A lazily created singleton holding the incognito_clearer preferences, plus a static method that
 * removes all WebView cookies and web storage. Both calls act on the whole WebView state of the
 * process, not on single pages.
 */
package app.incognito;

import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.talvelor.browserq.work.PreferenceStore;

/**
 * Clears what incognito pages left (cookies, site storage). preferences holds "cleared", set when
 * a session already cleared on its way out.
 */
public final class IncognitoClearer {
    private static IncognitoClearer instance;
    public final SharedPreferences preferences;

    private IncognitoClearer(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized IncognitoClearer getInstance() {
        if (instance == null) {
            instance = new IncognitoClearer(PreferenceStore.open("incognito_clearer"));
        }
        return instance;
    }

    public static void clearIncognitoData() {
        // Passing a null callback means no result is reported, and the removal finishes
        // asynchronously.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
