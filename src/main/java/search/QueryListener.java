/*
 * Receives search text from SearchController's handler, or empty text when search closes.
 */
package search;

public interface QueryListener {

    void onQuery(String query);
}
