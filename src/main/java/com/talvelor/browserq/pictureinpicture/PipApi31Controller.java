/*
 * Drives picture-in-picture through the auto-enter flag instead of entering explicitly. onCreate
 * looks up the activity's shared BrowserViewModel and registers a listener: a view-attach event
 * turns auto-enter on and a state change turns it off, each time pushing freshly built params to
 * the activity. One params builder is created lazily and reused for every update, and
 * leavePictureInPicture only unregisters the listener.
 */
package com.talvelor.browserq.pictureinpicture;

import android.app.PictureInPictureParams;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.browser.viewmodel.BrowserViewModel;
import callbacks.PipBuilderFactory;

import com.talvelor.browserq.proguard.DoNotInline;

import pip.PipSettings;

/**
 * Used since API 31.
 */
@DoNotInline
class PipApi31Controller implements PipController {

    public final AppCompatActivity activity;
    public final PipSettings settings;

    /**
     * Stays null until the listener first needs it, then the same builder is reused, so each
     * update only flips auto-enter on it.
     */
    public PictureInPictureParams.Builder builder;

    public BrowserViewModel viewModel;
    public final BrowserViewModel.IntentResolver listener = new BrowserViewModel.IntentResolver() {

        @Override
        public void onViewAttached(View view) {
            PictureInPictureParams params = PipCompatHelper.enableAutoEnter(getOrCreateBuilder()).build();
            activity.setPictureInPictureParams(params);
        }

        @Override
        public void onStateChanged() {
            PictureInPictureParams params = PipParamsHelper.disableAutoEnter(getOrCreateBuilder()).build();
            activity.setPictureInPictureParams(params);
        }
    };


    public PipApi31Controller(AppCompatActivity activity, PipSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }


    @Override
    public void onCreate() {
        // The provider is scoped to the activity, so this controller shares the view model with
        // other users of the same activity.
        viewModel = new ViewModelProvider(activity).get(BrowserViewModel.class);
        viewModel.listeners.add(listener);
        // With no full-screen state recorded, auto-enter is switched off at once instead of
        // waiting for the first state change.
        if (settings.fullScreenShown == null) {
            listener.onStateChanged();
        }
    }

    @Override
    public void enterPictureInPicture() {
        // Auto-PIP handled automatically.
    }

    @Override
    public void leavePictureInPicture() {
        // viewModel is assigned in onCreate, so that call must come first.
        viewModel.listeners.remove(listener);
    }


    private PictureInPictureParams.Builder getOrCreateBuilder() {
        if (builder == null) {
            builder = PipBuilderFactory.create();
        }
        return builder;
    }
}
