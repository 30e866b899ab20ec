/*
 * Creates the tab, historyEntry, topSite, bookmark and favIcon tables in one create call, which
 * the driver runs when it makes a new database. Every statement passes a null identifier and zero
 * parameters.
 */
package app.browser.storage

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * The tables of Tab.sq, HistoryEntry.sq, TopSite.sq, Bookmark.sq and FavIcon.sq. A new database
 * gets the favorites folder at the root.
 */
object BrowserDatabaseSchema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        // AUTOINCREMENT stops SQLite from reusing ids of deleted tabs. position and parentTab may
        // be null, while isPinned and isActive default to 0.
        driver.execute(null, """
            |CREATE TABLE tab (
            |  id INTEGER PRIMARY KEY AUTOINCREMENT,
            |  url TEXT NOT NULL,
            |  title TEXT NOT NULL,
            |  position INTEGER,
            |  securityLevel INTEGER NOT NULL,
            |  desktopSite INTEGER NOT NULL,
            |  parentTab INTEGER,
            |  lastShown INTEGER NOT NULL,
            |  isPinned INTEGER NOT NULL DEFAULT 0,
            |  isActive INTEGER NOT NULL DEFAULT 0
            |)
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE historyEntry (
            |  id INTEGER PRIMARY KEY,
            |  url TEXT NOT NULL,
            |  title TEXT NOT NULL,
            |  visitedTimestamp INTEGER NOT NULL,
            |  epochDay INTEGER NOT NULL
            |)
        """.trimMargin(), 0)
        // Because url is UNIQUE, each site has one row carrying its visit_count.
        driver.execute(null, """
            |CREATE TABLE topSite (
            |  id INTEGER PRIMARY KEY,
            |  url TEXT NOT NULL UNIQUE,
            |  title TEXT NOT NULL,
            |  visit_count INTEGER NOT NULL
            |)
        """.trimMargin(), 0)
        // A null parent is the root. ON DELETE CASCADE removes a folder's rows with it where
        // SQLite enforces foreign keys.
        driver.execute(null, """
            |CREATE TABLE bookmark (
            |  id INTEGER PRIMARY KEY,
            |  type INTEGER NOT NULL,
            |  url TEXT,
            |  title TEXT,
            |  isSponsored INTEGER NOT NULL DEFAULT 0,
            |  parent INTEGER REFERENCES bookmark(id) ON DELETE CASCADE,
            |  position INTEGER NOT NULL
            |)
        """.trimMargin(), 0)
        // host is the primary key, so each host holds exactly one icon blob.
        driver.execute(null, """
            |CREATE TABLE favIcon (
            |  host TEXT PRIMARY KEY,
            |  data BLOB NOT NULL,
            |  created INTEGER NOT NULL,
            |  accessed INTEGER NOT NULL,
            |  expires INTEGER NOT NULL
            |)
        """.trimMargin(), 0)
        // Seeds the favorites folder: a type 3 row at the root with position 0, the row
        // selectFavorites looks up.
        driver.execute(null, "INSERT INTO bookmark(type, position) VALUES (3, 0)", 0)
        return QueryResult.Unit
    }

    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
}
