/*
 * Handed the emit function, it passes the table name tab to it and returns Unit, as a Kotlin
 * function must.
 */
package queryfunctions;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Names the tab table after a security level changed.
 */
public final class SecurityLevelNotifier implements TableNotifier {
    public final int kind;

    public SecurityLevelNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object emit) {
        ((Function1) emit).invoke("tab");
        return Unit.INSTANCE;
    }
}
