/*
 * Builds a bookmark view model for one fixed id, wiring in a live data that watches that id.
 */
package bookmarkedit;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class BookmarkViewModelFactory implements ViewModelProvider.Factory {

    private final long id;

    public BookmarkViewModelFactory(long id) {
        this.id = id;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> type) {
        BookmarkViewModel viewModel = new BookmarkViewModel();
        viewModel.liveData = new BookmarkLiveData(id);
        // The requested class is not consulted, so the result is always a BookmarkViewModel cast
        // to T.
        return (T) viewModel;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> type, CreationExtras extras) {
        // Extras are ignored, so both entry points build the same model.
        return create(type);
    }
}
