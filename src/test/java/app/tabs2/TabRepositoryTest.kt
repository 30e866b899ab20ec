/*
 * Exercises TabRepository against its own SqliteDriver and BrowserDatabase. JUnit builds a new
 * instance for every test, so each test gets a new driver, which close shuts afterwards. Each test
 * opens tabs through the repository, then reads the raw tab table (ids in list order and the
 * active id) to check which neighbour gets selected on close, how pinning survives a clear, and
 * how wrap-around works. The last test registers a TabCallback on the main looper. Events arrive
 * only after the looper is idled.
 */
package app.tabs2

import android.os.Looper
import app.browser.storage.BrowserDatabase
import app.browser.storage.BrowserDatabaseSchema
import app.tab.Tab
import app.tab.TabCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sqlite.SqliteDriver

@RunWith(RobolectricTestRunner::class)
class TabRepositoryTest {
    private val driver = SqliteDriver(BrowserDatabaseSchema, RuntimeEnvironment.getApplication(), null)
    private val db = BrowserDatabase(driver)
    private val repo = TabRepository(db, false)

    @After
    fun close() = driver.close()

    private fun open(name: String, parent: Long? = null) =
        repo.insertTabAndSelectItAndReturnId("https://$name.example/", name, false, parent)

    private fun ids() = db.tabQueries.selectAll().executeAsList().map { it.id }
    private fun active() = db.tabQueries.selectActiveId().executeAsOneOrNull()

    /**
     * Trace: a, b and c are opened, leaving c active. Selecting b and closing it moves the
     * selection to c, the tab after it. clearUnpinnedTabs(c) then drops the unpinned d and keeps
     * the pinned a plus the given c, which stays active.
     */
    @Test
    fun closingTheSelectedTabSelectsItsNeighbourAndClearingKeepsThePinned() {
        val a = open("a")
        val b = open("b")
        val c = open("c")
        assertEquals(c, active())
        repo.setActiveTab(b)
        repo.removeTabAndSelectNeighbor(b, false)
        assertEquals(listOf(a, c), ids())
        assertEquals(c, active())

        val d = open("d")
        repo.setTabPinned(a, true)
        repo.clearUnpinnedTabs(c)
        assertEquals(listOf(a, c), ids())
        assertEquals(listOf(a), repo.selectPinnedTabIds())
        assertEquals(c, active())
        assertNull(repo.selectTabById(d))
    }

    /**
     * After child is closed with true, its parent a is selected. With a and b left and b selected,
     * closing b, which is last in the list, falls back to the previous tab a. Closing the final
     * tab leaves the table empty, with no replacement tab.
     */
    @Test
    fun closingPrefersTheParentThenThePreviousOfTheLastTab() {
        val a = open("a")
        val b = open("b")
        val child = open("child", parent = a)
        repo.removeTabAndSelectNeighbor(child, true)
        assertEquals(a, active())
        repo.setActiveTab(b)
        repo.removeTabAndSelectNeighbor(b, false)
        assertEquals(a, active())
        // Closing a tab that is not selected leaves the selection.
        val c = open("c")
        repo.removeTabAndSelectNeighbor(a, false)
        assertEquals(c, active())
        repo.removeTabAndSelectNeighbor(c, false)
        assertEquals(emptyList<Long>(), ids())
    }

    /**
     * With c active and last in the list, a forward step wraps to a, the first tab. A backward
     * step from a wraps to c.
     */
    @Test
    fun nextAndPreviousWrapAround() {
        val a = open("a")
        open("b")
        val c = open("c")
        repo.selectNextTab(true)
        assertEquals(a, active())
        repo.selectNextTab(false)
        assertEquals(c, active())
    }

    /**
     * insertTabAndReturnId stores the parent and desktop flag but leaves a selected. removeTab(c,
     * b) closes c and selects the given b instead of a neighbour.
     */
    @Test
    fun insertingWithoutSelectingAndRemovingToAGivenNeighbour() {
        val a = open("a")
        val b = repo.insertTabAndReturnId("https://b.example/", "b", true, a)
        assertEquals(a, active())
        val tab = repo.selectTabById(b)!!
        assertEquals(a, tab.parentTab)
        assertEquals(true, tab.desktopSite)
        val c = open("c")
        repo.removeTab(c, b)
        assertEquals(b, active())
    }

    /**
     * updateSecurityLevel takes the level before the id, unlike the title and URL setters. The b
     * check proves that none of the updates touched the other row.
     */
    @Test
    fun updatesBindTheirValuesToTheRightTab() {
        val a = open("a")
        val b = open("b")
        repo.updateTitle(a, "Title")
        repo.updateUrl(a, "https://other.example/")
        repo.updateSecurityLevel(2, a)
        val tab = repo.selectTabById(a)!!
        assertEquals(listOf("Title", "https://other.example/", 2), listOf(tab.title, tab.url, tab.securityLevel))
        assertEquals("b", repo.selectTabById(b)!!.title)
    }

    /**
     * The snapshot is taken after pinning. Re-inserting it after the close must give back a row
     * equal to it under the same id b.
     */
    @Test
    fun aClosedTabIsRestoredWithItsIdAndPin() {
        open("a")
        val b = open("b")
        repo.setTabPinned(b, true)
        val closed = repo.selectTabById(b)!!
        repo.removeTabAndSelectNeighbor(b, false)
        repo.insertTabRecord(closed)
        assertEquals(closed, repo.selectTabById(b))
    }

    /**
     * The first call creates an active new-tab row. Later calls add nothing while any row exists:
     * the count stays 1, then 2 after b is opened.
     */
    @Test
    fun aNewTabPageOpensOnlyWhenThereIsNoTab() {
        repo.openNewTabIfEmpty(false)
        val tab = db.tabQueries.selectActive().executeAsOne()
        assertEquals(listOf("browserq://newtab", "New tab"), listOf(tab.url, tab.title))
        repo.openNewTabIfEmpty(false)
        assertEquals(1, ids().size)
        open("b")
        repo.openNewTabIfEmpty(false)
        assertEquals(2, ids().size)
    }

    /**
     * Opening one tab yields three events in order: the loaded list of titles, the active tab and
     * the count 1. Once the listener is removed, opening b adds nothing, so the size stays 3.
     */
    @Test
    fun listenersHearListSelectionAndCountUntilRemoved() {
        val heard = mutableListOf<Any>()
        val callback = object : TabCallback {
            override fun onTabsLoaded(tabs: List<Tab>) { heard.add(tabs.map { it.title }) }
            override fun onTabUpdated(tab: Tab) { heard += "active ${tab.title}" }
            override fun onTabsCountChanged(count: Int) { heard += count }
        }
        repo.listeners.addListener(callback, Looper.getMainLooper())
        open("a")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf("a"), "active a", 1), heard)
        repo.listeners.removeListener(callback)
        open("b")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, heard.size)
    }
}
