/*
 * Clears the bridge's isDialogShowing flag whenever the print dialog is dismissed, however it
 * closes.
 */
package app.print;

import android.content.DialogInterface;

public final class PrintDialogDismissListener implements DialogInterface.OnDismissListener {
	public final PrintBridge owner;

	public PrintDialogDismissListener(PrintBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		owner.isDialogShowing = false;
	}
}
