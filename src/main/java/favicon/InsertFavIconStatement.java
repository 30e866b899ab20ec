package favicon;

import functions.l_2;
import d8.i_2;
import r7.r_2;
import sql.SqlStatement;

/**
 * Binds one favicon row: host, image bytes and three timestamps, in the statement's parameter
 * order.
 */
public final class InsertFavIconStatement implements l_2 {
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
    public final Object k(Object receiver) {
        SqlStatement index = (SqlStatement) receiver;
        i_2.e(index, "$this$execute");
        // Keep these positions in step with the statement's placeholders. The data bytes are bound
        // through h between host and the timestamps.
        index.a(0, host);
        index.h(data);
        index.f(2, createdMillis);
        index.f(3, accessedMillis);
        index.f(4, expiresMillis);
        return r_2.a;
    }
}
