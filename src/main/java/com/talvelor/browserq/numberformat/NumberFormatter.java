/*
 * Contract for formatting a long for display and for supplying a plain integer format.
 */
package com.talvelor.browserq.numberformat;

import androidx.annotation.NonNull;

import java.text.NumberFormat;

public interface NumberFormatter {

    String format(long number);

    @NonNull
    NumberFormat getIntegerFormat();

}
