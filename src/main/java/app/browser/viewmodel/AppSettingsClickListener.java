/*
 * A click handler that starts the system application-details settings screen for
 * DownloadsProviderUri. It launches from the tapped view's context.
 */
package app.browser.viewmodel;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.settings3.DownloadsProviderUri;

/**
 * Opens the system's app page of the download manager, where it can be enabled again.
 */
public final class AppSettingsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, DownloadsProviderUri.downloadsProviderUri);
        view.getContext().startActivity(intent);
    }
}
