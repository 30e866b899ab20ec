/*
 * Sends a page to the system print service and presets the paper size from the device's country
 * code.
 */
package app.print;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.DeviceUtils;

public final class PrintHelper {
	public static void printDocument(
			@NonNull PrintDocumentAdapter printDocumentAdapter,
			@NonNull Context context,
			@NonNull String jobName) {
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		String countryCode = DeviceUtils.getCountryCode();
		// A null or empty country code passes null attributes, so the print framework chooses the
		// paper.
		PrintAttributes printAttributes = TextUtils.isEmpty(countryCode) ? null : new PrintAttributes.Builder()
				.setMediaSize(switch(countryCode) {
					// The listed codes get US Letter, and any other code, for example "FRA", falls
					// through to ISO A4.
					case "USA" /* United States */, "CAN" /* Canada */, "MEX" /* Mexico */, "PHL" /* Philippines */, "DOM" /* Dominican Republic */,
							"PRI" /* Puerto Rico */, "GTM" /* Guatemala */, "HND" /* Honduras */, "SLV" /* El Salvador */, "NIC" /* Nicaragua */,
							"CRI" /* Costa Rica */, "PAN" /* Panama */, "COL" /* Colombia */, "PER" /* Peru */, "CHL" /* Chile */ -> PrintAttributes.MediaSize.NA_LETTER;
					default -> PrintAttributes.MediaSize.ISO_A4;
				})
				.build();
		// The adapter renders the pages, and jobName labels the job in the system print UI.
		printManager.print(jobName, printDocumentAdapter, printAttributes);
	}
}
