/*
 * Formats messages with String.format only when arguments are given, then writes them through
 * android.util.Log under a tag. The static helpers go through the shared root logger. tag and
 * forTag build a new Logger with its own tag on every call.
 */
package logging;

import android.util.Log;

/**
 * The app's log facade over android.util.Log. Static calls log under the root tag; tag(name) gives
 * a logger for another tag. Messages are String.format patterns.
 */
public final class Logger {
    /**
     * The shared logger behind all the static helpers.
     */
    public static final Logger root = new Logger("BrowserQ");

    public final String tagName;

    public Logger(String tagName) {
        this.tagName = tagName;
    }

    public static Logger tag(String tagName) {
        return new Logger(tagName);
    }

    /** The same as tag(name); its log(...) calls log under the root tag. */
    public static Logger forTag(String tagName) {
        return tag(tagName);
    }

    public static void log(String format, Object... args) {
        // Logs at debug level under the root tag.
        root.debug(format, args);
    }

    /** Info under the root tag. */
    public static void info(String format, Object... args) {
        Log.i(root.tagName, format(format, args));
    }

    /** A warning under the root tag. */
    public static void w(String format, Object... args) {
        root.warn(format, args);
    }

    public void debug(Object message, Object... args) {
        // message may be any object; String.valueOf turns null into the text "null".
        Log.d(tagName, format(String.valueOf(message), args));
    }

    public void warn(String format, Object... args) {
        Log.w(tagName, format(format, args));
    }

    public void error(Throwable throwable, String format, Object... args) {
        // Log.e also receives the throwable, so its stack trace is logged with the message.
        Log.e(tagName, format(format, args), throwable);
    }

    public static String format(String format, Object... args) {
        // Without args the text is returned unchanged, so a stray % in a plain message cannot make
        // String.format throw; for example, format("100%") returns 100%. With args, a malformed
        // pattern still throws.
        return args.length == 0 ? format : String.format(format, args);
    }

    /** An error under the root tag. */
    public static void error(String format, Object... args) {
        Log.e(root.tagName, format(format, args));
    }
}
