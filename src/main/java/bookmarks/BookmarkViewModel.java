/*
 * Keeps the bookmark loader across configuration changes; the factory assigns it right after
 * construction.
 */
package bookmarks;

import androidx.lifecycle.ViewModel;

public final class BookmarkViewModel extends ViewModel {

    public PageLifecycleObserver loader;
}
