package app.history

/**
 * Where visits are recorded (getHistoryStore picks one per process).
 */
interface HistoryStore {
    /**
     * Records a visit of url at visitedMillis (wall clock) in the history and the top sites.
     */
    fun recordVisit(url: String, title: String, visitedMillis: Long)
}
