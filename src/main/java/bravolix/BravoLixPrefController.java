/*
 * Ties a settings fragment to one preference and a listener that keeps that preference's on/off
 * summary in step with the volume_scroller setting.
 */
package bravolix;

import androidx.preference.Preference;

import app.settings.MainSettingsFragment;

public final class BravoLixPrefController {

    public Preference preference;
    public final BravoLixPrefListener listener = new BravoLixPrefListener(this);
    public final MainSettingsFragment source;

    public BravoLixPrefController(MainSettingsFragment source) {
        this.source = source;
    }
}
