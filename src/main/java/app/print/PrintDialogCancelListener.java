/*
 * When the print dialog is cancelled, prints the bridge's current page, using the page URL as both
 * the adapter's document name and the print job name.
 */
package app.print;

import android.content.DialogInterface;

import com.talvelor.browserq.tabs.view.webcontent.BrowserQWebView;

public final class PrintDialogCancelListener implements DialogInterface.OnCancelListener {
	public final PrintBridge owner;

	public PrintDialogCancelListener(PrintBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		BrowserQWebView webView = owner.webView;
		String documentName = webView.getUrl();
		PrintHelper.printDocument(webView.createPrintDocumentAdapter(documentName), webView.getContext(), documentName);
	}
}
