/*
 * Only onResume and onPause must be written. hide, onAttach, onDetach and setBottomOffset default
 * to doing nothing, so an implementer overrides just the hooks it needs.
 */
package ui.review;

/**
 * The in-app review banner's hooks, driven by the browser activity. A private window holds
 * app.history.BrowserBanner, which shows none.
 */
public interface ReviewBanner {
    void onResume();

    void onPause();

    /** The search overlay covers the page: the banner gives way. */
    default void hide() {
    }

    default void onAttach() {
    }

    default void onDetach() {
    }

    default void setBottomOffset(int offset) {
    }
}
