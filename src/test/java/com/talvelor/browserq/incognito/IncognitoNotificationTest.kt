/*
 * Robolectric tests for the incognito notification service, the notification permission rationale,
 * the close action and the WebView data directory hook. They drive one process-wide incognito tab
 * session. Before each test, tab 0 is closed, the session is reset and incognito is started again.
 * After each test, the window is torn down and the tab watcher is detached. Started services are
 * read from the shadow application and then built with Robolectric from the same intent.
 * exitStatus traps Runtime.exit through a SecurityManager, so code that ends the process can be
 * asserted while the run continues.
 */
package com.talvelor.browserq.incognito

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.ConfirmDialogFragment
import app.incognito.IncognitoClearer
import app.notify.NotificationPrompter
import app.notify.TabCountWatcher
import com.talvelor.browserq.BrowserQApplication
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.engine.TabActionTask
import com.talvelor.browserq.incognito.hooks.IncognitoHooksFactory
import com.talvelor.browserq.incognito.service.IncognitoFinisherService
import com.talvelor.browserq.incognito.service.IncognitoService
import com.talvelor.browserq.incognito.view.IncognitoBrowserActivity
import executor.ThreadPools
import fragments.FragmentObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.ReflectionHelpers
import java.security.Permission
import java.util.concurrent.TimeUnit
import java.util.concurrent.ThreadPoolExecutor

/**
 * The incognito process's notification: started by the first incognito tab (or asked for first),
 * and its close action, which ends the session and, last, the process.
 */
@RunWith(RobolectricTestRunner::class)
class IncognitoNotificationTest {
    /**
     * One day in milliseconds, used to age the stored time of the last permission request.
     */
    private val DAY = TimeUnit.DAYS.toMillis(1)
    private val app = RuntimeEnvironment.getApplication() as BrowserQApplication
    private val session = BrowserEngineHelper.getIncognitoTabSession()
    /**
     * Set only by openWindow. It stays null in tests without a window, and close skips it then.
     */
    private var window: ActivityController<IncognitoBrowserActivity>? = null

    @Before
    fun incognitoProcess() {
        // The session and its in-memory database live as long as the process, which spans the tests.
        TabActionTask(0, session).run()
        session.reset()
        app.startIncognito()
        settle()
    }

    @After
    fun close() {
        window?.pause()?.stop()?.destroy()
        settle()
        // The session outlives the test, so the watcher's listener is removed from it and the
        // fragment observer is cleared for the next test to set up.
        session.removeObserver(TabCountWatcher.instance.tabListener)
        FragmentObserver.instance = null
    }

    /**
     * Four rounds, because draining the pool can post to the main looper and idling the looper can
     * queue more pool tasks. Each round busy-waits until the completed count reaches the task
     * count.
     */
    private fun settle() = repeat(4) {
        val pool: ThreadPoolExecutor = ThreadPools.IoPools.EXECUTOR
        while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openTab() {
        session.openNewTab(false)
        settle()
    }

    private fun openWindow(): IncognitoBrowserActivity {
        window = Robolectric.buildActivity(IncognitoBrowserActivity::class.java,
                Intent(app, IncognitoBrowserActivity::class.java)).setup()
        settle()
        return window!!.get()
    }

    /**
     * Pops the next started-service intent from the shadow, or returns null when none is pending.
     */
    private fun nextService(): Intent? = shadowOf(app).nextStartedService

    private fun rationale(activity: IncognitoBrowserActivity) =
            activity.supportFragmentManager.findFragmentByTag("NOTIFICATION_RATIONALE_DIALOG_TAG") as ConfirmDialogFragment?

    /** Starts the service as the system would for the intent the app sent; returns its notification. */
    private fun post(start: Intent) = Robolectric.buildService(IncognitoService::class.java, start).create().startCommand(0, 1)

    /** Runs block, which must end in Runtime.exit; returns the exit status (the test run goes on). */
    private fun exitStatus(block: () -> Unit): Int {
        // Exit extends SecurityException, the type checkExit may throw, so it carries the status
        // out of the exit call.
        class Exit(val status: Int) : SecurityException()
        val trap = object : SecurityManager() {
            /**
             * Every permission check is allowed, so only exit is intercepted.
             */
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw Exit(status)
        }
        System.setSecurityManager(trap)
        try {
            block()
        } catch (exit: Exit) {
            return exit.status
        } finally {
            // Runs on every path, so no trap remains installed after the call.
            System.setSecurityManager(null)
        }
        // Reached only if the block returned without calling exit.
        throw AssertionError("the process did not exit")
    }

    @Test
    fun theFirstIncognitoTabPostsTheSecretNotificationOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openTab()
        val start = nextService()!!
        assertEquals(IncognitoService::class.java.name, start.component!!.className)
        assertEquals("start", start.action)
        openTab()
        // A second tab starts no second service, which is the "once" in the test name.
        assertNull(nextService())

        val service = post(start).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("incognito", notification.channelId)
        assertEquals("Incognito tabs", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Close all incognito tabs", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("incognito").importance)
        // Tapping the notification delivers the "stop" action.
        assertEquals("stop", shadowOf(notification.contentIntent).savedIntent.action)
    }

    @Test
    fun closingTheLastIncognitoTabStopsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openTab()
        assertEquals("start", nextService()!!.action)
        // Closes the only incognito tab, which must send "stop"; opening a tab again must start
        // the service again.
        TabActionTask(0, session).run()
        settle()
        assertEquals("stop", nextService()!!.action)
        openTab()
        assertEquals("start", nextService()!!.action)
    }

