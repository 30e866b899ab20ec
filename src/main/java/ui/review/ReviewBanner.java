package ui.review;

/**
 * The in-app review banner's hooks, driven by the browser activity.
 */
public interface ReviewBanner {
    void onResume();

    void onPause();

    void hide();
}
