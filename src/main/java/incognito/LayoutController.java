/*
 * Passes launch mode 0 up to StartupInfo through layout.LayoutController and keeps the incognito
 * window in a final field.
 */
package incognito;

import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity;

/** The incognito window's start-up info: launch mode 0 (clear data left by an earlier session). */
public final class LayoutController extends layout.LayoutController {
    public final IncognitoBrowserActivity activity;

    public LayoutController(IncognitoBrowserActivity activity) {
        super(0);
        this.activity = activity;
    }
}
