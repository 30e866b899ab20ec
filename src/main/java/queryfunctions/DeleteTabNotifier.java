/*
 * Handed the emit function, it passes the table name tab to it and returns Unit, as a Kotlin
 * function must.
 */
package queryfunctions;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Names the tab table after a tab was deleted.
 */
public final class DeleteTabNotifier implements TableNotifier {
    public final int kind;

    public DeleteTabNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object emit) {
        ((Function1) emit).invoke("tab");
        return Unit.INSTANCE;
    }
}
