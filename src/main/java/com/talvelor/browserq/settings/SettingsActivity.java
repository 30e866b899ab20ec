package com.talvelor.browserq.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.base.BaseActivity;

import com.talvelor.browserq.R;

import menu.MenuActionHandler;
import app.settings.webview.SettingsWrapper;

import java.util.Objects;

public class SettingsActivity extends BaseActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    // Activity intent handler.
    public final SettingsWrapper intentRouter = new SettingsWrapper(this);


    @Override
    public final void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        // Configure toolbar to match its behaviour with the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if no action bar was installed by the call above.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Create the settings fragment as the main content.
        if (savedInstanceState == null) {
            // Only on first creation; after recreation the fragment manager restores the existing
            // fragment.
            intentRouter.showSettingsFragment(((SettingsActivity) intentRouter.webview).getIntent());
        }
    }

    @Override
    public final void handleNewIntent(Intent newIntent) {
        // A new intent to this instance goes through the same path as the first launch.
        intentRouter.showSettingsFragment(newIntent);
    }


    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // Handle the request as a new intent. It will represent a new SETTINGS fragment in the
        // back stack regardless of the destination.
        String fragmentClassName = Objects.requireNonNull(preference.getFragment());

        // The preference must name a fragment class. The extras carry that class name and a
        // back-stack flag to the new instance.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("settings_fragment", fragmentClassName);
        intent.putExtra("settings_backstack", true);
        startActivity(intent);
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Items the menu handler does not consume fall back to the default handling.
        return MenuActionHandler.handle(this, item) || super.onOptionsItemSelected(item);
    }
}
