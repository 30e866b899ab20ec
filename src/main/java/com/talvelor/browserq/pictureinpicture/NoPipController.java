package com.talvelor.browserq.pictureinpicture;

/**
 * Where the device has no picture-in-picture (below API 26, or without the feature): nothing to
 * do.
 */
public final class NoPipController implements PipController {
    @Override
    public void onCreate() {
    }

    @Override
    public void enterPictureInPicture() {
    }

    @Override
    public void leavePictureInPicture() {
    }
}
