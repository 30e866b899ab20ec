/*
 * Returns the current process name from Application.getProcessName through a nested class marked
 * DoNotInline.
 */
package com.talvelor.browserq.process;

import android.app.Application;

import com.talvelor.browserq.proguard.DoNotInline;

public final class ProcessHelper {

    @DoNotInline
    public static class ProcessNameProvider {

        public static String currentProcessName() {
            return Application.getProcessName();
        }
    }
}
