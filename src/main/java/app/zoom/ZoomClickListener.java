/*
 * A click listener whose behaviour is chosen by kind, with target holding the object that kind
 * needs; any other kind throws.
 */
package app.zoom;

import android.app.Activity;
import android.view.View;

import app.homepage.EditHomepageButton;
import settings.SettingsLauncher;

/**
 * kind 1: the new-tab page's edit button opens the homepage settings.
 */
public final class ZoomClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ZoomClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        EditHomepageButton button = (EditHomepageButton) target;
        // The activity comes from the button's context, so the button must sit in an Activity or
        // the cast throws.
        SettingsLauncher.open((Activity) button.button.getContext(), SettingsLauncher.HOMEPAGE);
    }
}
