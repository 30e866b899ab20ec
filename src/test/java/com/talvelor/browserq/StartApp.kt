/*
 * Launches one activity under Robolectric, with native graphics so drawing produces real pixels,
 * and reports what it shows. The class comes from the activity property or, failing that, from the
 * first launcher activity of the package. The intent is a VIEW of the url property or a plain
 * launcher intent. After setup and one idle, it prints the class, the title and the visible texts,
 * then draws the decor view into a bitmap and writes it as a PNG.
 */
package com.talvelor.browserq

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): opens the manifest's launcher, or -Dactivity=<class>, under
 * Robolectric with -Durl=<url> as the VIEW intent's data; prints the activity's class, title and
 * visible texts, and saves its window as target/start.png. Not named *Test: only run on request.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val named = System.getProperty("activity")?.takeIf { it.isNotBlank() }
        // A blank property counts as unset. With no property and no launcher match, the run fails
        // with the error message.
        val className = named ?: context.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo?.name
            ?: error("no launcher activity in the manifest: pass -Dactivity=<class>")
        val url = System.getProperty("url")?.takeIf { it.isNotBlank() }
        // A copy of the launcher intent, so the ACTION_MAIN and CATEGORY_LAUNCHER it carries are
        // kept. setClassName then pins the component in both cases.
        val intent = if (url != null) Intent(Intent.ACTION_VIEW, Uri.parse(url)) else Intent(launcher)
        intent.setClassName(context, className)
        // Class.forName returns an untyped class, and buildActivity needs Class<Activity>.
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        println("activity: ${activity.javaClass.name}")
        println("title: ${activity.title}")
        printTexts(activity.window.decorView)
        val root = activity.window.decorView
        // With the w360dp-h640dp-xhdpi qualifiers the density is 2, so a full-screen decor view is
        // about 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start.png")
        // PNG is lossless, so the quality argument of 100 has no effect. The path is relative to
        // the working directory.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window saved: ${out.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
