/*
 * Reports the tab table as changed: invoke calls the given Function1 emitter with the name "tab"
 * and returns Unit.
 */
package sqlfunctions;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Names the tab table after a title changed.
 */
public final class TitleUpdateNotifier implements TableNotifier {
    public final int kind;

    public TitleUpdateNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object emit) {
        ((Function1) emit).invoke("tab");
        return Unit.INSTANCE;
    }
}
