/*
 * Handles picture-in-picture by explicit requests rather than the auto-enter flag. onCreate
 * attaches a listener to the activity's shared BrowserViewModel, and on each state change the
 * listener sends the task to the back if the activity is already in picture-in-picture.
 * enterPictureInPicture passes freshly built params to the activity only when a full-screen state
 * is recorded, and leavePictureInPicture detaches the listener.
 */
package com.talvelor.browserq.pictureinpicture;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.browser.viewmodel.BrowserViewModel;
import callbacks.PipActivityCompat;
import callbacks.PipBuilderFactory;

import com.talvelor.browserq.proguard.DoNotInline;

import pip.PipSettings;

/**
 * Used from API 26 to 30.
 */
@DoNotInline
public class PipLegacyController implements PipController {

    public final AppCompatActivity activity;
    public final PipSettings settings;

    public BrowserViewModel viewModel;
    public final BrowserViewModel.IntentResolver listener = new BrowserViewModel.IntentResolver() {

        @Override
        public void onViewAttached(View view) {
            // ignored
        }

        @Override
        public void onStateChanged() {
            Activity activity = PipLegacyController.this.activity;
            // moveTaskToBack(true) moves the whole task behind others whether or not this activity
            // is the task root.
            if (activity.isInPictureInPictureMode()) {
                activity.moveTaskToBack(true);
            }
        }
    };


    public PipLegacyController(AppCompatActivity activity, PipSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }


    @Override
    public void onCreate() {
        viewModel = new ViewModelProvider(activity).get(BrowserViewModel.class);
        viewModel.listeners.add(listener);
        // Runs the check once at start when no full-screen state is set, so an activity already in
        // picture-in-picture is pushed back right away.
        if (settings.fullScreenShown == null) {
            listener.onStateChanged();
        }
    }

    @Override
    public void enterPictureInPicture() {
        if (settings.fullScreenShown != null) {
            // A new builder is made on every call, unlike the API 31 controller, which keeps one.
            PictureInPictureParams params = PipBuilderFactory.create().build();
            PipActivityCompat.setParams(activity, params);
        }
    }

    @Override
    public void leavePictureInPicture() {
        // viewModel is assigned in onCreate, so that call must come first.
        viewModel.listeners.remove(listener);
    }
}
