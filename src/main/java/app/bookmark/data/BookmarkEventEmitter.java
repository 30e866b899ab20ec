/*
 * A TableNotifier whose invoke receives the emit function and calls it with the historyEntry table
 * name. Queries listening on that table are then told to rerun.
 */
package app.bookmark.data;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Names the historyEntry table after history rows were deleted.
 */
public final class BookmarkEventEmitter implements TableNotifier {
    public final int kind;

    public BookmarkEventEmitter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object emit) {
        ((Function1) emit).invoke("historyEntry");
        return Unit.INSTANCE;
    }
}
