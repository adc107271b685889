/*
 * Checks that the app starts through its real launcher path under Robolectric. The package's
 * launch intent must name LoadingActivity, and that activity, built from the intent, must show its
 * window with the loading progress bar visible.
 */
package com.lanraria.ukulele

import android.app.Activity
import android.view.View
import com.lanraria.ukulele.loading.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun theLauncherActivityStarts_withTheRealApplication() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is UkuleleApplication)
        // The launch intent comes from the manifest's launcher entry, so this fails if another
        // activity becomes the launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoadingActivity::class.java.name, launch.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        assertTrue(activity.window.decorView.isShown)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingProgressBar).visibility)
    }
}
