/*
 * An immutable value for one overlay row. The text comes either as a string or as a resource id,
 * the subtitle likewise, together with an icon and the listeners. toString returns only the string
 * text.
 */
package app.suggest;

/**
 * One row of the search overlay: its text or text resource, a subtitle, an icon, the listener
 * the row calls when chosen and up to two secondary actions shown as icons at its end.
 */
public final class Suggestion {
    /** Called with the row's text and whether that text is a web address. */
    public interface SuggestionListener {
        void onSuggestionChosen(String suggestion, boolean isUrl);
    }

    /** A secondary action of a row, shown as an icon with a description. */
    public interface SuggestionItem extends SuggestionListener {
        /**
         * A SuggestionItem is itself a listener, so choosing the action calls its own
         * onSuggestionChosen.
         */
        boolean isEnabled();

        boolean isChecked();

        int getIcon();

        int getContentDescription();
    }

    public final String suggestion;
    /** The text as a string resource, -1 for none. */
    public final int suggestionRes;
    public final String subtitle;
    /**
     * Gives the subtitle as a string resource, the same way suggestionRes does for the text.
     */
    public final int subtitleRes;
    public final int icon;
    public final SuggestionListener listener;
    public final SuggestionItem primaryItem;
    public final SuggestionItem secondaryItem;
    /** Whether the text is a web address; passed on to the listener. */
    public final boolean enabled;

    public Suggestion(String suggestion, int suggestionRes, String subtitle, int subtitleRes, int icon, SuggestionListener listener, SuggestionItem primaryItem, SuggestionItem secondaryItem, boolean enabled) {
        this.suggestion = suggestion;
        this.suggestionRes = suggestionRes;
        this.subtitle = subtitle;
        this.subtitleRes = subtitleRes;
        this.icon = icon;
        this.listener = listener;
        this.primaryItem = primaryItem;
        this.secondaryItem = secondaryItem;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Returns null for a row whose text was given only as a resource.
        return suggestion;
    }
}
