package app.download2;

import com.talvelor.browserq.R;

import app.browser.viewmodel.AppSettingsClickListener;
import app.browser.viewmodel.BrowserViewModel;
import snackbar.MessageRequest;

/**
 * kind 2 of app.galneren.DispatchRunnable (out of the build with the GalneRen tab): the download
 * manager is turned off. The pending download is cleared and a snackbar offers to enable it.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        BrowserViewModel viewModel = ((RequesterCallbackProvider) payload).viewModelProvider.get();
        viewModel.pendingDownload.setValue(null);
        viewModel.showMessage(new MessageRequest(R.string.download_manager_disabled,
                new MessageRequest.MessageAction(R.string.enable, new AppSettingsClickListener()),
                new Object[]{null}));
    }
}
