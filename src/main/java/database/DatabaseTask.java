/*
 * Callback's execute takes and returns nothing, so results go through the implementer's state.
 */
package database;

/**
 * Work that reads the database off the main thread.
 */
public final class DatabaseTask {
    public interface Callback {
        void execute();
    }
}
