/*
 * A plain public field; setting it notifies no one.
 */
package pip;

/**
 * What picture-in-picture reads: fullScreenShown is set while a video plays full screen, else
 * null.
 */
public class PipSettings {
    public Boolean fullScreenShown;
}
