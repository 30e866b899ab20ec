/*
 * Only forwards the launch mode to StartupInfo; subclasses choose its value.
 */
package layout;

import startup.StartupInfo;

/**
 * The browser window's start-up info (StartupInfo under the name the activity uses).
 */
public class LayoutController extends StartupInfo {
    public LayoutController(int launchMode) {
        super(launchMode);
    }
}
