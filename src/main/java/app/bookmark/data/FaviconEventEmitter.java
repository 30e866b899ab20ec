/*
 * A TableNotifier whose behaviour depends on kind. Kind 2 treats its argument as a SqlCursor and
 * returns column 0 as a string. Any other kind treats the argument as the emit function and names
 * the bookmark table.
 */
package app.bookmark.data;

import app.cash.sqldelight.db.SqlCursor;

import database.TableNotifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 1 names the bookmark table after a bookmark changed; kind 2 reads a row's first column as a
 * string.
 */
public final class FaviconEventEmitter implements TableNotifier {
    public final int kind;

    public FaviconEventEmitter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        if (kind == 2) {
            return ((SqlCursor) arg).getString(0);
        }
        ((Function1) arg).invoke("bookmark");
        return Unit.INSTANCE;
    }
}
