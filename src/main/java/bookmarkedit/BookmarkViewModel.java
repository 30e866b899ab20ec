package bookmarkedit;

import androidx.lifecycle.ViewModel;

final class BookmarkViewModel extends ViewModel {

    /**
     * Set by BookmarkViewModelFactory right after construction; null until then.
     */
    BookmarkLiveData liveData;

    BookmarkViewModel() {
    }
}
