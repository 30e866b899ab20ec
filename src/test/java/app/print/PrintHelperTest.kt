/*
 * Checks that PrintHelper.printDocument picks the paper size from the device's country code, with
 * RecordingPrintManager capturing what PrintManager receives. printIn sets
 * DeviceUtils.countryCache, clears the shared job list, prints one document named Page and returns
 * the single job's attributes.
 */
package app.print

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import util.DeviceUtils

/** Records each job PrintManager is given (the print service is not there under Robolectric). */
@Implements(PrintManager::class)
class RecordingPrintManager {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter, attributes: PrintAttributes?): android.print.PrintJob? {
        // The adapter is not kept; only the name and the attributes are compared, and null is
        // returned as the PrintJob.
        jobs.add(printJobName to attributes)
        return null
    }

    companion object {
        /**
         * A companion list shared by every instance and test class, so each user clears it before
         * printing.
         */
        val jobs = mutableListOf<Pair<String, PrintAttributes?>>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingPrintManager::class])
class PrintHelperTest {
    private val adapter = object : PrintDocumentAdapter() {
        override fun onLayout(a: PrintAttributes?, b: PrintAttributes?, c: CancellationSignal?, d: LayoutResultCallback?, e: Bundle?) {}
        override fun onWrite(a: Array<out PageRange>?, b: ParcelFileDescriptor?, c: CancellationSignal?, d: WriteResultCallback?) {}
    }

    private fun printIn(country: String?): PrintAttributes? {
        // The country is given directly through this cache, as an ISO three-letter code.
        DeviceUtils.countryCache = country
        RecordingPrintManager.jobs.clear()
        PrintHelper.printDocument(adapter, RuntimeEnvironment.getApplication(), "Page")
        // single() also fails if printing made no job or more than one.
        assertEquals("Page", RecordingPrintManager.jobs.single().first)
        return RecordingPrintManager.jobs.single().second
    }

    @Test
    fun paperSizeFollowsTheCountry() {
        // USA and CHL get Letter, while DEU gets A4.
        assertEquals(PrintAttributes.MediaSize.NA_LETTER, printIn("USA")!!.mediaSize)
        assertEquals(PrintAttributes.MediaSize.NA_LETTER, printIn("CHL")!!.mediaSize)
        assertEquals(PrintAttributes.MediaSize.ISO_A4, printIn("DEU")!!.mediaSize)
    }

    @Test
    fun noCountryLeavesThePaperToThePrintService() {
        // with no SIM and an empty locale country there is no code at all
        RuntimeEnvironment.setQualifiers("en")
        // Without a country the helper passes no attributes at all, rather than a default size.
        assertNull(printIn(null))
        DeviceUtils.countryCache = null
    }
}