    @Test
    fun withoutThePermissionTheRationaleAsksAtMostThreeTimesAndOnceADay() {
        val activity = openWindow()
        openTab()
        // Without the permission no service starts, and the rationale dialog appears instead.
        assertNull(nextService())
        val prompter = TabCountWatcher.instance.starter as NotificationPrompter
        // Rounds 1 to 3 each show the dialog, once only per day. Round 4 must show nothing, which
        // caps the rationale at three times.
        for (time in 1..4) {
            val dialog = rationale(activity)
            if (time <= 3) {
                assertNotNull("request $time", dialog)
                dialog!!.dismiss()
                settle()
                // Prompting again on the same day must not show the dialog.
                prompter.start()
                settle()
                assertNull("twice on one day", rationale(activity))
            } else {
                assertNull(dialog)
            }
            // A day later: the last request's time moves a day back.
            val prefs = prompter.store.prefs
            // Moves the stored request time back by DAY, as if a day had passed, and then prompts
            // again.
            prefs.edit().putLong("user_request_timestamp", prefs.getLong("user_request_timestamp", 0) - DAY).commit()
            prompter.start()
            settle()
        }
    }

    @Test
    fun continuingInTheRationaleEvenAfterRecreationAsksTheSystemAndAGrantStartsTheService() {
        openWindow()
        openTab()
        // A recreated window's restored dialog finds its prompter again.
        window!!.recreate()
        settle()
        val activity = window!!.get()
        val dialog = rationale(activity)!!.dialog as AlertDialog
        assertEquals("Turn on notifications?", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // 0 is PackageManager.PERMISSION_GRANTED. The grant must start the service.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        assertEquals("start", nextService()!!.action)
    }

    @Test
    fun aHeldPermissionAskedForBesideANewOneIsReportedGrantedToo() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = openWindow()
        var granted: List<String>? = null
        activity.helper.requestPermissions({ granted = it }, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA)
        val request = shadowOf(activity).lastRequestedPermission
        // Only CAMERA reaches the system, because the notification permission is already held.
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // -1 is PERMISSION_DENIED for the camera. The callback still lists the permission that was
        // already held as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), granted)
    }

    @Test
    fun theCloseActionClearsTheTabsFinishesTheWindowStopsTheServiceAndEndsTheProcess() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = openWindow()
        openTab()
        val service = post(nextService()!!)
        // The stop intent is the content intent of the posted notification, so the test follows
        // the user's tap.
        val stop = shadowOf(shadowOf(service.get()).lastForegroundNotification.contentIntent).savedIntent

        // The stop command must end the process with status 0. The remaining effects are checked
        // after settling.
        assertEquals(0, exitStatus { service.withIntent(stop).startCommand(0, 2) })
        settle()
        assertTrue(session.selectAllTabs().isEmpty())
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(shadowOf(service.get()).isForegroundStopped)
        assertTrue(IncognitoClearer.getInstance().preferences.getBoolean("cleared", false))
    }

    @Test
    fun theFinisherServiceEndsTheSessionTooAndSwipingTheTaskAwayOnlyClearsIt() {
        openTab()
        // Created without a start command, as the system would have it while tabs are open.
        val service = Robolectric.buildService(IncognitoService::class.java).create()
        // Removing the task clears the tabs but does not stop the service.
        service.get().onTaskRemoved(Intent())
        settle()
        assertTrue(session.selectAllTabs().isEmpty())
        assertFalse(shadowOf(service.get()).isStoppedBySelf)

        openTab()
        val finisher = Robolectric.buildService(IncognitoFinisherService::class.java).create()
        // The finisher service, given "start", clears the tabs, stops itself and exits with status
        // 0.
        assertEquals(0, exitStatus { finisher.withIntent(Intent("start")).startCommand(0, 1) })
        settle()
        assertTrue(session.selectAllTabs().isEmpty())
        assertTrue(shadowOf(finisher.get()).isStoppedBySelf)
    }

    @Test
    fun onlyTheIncognitoProcessGivesTheWebViewItsOwnDataDirectory() {
        // A hidden Android class reached by reflection. getDataDirectorySuffix returns the suffix
        // set for this process, or null.
        val factory = Class.forName("android.webkit.WebViewFactory")
        IncognitoHooksFactory.create().init()
        assertNull(ReflectionHelpers.callStaticMethod<String>(factory, "getDataDirectorySuffix"))
        // A process name ending in ":incognito" must make the hook set the "incognito" suffix.
        ShadowApplication.setProcessName(app.packageName + ":incognito")
        try {
            IncognitoHooksFactory.create().init()
            assertEquals("incognito", ReflectionHelpers.callStaticMethod<String>(factory, "getDataDirectorySuffix"))
        } finally {
            ShadowApplication.setProcessName(app.packageName)
            // Restores the process name and clears the static suffix, so neither carries into
            // later tests.
            ReflectionHelpers.setStaticField(factory, "sDataDirectorySuffix", null)
        }
    }
}
