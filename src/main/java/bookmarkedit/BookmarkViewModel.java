/*
 * Holds the bookmark live data, which stays null until the factory assigns it right after
 * construction.
 */
package bookmarkedit;

import androidx.lifecycle.ViewModel;

public final class BookmarkViewModel extends ViewModel {

    public BookmarkLiveData liveData;

    BookmarkViewModel() {
    }
}
