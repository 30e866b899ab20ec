/*
 * A Kotlin one-argument function object that does one of two jobs, chosen by kind: binding two
 * statement parameters, or moving the active tab through the repository's queries. Both paths
 * return Unit.
 */
package app.tab;

import app.cash.sqldelight.db.SqlPreparedStatement;
import app.tabs2.TabRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 binds a tab's new title (target) then its id; kind 1 is the transaction body that makes
 * tab id the active one (target is the TabRepository).
 */
@SuppressWarnings("rawtypes")
public final class TabAction implements Function1 {
    public final Object target;
    public final long id;
    public final int kind;

    public TabAction(Object target, long id, int kind) {
        this.target = target;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object receiver) {
        // Every kind other than 0 takes the else branch, so target must then be a TabRepository or
        // the cast throws.
        if (kind == 0) {
            SqlPreparedStatement statement = (SqlPreparedStatement) receiver;
            // Index 0 takes target as a String and index 1 takes the id, so the statement's first
            // placeholder must be a string.
            statement.bindString(0, (String) target);
            statement.bindLong(1, id);
        } else {
            ((TabRepository) target).database.getTabQueries().setActive(id);
        }
        return Unit.INSTANCE;
    }
}
