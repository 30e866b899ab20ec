/*
 * Emits the table name "tab" through the given Kotlin Function1 emitter, so the tab table is
 * reported as changed, and returns Unit.
 */
package tablefunctions;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Names the tab table after a tab was inserted.
 */
public final class InsertTabNotifier implements TableNotifier {
    public final int kind;

    public InsertTabNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object emit) {
        ((Function1) emit).invoke("tab");
        return Unit.INSTANCE;
    }
}
