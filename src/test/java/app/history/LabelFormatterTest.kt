/*
 * Checks how LabelFormatter names a day in the history list. A resource label shows as its string,
 * a date in the current year uses the weekday-month-day skeleton, and a date in another year uses
 * the year-month-day one. Both formats are built for Locale.US, so the expected strings are fixed.
 */
package app.history

import android.icu.text.DateFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LabelFormatterTest {
    private val relative = DateFormat.getInstanceForSkeleton("EEEEMMMMd", Locale.US)
    private val full = DateFormat.getInstanceForSkeleton("yMMMMd", Locale.US)
    private val resources = RuntimeEnvironment.getApplication().resources

    private fun label(formatter: LabelFormatter) = formatter.format(relative, full, resources)

    @Test
    fun aDayIsNamedByItsResourceOrByItsDateWithTheYearOnlyForAnotherYear() {
        assertEquals("Yesterday", label(LabelFormatter.ResourceLabelFormatter(com.talvelor.browserq.R.string.history_yesterday)))
        // The current year with month and day replaced, so the date stays within this year.
        val thisYear = Calendar.getInstance().apply { set(Calendar.MONTH, Calendar.MARCH); set(Calendar.DAY_OF_MONTH, 3) }
        assertEquals(relative.format(thisYear.time), label(LabelFormatter.DateLabelFormatter(thisYear.timeInMillis)))
        // apply mutates thisYear, so only the year changes and the time of day is kept.
        assertEquals("March 3, 2001", label(LabelFormatter.DateLabelFormatter(thisYear.apply { set(Calendar.YEAR, 2001) }.timeInMillis)))
    }
}
