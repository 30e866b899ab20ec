/*
 * Returns suggestions for a query, given a limit, and reports failures as
 * SuggestionsFetcherException.
 */
package suggestions;

import com.talvelor.browserq.suggestions.SuggestionsFetcherException;

import java.util.List;

public interface SuggestionsFetcher {

    List fetch(int limit, String query) throws SuggestionsFetcherException;
}
