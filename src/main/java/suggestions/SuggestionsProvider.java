/*
 * A suggestion sink whose search engine can be changed after it is built.
 */
package suggestions;

import app.suggest.SuggestionSink;

public interface SuggestionsProvider extends SuggestionSink {
    void setSearchEngine(SearchEngine searchEngine);
}
