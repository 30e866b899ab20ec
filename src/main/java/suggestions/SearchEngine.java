/*
 * Holds one engine's name and its two URL templates, and builds the engine the settings pick.
 * fromSettings reads the stored value and finds its position among the entry values. It then takes
 * the name, the search template and the suggestions template at that same index of three parallel
 * resource arrays.
 */
package suggestions;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.talvelor.browserq.R;

import java.util.Arrays;

/**
 * A search engine of the settings list (res/values/arrays.xml): its name, its search URL template
 * and its suggestions URL template, where %s stands for the query. An empty suggestions template
 * means no suggestions from the network.
 */
public final class SearchEngine {
    public final String name;
    public final String searchTemplate;
    public final String urlTemplate;

    public SearchEngine(String name, String searchTemplate, String urlTemplate) {
        this.name = name;
        this.searchTemplate = searchTemplate;
        this.urlTemplate = urlTemplate;
    }

    /** The engine the "search_engine" setting names, or the first one for an unknown value. */
    public static SearchEngine fromSettings(Context context) {
        Resources res = context.getResources();
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("search_engine", res.getString(R.string.search_engine_default));
        // indexOf gives -1 for a value not in the list, and Math.max turns that into 0. So a stale
        // stored value yields the first engine, while a value found in third place yields index 2
        // for all three arrays below, which must share that order.
        int i = Math.max(0, Arrays.asList(res.getStringArray(R.array.search_engine_entries_values)).indexOf(value));
        return new SearchEngine(res.getStringArray(R.array.search_engine_entries)[i],
                res.getStringArray(R.array.search_engine_search_urls)[i],
                res.getStringArray(R.array.search_engine_suggest_urls)[i]);
    }
}
