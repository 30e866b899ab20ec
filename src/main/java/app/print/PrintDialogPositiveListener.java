/*
 * Handles the print dialog's buttons: positive prints the bridge's current page under its URL,
 * negative only sets isPrintConfirmed, and any other button value throws.
 */
package app.print;

import android.content.DialogInterface;


import com.talvelor.browserq.tabs.view.webcontent.BrowserQWebView;

public final class PrintDialogPositiveListener implements DialogInterface.OnClickListener {
	public final PrintBridge owner;

	public PrintDialogPositiveListener(PrintBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		PrintBridge printBridge = owner;
		switch(which) {
			case DialogInterface.BUTTON_NEGATIVE:
				printBridge.isPrintConfirmed = true;
				break;
			case DialogInterface.BUTTON_POSITIVE:
				BrowserQWebView webView = printBridge.webView;
				String documentName = webView.getUrl();
				PrintHelper.printDocument(webView.createPrintDocumentAdapter(documentName), webView.getContext(), documentName);
				break;
			// The neutral button, or any other value, raises IllegalArgumentException naming the
			// value.
			default:
				throw new IllegalArgumentException("Unexpected button=" + which);
		}
	}
}
