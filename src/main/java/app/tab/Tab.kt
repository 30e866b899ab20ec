/*
 * Immutable value for one tab row with nine columns. The columns are exposed as plain Java fields,
 * so Java code reads them directly without getters, and being a data class gives it equality and
 * copy.
 */
package app.tab

import app.cash.sqldelight.ColumnAdapter

/**
 * A row of the tab table (Tab.sq), read by Java callers as fields.
 */
data class Tab(
    @JvmField val id: Long,
    @JvmField val url: String,
    @JvmField val title: String,
    @JvmField val position: Long?,
    @JvmField val securityLevel: Int,
    @JvmField val desktopSite: Boolean,
    @JvmField val parentTab: Long?,
    @JvmField val lastShown: Long,
    @JvmField val isPinned: Boolean,
) {
    /**
     * Holds an Int-to-Long column adapter named for securityLevel; Int is the Kotlin side and Long
     * the stored side.
     */
    class Adapter(
        @JvmField val securityLevelAdapter: ColumnAdapter<Int, Long>,
    )
}
