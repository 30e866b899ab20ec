package app.history;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.talvelor.browserq.incognito.service.IncognitoService;

/**
 * The launch helper of BrowserUtils.kt that the incognito notification code calls as
 * BrowserUtils.*, while that file is out of the build (its library copies do not compile). Once
 * BrowserUtils.kt comes in with @file:JvmName("BrowserUtils"), this class goes.
 */
public final class BrowserUtils {
    private BrowserUtils() {
    }

    /** Starts IncognitoService with "start": it posts the ongoing incognito notification. */
    public static void startIncognitoService(Context context) {
        Intent intent = new Intent(context, IncognitoService.class);
        intent.setAction("start");
        // From API 26 a service that goes to the foreground is started as one.
        ContextCompat.startForegroundService(context, intent);
    }
}
