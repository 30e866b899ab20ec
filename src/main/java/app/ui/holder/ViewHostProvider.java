/*
 * Implemented by whatever owns a ViewHost, to hand that host out.
 */
package app.ui.holder;

public interface ViewHostProvider {
    ViewHost getViewHost();
}
