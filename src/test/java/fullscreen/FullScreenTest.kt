package fullscreen

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import com.talvelor.browserq.R
import com.talvelor.browserq.engine.BrowserEngineHelper
import com.talvelor.browserq.pictureinpicture.PipLegacyController
import com.talvelor.browserq.tabs.view.BrowserActivity
import executor.ThreadPools
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FullScreenTest.PipWindow::class])
class FullScreenTest {
    /** Plays the system: keeps the params the activity gives for picture-in-picture. */
    @Implements(Activity::class)
    class PipWindow : ShadowActivity() {
        var params: PictureInPictureParams? = null

        @Implementation
        fun setPictureInPictureParams(params: PictureInPictureParams) {
            this.params = params
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<BrowserActivity>? = null
    private var hidden = 0
    private val callback = WebChromeClient.CustomViewCallback { hidden++ }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        settle()
        BrowserEngineHelper.getRegularTabSession().reset()
    }

    private fun settle() = repeat(4) {
        for (pool in listOf<ThreadPoolExecutor>(ThreadPools.IoPools.EXECUTOR, ThreadPools.Serial.EXECUTOR)) {
            while (pool.completedTaskCount < pool.taskCount) Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(): BrowserActivity {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://video.example/")).setClass(app, BrowserActivity::class.java)
        controller = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup()
        settle()
        return controller!!.get()
    }

    private fun BrowserActivity.chrome() = shadowOf(webContentAgent.currentWebView()!!).webChromeClient
    private fun BrowserActivity.pip() = (shadowOf(this) as PipWindow).params

    @Test
    fun aPlayedFullScreenVideoEntersPictureInPictureOnUserLeave() {
        val activity = start()
        val video = View(activity)
        activity.chrome().onShowCustomView(video, callback)

        assertSame(activity.window.decorView, video.parent)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.root).visibility)
        assertTrue(video.keepScreenOn)
        // From API 31 the system enters picture-in-picture by itself when the user leaves.
        assertTrue(activity.pip()!!.isAutoEnterEnabled)
        // One full-screen view at a time: the page is told a second one closed.
        val second = View(activity)
        activity.chrome().onShowCustomView(second, callback)
        assertEquals(1, hidden)
        assertNull(second.parent)

        activity.chrome().onHideCustomView()
        assertNull(video.parent)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.root).visibility)
        assertFalse(activity.pip()!!.isAutoEnterEnabled)
        controller!!.userLeaving()
        assertFalse(activity.isInPictureInPictureMode)
    }

    @Test
    fun beforeApi31LeavingEntersPictureInPictureOnlyWhileAVideoIsFullScreen() {
        val activity = start()
        val legacy = PipLegacyController(activity, activity.fullScreenAgent)
        legacy.onCreate()

        legacy.enterPictureInPicture()
        assertFalse(activity.isInPictureInPictureMode)

        activity.chrome().onShowCustomView(View(activity), callback)
        legacy.enterPictureInPicture()
        assertTrue(activity.isInPictureInPictureMode)
        legacy.leavePictureInPicture()
    }
}
