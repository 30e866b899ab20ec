/*
 * Returns the anchor only when it is non-null and VISIBLE. An invisible or gone anchor gives null.
 */
package anchors;

import android.view.View;

/**
 * The view a snackbar sits above: a shown view, else none.
 */
public final class AnchorHelper {
    public static View resolve(View anchor) {
        return anchor != null && anchor.getVisibility() == View.VISIBLE ? anchor : null;
    }
}
