package pip;

/**
 * What picture-in-picture reads: pipEnabled is set while a video plays full screen, else null.
 */
public class PipSettings {
    public Boolean pipEnabled;
}
