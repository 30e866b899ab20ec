/*
 * Holds two references fixed at construction and typed only as Object, so users must cast them. No
 * behaviour lives here.
 */
package volume;

/**
 * The volume-key scroll's view and full-screen state; the activity's onKeyDown does the scroll.
 */
public final class VolumeScrollHandler {
    public final Object webContent;
    public final Object fullScreen;

    public VolumeScrollHandler(Object webContent, Object fullScreen) {
        this.webContent = webContent;
        this.fullScreen = fullScreen;
    }
}
