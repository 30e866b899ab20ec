/*
 * Implemented by each suggestion source, which gets one call for every query text sent.
 */
package app.suggest;

/**
 * A source of suggestions: it receives each query text the search overlay sends.
 */
public interface SuggestionSink {
    void onSuggestion(String query);
}
