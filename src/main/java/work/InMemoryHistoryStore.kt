package work

import app.history.SqlHistoryStore
import app.tabs2.DefaultSettingsStore

/**
 * The incognito process's history: recorded in its in-memory database, never on disk.
 */
class InMemoryHistoryStore : SqlHistoryStore(DefaultSettingsStore.INSTANCE)
