/*
 * Static helper that sets a StaticLayout builder's hyphenation frequency, in a class that requires
 * API 23.
 */
package com.talvelor.browserq.menu;

import android.os.Build;
import android.text.StaticLayout;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class HyphenationHelper {

    public static void setHyphenation(final StaticLayout.Builder builder, final int hyphenation) {
        builder.setHyphenationFrequency(hyphenation);
    }

}
