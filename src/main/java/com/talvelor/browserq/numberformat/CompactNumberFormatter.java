/*
 * Formats numbers in the locale's short compact style using ICU's CompactDecimalFormat, which
 * needs API 24. The plain integer format is created on the first getIntegerFormat call and reused
 * afterward. It uses the default locale, not the one passed to the constructor.
 */
package com.talvelor.browserq.numberformat;

import android.icu.text.CompactDecimalFormat;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talvelor.browserq.proguard.DoNotInline;

import java.text.NumberFormat;
import java.util.Locale;

@DoNotInline
class CompactNumberFormatter implements NumberFormatter {

    @Nullable
    public NumberFormat integerFormat;

    public final CompactDecimalFormat compactFormat;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public CompactNumberFormatter(final Locale locale) {
        this.compactFormat = NumberFormatUtils.createCompactFormat(locale);
    }

    @Override
    public final String format(final long number) {
        return compactFormat.format(number);
    }

    @NonNull
    @Override
    public final NumberFormat getIntegerFormat() {
        if (integerFormat == null) {
            integerFormat = NumberFormat.getIntegerInstance();
        }
        return integerFormat;
    }

}
