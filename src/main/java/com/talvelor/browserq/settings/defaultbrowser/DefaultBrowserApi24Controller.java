/*
 * Drives the default browser switch on API 24 and later as a read-only status indicator.
 * bindPreference must run first, because it stores the switch that updateState and
 * onPreferenceTreeClick both read. updateState then checks the switch exactly when this app is the
 * default browser. Taps never toggle the switch directly; they open system settings, where the
 * user changes the default.
 */
package com.talvelor.browserq.settings.defaultbrowser;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.talvelor.browserq.defaultbrowser.DefaultBrowserUtils;
import com.talvelor.browserq.proguard.DoNotInline;
import com.talvelor.browserq.utils.ContextUtils;

import prefs.PreferenceLookup;

@DoNotInline
class DefaultBrowserApi24Controller implements DefaultBrowserController {

    private final PreferenceFragmentCompat fragment;
    private SwitchPreferenceCompat defaultBrowserPreference;
    private final DefaultBrowserUtils defaultBrowserHelper = new DefaultBrowserUtils();

    public DefaultBrowserApi24Controller(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void bindPreference() {
        defaultBrowserPreference = (SwitchPreferenceCompat) PreferenceLookup.find(fragment.getPreferenceScreen(), "set_as_default_browser");

        defaultBrowserPreference.setEnabled(true);
        // The listener returns false, so a tap never changes the checked state; only updateState
        // sets it.
        defaultBrowserPreference.setOnPreferenceChangeListener(DefaultBrowserApi24Controller::rejectPreferenceChange);
    }

    private static boolean rejectPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public final void updateState() {
        defaultBrowserPreference.setChecked(defaultBrowserHelper.isDefaultBrowser(fragment.requireContext()));
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        if ("set_as_default_browser".equals(preference.getKey())) {
            // Because the toggle was rejected, isChecked still holds the state from the last
            // updateState. Checked means the app is already the default, so the default apps
            // screen is opened with the browser entry as its fragment argument.
            if (defaultBrowserPreference.isChecked()) {
                final Context context = fragment.requireContext();
                final Intent intent = new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
                intent.putExtra(":settings:fragment_args_key", "default_browser");
                ContextUtils.tryStartActivity(context, intent);
            } else {
                DefaultBrowserUtils.openDefaultAppsSettings(fragment.requireActivity());
            }
            return true;
        }
        return false;
    }
}
