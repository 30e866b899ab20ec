/*
 * Lets the user pick which browsing data to erase (history, cookies, cache) from three checkboxes,
 * and clear it with one button added below the list. onCreatePreferences must run before
 * onCreateView, because the button's enabled state is computed from the checkboxes gathered there.
 * Each checkbox click re-evaluates that state, and the button is enabled while at least one box is
 * checked. Clicking the button passes the three values to BrowsingDataCleaner, shows a
 * confirmation message and leaves the screen.
 */
package com.talvelor.browserq.settings.privacy;

import app.settings.ClickableItem;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;

import com.talvelor.browserq.R;
import com.talvelor.browserq.engine.BrowsingDataCleaner;

import annotations.UsedByReflection;

import messages.MessageBar;

import prefs.PreferenceLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@UsedByReflection
public class ClearDataFragment extends PreferenceFragmentCompat
{
    private static final String PREF_CLEAR_HISTORY = "clear_history";
    private static final String PREF_CLEAR_COOKIES = "clear_cookies";
    private static final String PREF_CLEAR_CACHE = "clear_cache";

    /**
     * Holds the three checkboxes in history, cookies, cache order. It is used both to recognize
     * their clicks and to decide whether the clear button is enabled.
     */
    private final List<CheckBoxPreference> mClearDataPreferences = new ArrayList<CheckBoxPreference>(3);
    private CheckBoxPreference mHistory;
    private CheckBoxPreference mCookies;
    private CheckBoxPreference mCache;
    private final View.OnClickListener mOnClickListener = this::clearData;
    private final ClickableItem mSettingsActionButtonAgent = new ClickableItem(R.layout.clear_data_button, mOnClickListener);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflating the preferences reads from disk.
        final StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        // The try/finally puts the previous thread policy back even when inflation throws.
        try {
            setPreferencesFromResource(R.xml.clear_data_preferences, rootKey);
        } finally {
            if (oldPolicy != null) {
                StrictMode.setThreadPolicy(oldPolicy);
            }
        }

        // Each entry is cast to CheckBoxPreference, so the XML must declare these keys with that
        // type.
        mHistory = (CheckBoxPreference) PreferenceLookup.find(getPreferenceScreen(), PREF_CLEAR_HISTORY);
        mCookies = (CheckBoxPreference) PreferenceLookup.find(getPreferenceScreen(), PREF_CLEAR_COOKIES);
        mCache = (CheckBoxPreference) PreferenceLookup.find(getPreferenceScreen(), PREF_CLEAR_CACHE);

        mClearDataPreferences.add(mHistory);
        mClearDataPreferences.add(mCookies);
        mClearDataPreferences.add(mCache);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        Objects.requireNonNull(root);
        mSettingsActionButtonAgent.view = inflater.inflate(mSettingsActionButtonAgent.layoutId, root, false);
        mSettingsActionButtonAgent.view.setOnClickListener(mSettingsActionButtonAgent.onClickListener);
        root.addView(mSettingsActionButtonAgent.view);

        // Runs after the button exists, so a screen that opens with no box checked starts with a
        // disabled button.
        updateClearButtonEnable();

        return root;
    }

    private BrowsingDataCleaner.ClearOptions createClearDataRequest() {
        // The arguments are in history, cookies, cache order. With only cookies checked, this
        // builds (false, true, false).
        return new BrowsingDataCleaner.ClearOptions(
                mHistory.isChecked(),
                mCookies.isChecked(),
                mCache.isChecked()
        );
    }

    /**
     * Reachable only while the button is enabled, that is, while at least one of the three is
     * checked.
     */
    private void clearData(View view) {
        BrowsingDataCleaner.clearBrowsingData(createClearDataRequest());

        MessageBar.make(requireView(), R.string.browsing_data_cleared, Snackbar.LENGTH_SHORT, null).show();

        // Go back to the previous screen.
        final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Opened on its own (settings section 2) there is nothing to pop: leave the screen.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            requireActivity().finish();
        }
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (mClearDataPreferences.contains(preference)) {
            // By the time this runs, the checkbox has already flipped. For example, unchecking the
            // only checked box leaves all three false and disables the button. Returning true
            // stops the base class from handling these clicks.
            updateClearButtonEnable();
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    private void updateClearButtonEnable() {
        boolean anySelected = false;
        for (CheckBoxPreference cbp : mClearDataPreferences) {
            // Stops at the first checked entry. With none set, the button is disabled.
            if (cbp.isChecked()) {
                anySelected = true;
                break;
            }
        }

        // The view field is filled in onCreateView, so this method must not run before that.
        mSettingsActionButtonAgent.view.setEnabled(anySelected);
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.clear_browsing_data);
    }
}
