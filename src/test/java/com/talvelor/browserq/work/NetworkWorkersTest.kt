/*
 * Runs the daily network worker and the sponsored-favourites gate worker synchronously through
 * WorkerRunner against local HTTP servers. Each server's url() is written into the fetcher's
 * SERVER preference. Each test checks that the worker succeeds and stores the server's body while
 * the server is up, then closes the server and expects a retry. The @Before method sets every
 * singleton's instance field to null, so each test starts without objects left by an earlier one.
 */
package com.talvelor.browserq.work

import androidx.work.ListenableWorker.Result
import app.galneren.GalneRenPrefs
import app.remoteconfig.SponsoredRemoteConfigFetcher
import com.talvelor.browserq.favorites.sponsored.SponsoredFavoritesGateWorker
import com.talvelor.browserq.periodic.DailyNetworkWorker
import com.talvelor.browserq.stubs.RemoteConfigServer
import com.talvelor.browserq.stubs.SponsoredFavoritesServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.Prefs
import prefs.RemoteConfigStore
import sponsored.AppPreferences
import sponsored.SponsoredFavoritesFetcher

@RunWith(RobolectricTestRunner::class)
class NetworkWorkersTest {
    @Before
    fun freshSingletons() {
        SponsoredRemoteConfigFetcher.instance = null
        GalneRenPrefs.instance = null
        RemoteConfigStore.instance = null
        SponsoredFavoritesFetcher.instance = null
        AppPreferences.instance = null
    }

    @Test
    fun dailyWorkerSavesTheStandInConfigAndRetriesWhenItIsDown() {
        val server = RemoteConfigServer(0)
        Prefs.getDefault().edit().putString(SponsoredRemoteConfigFetcher.SERVER, server.url()).commit()
        assertEquals(Result.success(), WorkerRunner.run(DailyNetworkWorker::class.java))
        // The worker stored the server's body under the config key, and this server answers with
        // an empty JSON object.
        assertEquals("{}", RemoteConfigStore.getInstance().preferences.getString("config", null))

        server.close()
        // With the server closed the request cannot connect, and the worker reports retry, not
        // failure.
        assertEquals(Result.retry(), WorkerRunner.run(DailyNetworkWorker::class.java))
    }

    @Test
    fun gateWorkerFetchesOnlyOncePopulatedAndRetriesWhenTheServerIsDown() {
        val prefs = AppPreferences.getInstance().preferences
        // With sponsored_populated still unset, the gate worker ends in failure before any server
        // exists.
        assertEquals(Result.failure(), WorkerRunner.run(SponsoredFavoritesGateWorker::class.java))

        val server = SponsoredFavoritesServer(0)
        // The flag and the server address go in one commit, which writes synchronously, so both
        // are in place before the worker runs.
        prefs.edit().putBoolean("sponsored_populated", true)
            .putString(SponsoredFavoritesFetcher.SERVER, server.url()).commit()
        assertEquals(Result.success(), WorkerRunner.run(SponsoredFavoritesGateWorker::class.java))
        // Once populated, the worker stored the server's empty JSON array under
        // sponsored_favorites.
        assertEquals("[]", prefs.getString("sponsored_favorites", null))

        server.close()
        assertEquals(Result.retry(), WorkerRunner.run(SponsoredFavoritesGateWorker::class.java))
    }
}
