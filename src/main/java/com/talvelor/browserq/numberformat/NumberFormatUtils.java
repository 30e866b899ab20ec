/*
 * Static helpers that build Ctrl+T and Ctrl+F shortcut entries, a short-style compact number
 * format for a locale, and a job content-trigger URI. Another helper passes a value to a
 * two-argument consumer with 0 as the first argument. Every class used here exists from API 24,
 * though only acceptIndexed is marked for that level.
 */
package com.talvelor.browserq.numberformat;

import android.app.job.JobInfo;
import android.icu.text.CompactDecimalFormat;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.KeyboardShortcutInfo;

import androidx.annotation.RequiresApi;

import java.util.Locale;
import java.util.function.BiConsumer;

public final class NumberFormatUtils {

    public static KeyboardShortcutInfo createTShortcut(final String name) {
        return new KeyboardShortcutInfo(name, KeyEvent.KEYCODE_T, KeyEvent.META_CTRL_ON);
    }

    public static KeyboardShortcutInfo createSearchShortcut(final String name) {
        return new KeyboardShortcutInfo(name, KeyEvent.KEYCODE_F, KeyEvent.META_CTRL_ON);
    }

    public static CompactDecimalFormat createCompactFormat(final Locale locale) {
        return CompactDecimalFormat.getInstance(locale, CompactDecimalFormat.CompactStyle.SHORT);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void acceptIndexed(final BiConsumer self, final Integer value) {
        self.accept(0, value);
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(final Uri uri, final int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

}
