/*
 * Builds a BookmarkViewModel whose loader is created with folderId, the shared database, the app
 * state and the device country code.
 */
package bookmarks;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import util.DeviceUtils;

import app.tabs2.FallbackSettingsStore;

import core.AppState;

public final class BookmarkViewModelFactory implements ViewModelProvider.Factory {

    public final Long folderId;

    public BookmarkViewModelFactory(Long folderId) {
        this.folderId = folderId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        BookmarkViewModel viewModel = new BookmarkViewModel();
        viewModel.loader = new PageLifecycleObserver(folderId, FallbackSettingsStore.database, AppState.getInstance(),
                DeviceUtils.getCountryCode());
        // modelClass is not checked, so every request returns a BookmarkViewModel.
        return (T) viewModel;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        // The CreationExtras variant delegates here, so both entry points build the same model and
        // ignore the extras.
        return create(modelClass);
    }
}
