/*
 * Extends SQLDelight's TransacterImpl so the query classes share its transaction handling, and
 * keeps the driver in a public field.
 */
package database;

import app.cash.sqldelight.TransacterImpl;
import app.cash.sqldelight.db.SqlDriver;

/**
 * Base of the query classes: opens their driver and change notice to the code that runs their
 * statements outside them (the generated functions it once called were inlined into it).
 */
public class DatabaseConnection extends TransacterImpl {
    public final SqlDriver driver;

    public DatabaseConnection(SqlDriver driver) {
        super(driver);
        this.driver = driver;
    }

    /**
     * Re-runs the queries that listen on the tables the notifier names, once the current
     * transaction (if any) commits.
     */
    public final void notifyQueries(int identifier, TableNotifier notifier) {
        // Makes the protected superclass method public and final. The notifier is a Function1, so
        // it serves as the block that emits each table name.
        super.notifyQueries(identifier, notifier);
    }
}
