/*
 * Runs one of five small actions chosen by kind, casting payload to the type that action needs. A
 * payload of the wrong type makes the cast throw ClassCastException.
 */
package app.galneren;

import com.talvelor.browserq.R;

import compat.PopupController;

import app.download2.RequesterCallbackProvider;
import app.browser.viewmodel.AppSettingsClickListener;
import app.browser.viewmodel.BrowserViewModel;
import app.engine.ssl.SslErrorResponse;
import app.zoom.ZoomControls;
import snackbar.MessageRequest;

import app.AppContext;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object payload;

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Kind 0 stores the "website not available" string as the title of this tab id in
                // its repository. GalneRenTab.updateTitle posts this kind on the I/O pool.
                final GalneRenTab tab = (GalneRenTab) payload;
                final String title = AppContext.get().getString(R.string.website_not_available);
                tab.tabRepository.updateTitle(tab.tabId, title);
                break;
            case 1:
                final PopupController tabSearchListener = (PopupController) payload;
                tabSearchListener.show(false);
                break;
            case 2:
                // Clears any pending download, then shows a message with an Enable action backed
                // by AppSettingsClickListener.
                final BrowserViewModel viewModel = ((RequesterCallbackProvider) payload).viewModelProvider.get();
                viewModel.pendingDownload.setValue(null);
                viewModel.showMessage(
                                new MessageRequest(R.string.download_manager_disabled,
                                        new MessageRequest.MessageAction(R.string.enable, new AppSettingsClickListener()),
                                        new Object[]{null}));
                break;
            case 3:
                final ZoomControls zoomControls = (ZoomControls) payload;
                zoomControls.hide();
                break;
            default:
                // Any kind other than 0 to 3 lands here and writes an empty title for the
                // response's tab id.
                final SslErrorResponse sslErrorResponse = (SslErrorResponse) payload;
                sslErrorResponse.callbackHolder.updateTitle(sslErrorResponse.tabId, "");
                break;
        }
    }
}
