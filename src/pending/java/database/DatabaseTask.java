// Placeholder until issue 5 brings the real DatabaseTask into the build (pom.xml drops this file then).
package database;

public final class DatabaseTask {
    public interface Callback {
        void execute();
    }
}
