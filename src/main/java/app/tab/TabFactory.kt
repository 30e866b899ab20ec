/*
 * A function object that turns the nine column values of one tab row into a Tab, taking them in
 * the same order as the Tab constructor so queries can pass it as their row mapper.
 */
package app.tab

/**
 * Builds a Tab from its nine columns; the default mapper of the tab queries.
 */
class TabFactory : (Long, String, String, Long?, Int, Boolean, Long?, Long, Boolean) -> Tab {
    override fun invoke(
        id: Long,
        url: String,
        title: String,
        position: Long?,
        securityLevel: Int,
        desktopSite: Boolean,
        parentTab: Long?,
        lastShown: Long,
        isPinned: Boolean,
    ): Tab = Tab(id, url, title, position, securityLevel, desktopSite, parentTab, lastShown, isPinned)
}
