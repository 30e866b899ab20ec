/*
 * Bundles the tab session, the view model and the activity as final references of type Object;
 * nothing here checks or casts them.
 */
package browser;

/**
 * The tab session, view model and activity the tabs panel acts on.
 */
public class BrowserServices {
    public final Object tabManager;
    public final Object viewModel;
    public final Object activity;

    public BrowserServices(Object tabManager, Object viewModel, Object activity) {
        this.tabManager = tabManager;
        this.viewModel = viewModel;
        this.activity = activity;
    }
}
