/*
 * Returns a compact formatter for the locale on API 24 and up, and otherwise a plain integer
 * formatter that ignores the locale.
 */
package com.talvelor.browserq.numberformat;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class NumberFormatterFactory {

    @NonNull
    public static NumberFormatter create(final Locale locale) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new CompactNumberFormatter(locale)
                : new PlainNumberFormatter();
    }

}
