/*
 * Takes the emitter passed to invoke as a Kotlin Function1, calls it with the table name "tab" and
 * returns Unit, as a Kotlin function type implemented in Java must.
 */
package sqlfunctions;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Names the tab table after the unpinned tabs were closed.
 */
public final class ClearTabsNotifier implements TableNotifier {
    public final int kind;

    public ClearTabsNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object emit) {
        ((Function1) emit).invoke("tab");
        return Unit.INSTANCE;
    }
}
