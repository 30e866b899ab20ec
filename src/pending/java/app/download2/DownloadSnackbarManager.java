// Placeholder until issue 11 brings the real DownloadSnackbarManager into the build (pom.xml drops this file then).
package app.download2;

public final class DownloadSnackbarManager {
    public Object dispatcher;
}
