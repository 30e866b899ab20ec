/*
 * One method serves both ways: true shows the popup, false hides it.
 */
package compat;

/**
 * A popup that can be shown or hidden (kind 1 of app.galneren.DispatchRunnable hides one).
 */
public interface PopupController {
    void show(boolean visible);
}
