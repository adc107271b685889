/*
 * Tests the QA screen that overrides remote-config cohort values. The first test picks radio
 * options on the screen and launches a new HomeActivity after each change. The subscription badge
 * must follow the picks only while the local switch is on. The second test goes through
 * configService directly: an unset local value falls back to the remote cohort, a value missing
 * everywhere stays null, and switching off returns the remote value.
 */
package com.lanraria.ukulele.localRemoteConfig

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.home.HomeActivity
import com.lanraria.ukulele.level.LevelTestData.addSongs
import com.lanraria.ukulele.level.LevelTestData.app
import com.lanraria.ukulele.level.LevelTestData.clean
import com.lanraria.ukulele.level.LevelTestData.song
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.utils.Keys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalRemoteConfigActivityTest {

    private fun options(activity: LocalRemoteConfigActivity) =
        activity.findViewById<LinearLayout>(R.id.local_remote_linear_layout).let { layout -> (0 until layout.childCount).map { layout.getChildAt(it) as CohortOption } }

    private fun choice(option: View, text: String): View =
        ((option as ViewGroup).getChildAt(1) as ViewGroup).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
            .first { (it as RadioButton).text == text }

    /**
     * Each call builds a new HomeActivity, so the badge shows the config as read at that launch.
     */
    private fun homeBadge() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .findViewById<View>(R.id.subscription_badge).visibility

    @Test
    fun aCohortPickOnTheQaScreenChangesWhatHomeReadsWhileTheSwitchIsOn() {
        clean()
        addSongs(song("s1", 1), song("s2", 2))
        assertEquals(View.GONE, homeBadge())

        val activity = Robolectric.buildActivity(LocalRemoteConfigActivity::class.java).setup().get()
        // The screen shows the device UUID that UserInformation keeps in the shared preferences.
        assertEquals(UserInformation.getDeviceUUID(app.sharedPreferences), activity.findViewById<TextView>(R.id.device_id_text_view).text.toString())
        val options = options(activity)
        assertEquals(listOf("Songs and levels", "Unlockable songs", "Unlockable levels", "Levels to unlock", "Monetization",
            "Monetization mode", "Paywall song", "Available subscriptions", "Analytics", "Analytics events enabled"), options.map { it.title })

        val switch = activity.findViewById<View>(R.id.qa_enabled_switch)
        // With the switch on, subscription mode and the s2 paywall song show the badge on home.
        // The paywall value is stored as the id "s2", though the button reads "Song s2".
        switch.performClick()
        choice(options.first { it.title == "Monetization mode" }, "subscription").performClick()
        choice(options.first { it.title == "Paywall song" }, "Song s2").performClick()

        assertEquals(View.VISIBLE, homeBadge())
        assertEquals("s2", app.configService.getCohortValue(ConfigParam.paywallSongId))

        // Turning the switch off stores false under KEY_LOCAL_CONFIG_ENABLED, and home drops the
        // badge although the picks remain stored.
        switch.performClick()
        assertEquals(false, app.sharedPreferences.getBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, true))
        assertEquals(View.GONE, homeBadge())
    }

    @Test
    fun theLocalConfigFallsBackToTheRemoteCohortAndKeepsAMissingValueMissing() {
        app.sharedPreferences.edit().putBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, true).apply()
        // With the switch on and nothing picked, the remote value comes back as the string "3"; a
        // parameter with no value anywhere gives null.
        assertEquals("3", app.configService.getCohortValue(ConfigParam.levelsToUnlock))
        assertNull(app.configService.getCohortValue(ConfigParam.sessionLimitInSec))

        app.configService.setCohortValue(ConfigParam.levelsToUnlock, 4)
        assertEquals("4", app.configService.getCohortValue(ConfigParam.levelsToUnlock))
        app.sharedPreferences.edit().putBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, false).apply()
        // With the switch off, the remote value returns as the Int 3 rather than the stored "4",
        // so the returned type differs between the two paths.
        assertEquals(3, app.configService.getCohortValue(ConfigParam.levelsToUnlock))
    }
}
