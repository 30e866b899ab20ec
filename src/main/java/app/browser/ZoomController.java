/*
 * A single-method contract in which setZoom applies a zoom value to the given domain.
 */
package app.browser;

/**
 * Sets a site's text zoom (the keyboard shortcuts' zoom).
 */
public interface ZoomController {
    void setZoom(int zoom, String domain);
}
