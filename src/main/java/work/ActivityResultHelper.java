package work;

/**
 * Receives the metered state of the network from the app's network detection, for the
 * image-loading setting to read.
 */
public final class ActivityResultHelper {
    public static volatile boolean metered;

    public void setMetered(boolean isMetered) {
        metered = isMetered;
    }
}
