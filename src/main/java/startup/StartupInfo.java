/*
 * Carries one window start's launch mode, fixed when the object is built.
 */
package startup;

/**
 * How a browser window starts: launchMode 0 clears incognito data left from an earlier process.
 */
public class StartupInfo {
    public final int launchMode;

    public StartupInfo(int launchMode) {
        this.launchMode = launchMode;
    }
}
