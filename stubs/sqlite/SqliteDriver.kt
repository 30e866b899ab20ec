// Stand-in for SQLDelight's android-driver (app.cash.sqldelight:android-driver), which is not served
// here: a small SqlDriver over android.database.sqlite with what the app calls (queries, bound
// statements, nested transactions, listeners by table key). A null name gives an in-memory database.
package sqlite

import android.content.Context
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import app.cash.sqldelight.Query
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema

class SqliteDriver(
    private val schema: SqlSchema<QueryResult.Value<Unit>>,
    private val context: Context,
    private val name: String?,
) : SqlDriver {
    private val listeners = HashMap<String, MutableSet<Query.Listener>>()
    private val transactions = ThreadLocal<Transaction?>()

    /** Opened on first use; a new database gets the schema, then its version. */
    private val database: SQLiteDatabase by lazy {
        val db = if (name == null) SQLiteDatabase.create(null)
        else context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null)
        db.setForeignKeyConstraintsEnabled(true)
        // A database that already has a version is opened as it is: this stub never runs
        // schema.migrate when that version is below schema.version, unlike SQLDelight's
        // AndroidSqliteDriver, whose open helper migrates on upgrade.
        if (db.version == 0) {
            db.beginTransaction()
            try {
                schema.create(Creating(db))
                db.version = schema.version.toInt()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
        db
    }

    /**
     * The identifier is ignored here and every call compiles its SQL afresh, whereas
     * AndroidSqliteDriver keeps compiled statements in a cache keyed by identifier.
     */
    override fun <R> executeQuery(
        identifier: Int?,
        sql: String,
        mapper: (SqlCursor) -> QueryResult<R>,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<R> = query(database, sql, mapper, binders)

    override fun execute(
        identifier: Int?,
        sql: String,
        parameters: Int,
        binders: (SqlPreparedStatement.() -> Unit)?,
    ): QueryResult<Long> = update(database, sql, binders)

    override fun newTransaction(): QueryResult<Transacter.Transaction> {
        val enclosing = transactions.get()
        if (enclosing == null) database.beginTransactionNonExclusive()
        val transaction = Transaction(enclosing)
        transactions.set(transaction)
        return QueryResult.Value(transaction)
    }

    override fun currentTransaction(): Transacter.Transaction? = transactions.get()

    inner class Transaction(
        override val enclosingTransaction: Transaction?,
    ) : Transacter.Transaction() {
        override fun endTransaction(successful: Boolean): QueryResult<Unit> {
            // Only the outermost transaction commits or rolls back the database.
            if (enclosingTransaction == null) {
                if (successful) database.setTransactionSuccessful()
                database.endTransaction()
            }
            transactions.set(enclosingTransaction)
            return QueryResult.Unit
        }
    }

    override fun addListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) {
            queryKeys.forEach { listeners.getOrPut(it) { LinkedHashSet() }.add(listener) }
        }
    }

    override fun removeListener(vararg queryKeys: String, listener: Query.Listener) {
        synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.remove(listener) }
        }
    }

    override fun notifyListeners(vararg queryKeys: String) {
        val notify = LinkedHashSet<Query.Listener>()
        synchronized(listeners) {
            queryKeys.forEach { listeners[it]?.let(notify::addAll) }
        }
        notify.forEach(Query.Listener::queryResultsChanged)
    }

    override fun close() = database.close()

    /** The driver the schema runs on while the database is being created. */
    private class Creating(private val db: SQLiteDatabase) : SqlDriver {
        override fun <R> executeQuery(identifier: Int?, sql: String, mapper: (SqlCursor) -> QueryResult<R>,
            parameters: Int, binders: (SqlPreparedStatement.() -> Unit)?) = query(db, sql, mapper, binders)
        override fun execute(identifier: Int?, sql: String, parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?) = update(db, sql, binders)
        // A schema that opens a transaction while it is being created throws in this stub, unlike
        // AndroidSqliteDriver, which hands the schema a full driver over the same database.
        override fun newTransaction() = throw UnsupportedOperationException()
        override fun currentTransaction(): Transacter.Transaction? = null
        override fun addListener(vararg queryKeys: String, listener: Query.Listener) = Unit
        override fun removeListener(vararg queryKeys: String, listener: Query.Listener) = Unit
        override fun notifyListeners(vararg queryKeys: String) = Unit
        override fun close() = Unit
    }

    /** SQLDelight binds from index 0, SQLite from 1. */
    private class Statement(private val program: SQLiteProgram) : SqlPreparedStatement {
        override fun bindBytes(index: Int, bytes: ByteArray?) =
            if (bytes == null) program.bindNull(index + 1) else program.bindBlob(index + 1, bytes)
        override fun bindLong(index: Int, long: Long?) =
            if (long == null) program.bindNull(index + 1) else program.bindLong(index + 1, long)
        override fun bindDouble(index: Int, double: Double?) =
            if (double == null) program.bindNull(index + 1) else program.bindDouble(index + 1, double)
        override fun bindString(index: Int, string: String?) =
            if (string == null) program.bindNull(index + 1) else program.bindString(index + 1, string)
        override fun bindBoolean(index: Int, boolean: Boolean?) =
            bindLong(index, boolean?.let { if (it) 1L else 0L })
    }

    private class Cursor(private val cursor: android.database.Cursor) : SqlCursor {
        override fun next() = QueryResult.Value(cursor.moveToNext())
        override fun getString(index: Int): String? = if (cursor.isNull(index)) null else cursor.getString(index)
        override fun getLong(index: Int): Long? = if (cursor.isNull(index)) null else cursor.getLong(index)
        override fun getBytes(index: Int): ByteArray? = if (cursor.isNull(index)) null else cursor.getBlob(index)
        override fun getDouble(index: Int): Double? = if (cursor.isNull(index)) null else cursor.getDouble(index)
        override fun getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }
    }

    private companion object {
        fun <R> query(db: SQLiteDatabase, sql: String, mapper: (SqlCursor) -> QueryResult<R>,
                      binders: (SqlPreparedStatement.() -> Unit)?): QueryResult<R> {
            val cursor: android.database.Cursor = db.rawQueryWithFactory({ _, driver, table, query ->
                binders?.invoke(Statement(query))
                SQLiteCursor(driver, table, query)
            }, sql, null, null)
            return cursor.use { mapper(Cursor(it)) }
        }

        fun update(db: SQLiteDatabase, sql: String, binders: (SqlPreparedStatement.() -> Unit)?): QueryResult<Long> {
            val statement = db.compileStatement(sql)
            return statement.use {
                binders?.invoke(Statement(it))
                QueryResult.Value(it.executeUpdateDelete().toLong())
            }
        }
    }
}
