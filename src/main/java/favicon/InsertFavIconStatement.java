package favicon;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.cash.sqldelight.db.SqlPreparedStatement;

/**
 * Binds one favicon row: host, image bytes and three timestamps, in the statement's parameter
 * order.
 */
public final class InsertFavIconStatement implements Function1 {
    public final String host;
    public final byte[] data;
    public final long createdMillis;
    public final long accessedMillis;
    public final long expiresMillis;

    public InsertFavIconStatement(
            String host,
            byte[] data,
            long createdMillis,
            long accessedMillis,
            long expiresMillis) {
        this.host = host;
        this.data = data;
        this.createdMillis = createdMillis;
        this.accessedMillis = accessedMillis;
        this.expiresMillis = expiresMillis;
    }

    /**
     * Binds the values to the given statement.
     *
     * @param receiver the statement to bind the values to.
     */
    @Override
    public final Object invoke(Object receiver) {
        SqlPreparedStatement index = (SqlPreparedStatement) receiver;
        Intrinsics.checkNotNullParameter(index, "$this$execute");
        // Keep these positions in step with the statement's placeholders. The data bytes are bound
        // at position 1, between host and the timestamps.
        index.bindString(0, host);
        index.bindBytes(1, data);
        index.bindLong(2, createdMillis);
        index.bindLong(3, accessedMillis);
        index.bindLong(4, expiresMillis);
        return Unit.INSTANCE;
    }
}
