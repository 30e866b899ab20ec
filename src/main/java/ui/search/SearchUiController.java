package ui.search;

/**
 * The search overlay's process-wide state under the name the browser screen uses.
 */
public final class SearchUiController extends PageLifecycleObserver {
}
