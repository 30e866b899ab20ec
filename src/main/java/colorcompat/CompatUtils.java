/*
 * Thin wrappers over platform calls: one checks for a pending handler callback, and one returns
 * SRC_IN as Object, the type the filter helper accepts.
 */
package colorcompat;

import android.graphics.BlendMode;
import android.os.Handler;

public final class CompatUtils {

    public static boolean hasCallbacks(Handler handler, Runnable callback) {
        return handler.hasCallbacks(callback);
    }

    public static Object srcInBlendMode() {
        return BlendMode.SRC_IN;
    }
}
