/*
 * Gives each history day header one of two labels: a fixed string resource, or a date formatted
 * with one of the two formatters passed in, chosen by whether it falls in the current year.
 */
package app.history

import android.content.res.Resources
import android.icu.text.DateFormat
import java.util.Calendar

/**
 * The label of a day in the history list: a string resource ("Today", "Yesterday") or the date.
 */
sealed class LabelFormatter {

    abstract fun format(relativeFormatter: DateFormat, fullFormatter: DateFormat, resources: Resources): String

    class ResourceLabelFormatter(@JvmField val resourceId: Int) : LabelFormatter() {
        override fun format(relativeFormatter: DateFormat, fullFormatter: DateFormat, resources: Resources): String =
            resources.getString(resourceId)
    }

    /** A date of this year is shown without the year, an older one with it. */
    class DateLabelFormatter(@JvmField val timeMillis: Long) : LabelFormatter() {
        override fun format(relativeFormatter: DateFormat, fullFormatter: DateFormat, resources: Resources): String {
            val date = Calendar.getInstance().apply { timeInMillis = timeMillis }
            // Both calendars use the default time zone, so the year is judged by the device's
            // local clock at the moment of formatting.
            val sameYear = date.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
            return (if (sameYear) relativeFormatter else fullFormatter).format(date.time)
        }
    }
}
