// Placeholder until issue 7 brings the real HomepageController into the build (pom.xml drops this file then).
package app.homepage;

public final class HomepageController {
    public interface Callback {
    }
}
