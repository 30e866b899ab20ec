/*
 * Holds what the history toolbar needs: the host activity and one click listener shared by both
 * actions. Every field except toolbar is final, and toolbar stays null until the activity assigns
 * it.
 */
package app.history2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The history screen's toolbar: the activity that hosts it and the listener of its two actions.
 */
public final class ToolbarController {

    public final AppCompatActivity activity;

    public final View.OnClickListener clickListener;

    /** Set by the activity once its layout is inflated. */
    public Toolbar toolbar;

    public ToolbarController(AppCompatActivity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }
}
