/*
 * Formats numbers with the default locale's integer format, created once in the constructor and
 * shared by format and getIntegerFormat. Example: in an English locale, 1234567 gives 1,234,567.
 */
package com.talvelor.browserq.numberformat;

import androidx.annotation.NonNull;

import com.talvelor.browserq.proguard.DoNotInline;

import java.text.NumberFormat;

@DoNotInline
class PlainNumberFormatter implements NumberFormatter {

    public final NumberFormat integerFormat;

    public PlainNumberFormatter() {
        this.integerFormat = NumberFormat.getIntegerInstance();
    }

    @Override
    public final String format(final long number) {
        return integerFormat.format(number);
    }

    @NonNull
    @Override
    public final NumberFormat getIntegerFormat() {
        return integerFormat;
    }

}
