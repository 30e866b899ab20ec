/*
 * Three-call lifecycle contract that every controller returned by PipControllerFactory implements.
 */
package com.talvelor.browserq.pictureinpicture;

public interface PipController {

    void onCreate();

    void enterPictureInPicture();

    void leavePictureInPicture();
}
