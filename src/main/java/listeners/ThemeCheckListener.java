/*
 * Maps the checked radio button's id to a theme string and stores it through the preference.
 */
package listeners;

import android.widget.RadioGroup;

import com.talvelor.browserq.R;
import com.talvelor.browserq.settings.theme.RadioButtonGroupThemePreference;

/**
 * Stores the theme of the radio button the user checked.
 */
public final class ThemeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioButtonGroupThemePreference preference;

    public ThemeCheckListener(RadioButtonGroupThemePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String value;
        // Any id other than the light and dark buttons falls back to system, including -1, which
        // RadioGroup passes when the group is cleared.
        if (checkedId == R.id.light_radio) {
            value = "light";
        } else if (checkedId == R.id.dark_radio) {
            value = "dark";
        } else {
            value = "system";
        }
        preference.setThemeValue(value, true);
    }
}
