/*
 * The start of the app on its host here. Robolectric stands in for the Android device: this runner
 * (not a test) boots the real UkuleleApplication, launches the manifest's launcher activity, lets the
 * main looper run for `start.seconds` seconds (default 20), starting each activity the app asks for
 * as the system would, then prints the text of the visible views and writes a PNG of the screen
 * (`start.png`, default app/target/screen.png). Run it with scripts/start.sh.
 */
package com.lanraria.ukulele.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var controller = launch(intent)
        // The system's connectivity broadcast, which a device hands a new receiver at once (sticky).
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The looper's clock (and with it the frames, see DeviceStartEnvironment) keeps up with the real one.
        val seconds = (System.getProperty("start.seconds") ?: "20").toLong()
        val start = System.nanoTime()
        var ran = 0L
        while (ran < seconds * 1000) {
            val now = (System.nanoTime() - start) / 1_000_000
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran))
            ran = now
            Thread.sleep(20)
            val next = shadowOf(controller.get()).nextStartedActivity ?: continue
            if (controller.get().isFinishing) controller.pause().stop().destroy() else controller.pause().stop()
            intent = next
            controller = launch(intent)
        }
        val activity = controller.get()
        println("== ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png") ?: "app/target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${png.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): ActivityController<Activity> {
        println("-> ${intent.component?.className}")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
