package com.talvelor.browserq.incognito.hooks;

import android.os.Build;
import android.os.Trace;

import androidx.annotation.NonNull;

import device.DeviceProfile;

public final class IncognitoHooksFactory {
    @NonNull
    public static IncognitoHooks create() {
        // The finally block ends the trace section on every return path, keeping
        // beginSection/endSection balanced.
        Trace.beginSection("IncognitoHooks#create");
        try {
            // This check comes before the API level check, so other processes get no hooks
            // whatever their SDK version.
            if (!DeviceProfile.isSupported()) {
                return new NoIncognitoHooks();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return new Api28IncognitoHooks();
            } else {
                return new NoIncognitoHooks();
            }
        } finally {
            Trace.endSection();
        }
    }
}
