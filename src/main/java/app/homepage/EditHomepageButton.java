/*
 * Holds the edit-homepage button view and whether it starts hidden.
 */
package app.homepage;

import android.view.View;

public final class EditHomepageButton {
    /**
     * Fixed at construction and applied as GONE or VISIBLE once the view is assigned.
     */
    public final boolean hidden;

    /**
     * The edit homepage button.
     */
    public View button;

    public EditHomepageButton(boolean hidden) {
        this.hidden = hidden;
    }
}
