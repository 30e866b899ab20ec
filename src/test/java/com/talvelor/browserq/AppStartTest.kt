/*
 * Checks what the application sets up when Robolectric creates it for each test: four unique daily
 * jobs enqueued in WorkManager, one default-network callback that keeps
 * ActivityResultHelper.metered current, and a locale-change receiver that completes an ordered
 * broadcast. Each test only reads or drives that existing setup.
 */
package com.talvelor.browserq

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import work.ActivityResultHelper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startSchedulesTheDailyWork() {
        val workManager = WorkManager.getInstance(app)
        for (name in listOf("OldHistoryCleanUpWorker", "FavIconCleanUpWorker", "SponsoredFavoritesGateWorker", "DailyNetworkWorker")) {
            // Each unique name must hold exactly one job, and it must still be ENQUEUED, not
            // running or finished. The future is given five seconds.
            val infos = workManager.getWorkInfosForUniqueWork(name).get(5, TimeUnit.SECONDS)
            assertEquals(WorkInfo.State.ENQUEUED, infos.single().state)
        }
    }

    @Test
    fun meteredStateOfTheDefaultNetworkReachesItsUser() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // single() also asserts that the app registered exactly one callback.
        val callback = shadowOf(connectivity).networkCallbacks.single()
        // New capabilities lack NET_CAPABILITY_NOT_METERED, so they count as metered. Adding that
        // capability flips the flag to false.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        callback.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities)
        assertTrue(ActivityResultHelper.metered)

        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        callback.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities)
        assertFalse(ActivityResultHelper.metered)
    }

    @Test
    fun localeChangeReachesTheReceiverWhichFinishesItsResult() {
        var finished = false
        val last = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { finished = true }
        }
        // last is the ordered broadcast's final receiver. It runs only after every receiver before
        // it has finished, so it proves the app's receiver completed its result.
        app.sendOrderedBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED), null, last, null, 0, null, null)
        // the receiver runs on the main thread, its task in the background, then the result comes back
        for (i in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (finished) break
            Thread.sleep(20)
        }
        assertTrue(finished)
    }
}
