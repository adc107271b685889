/*
 * Runs the subscription paywall end to end under Robolectric. Setup seeds three songs and
 * remote-config cohorts that turn on subscription mode with s2 as the paywall song. Each test then
 * drives the home screen or MonetizationActivity and checks which screen starts next. Billing
 * comes either from the app's own service with no store present, or from a FakeBillingClient
 * installed into app.billingService. Subscription state is read from or written to shared
 * preferences, and the helpers lay the home list out at a fixed size so its rows exist before a
 * test looks them up by song name.
 */
package com.lanraria.ukulele.monitization

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.home.HomeActivity
import com.lanraria.ukulele.level.LevelActivity
import com.lanraria.ukulele.level.LevelTestData.addSongs
import com.lanraria.ukulele.level.LevelTestData.app
import com.lanraria.ukulele.level.LevelTestData.clean
import com.lanraria.ukulele.level.LevelTestData.cohort
import com.lanraria.ukulele.level.LevelTestData.idleUntil
import com.lanraria.ukulele.level.LevelTestData.song
import com.lanraria.ukulele.loading.idleFor
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.ui.SubscribeButton
import com.lanraria.ukulele.ui.SubscriptionState
import com.lanraria.ukulele.utils.Keys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonetizationTest {
    /**
     * Rows are later found by the text "Song s3", so the tests rely on song() naming each song
     * that way.
     */
    private val songs = listOf(song("s1", 1), song("s2", 2), song("s3", 3))

    @Before
    fun monetizationOn() {
        // clean() runs first so the songs and cohorts below start from an empty state.
        clean()
        addSongs(*songs.toTypedArray())
        cohort(ConfigParam.unlockableSongs, true)
        cohort(ConfigParam.monetizationMode, "subscription")
        cohort(ConfigParam.paywallSongId, "s2")
        cohort(ConfigParam.levelsToUnlock, 3)
        // JSON map from plan name to product id; FakeBillingClient ignores which ids are queried
        // and returns whatever SKUs it was given.
        cohort(ConfigParam.availableSubscriptions, """{"monthly":"Uke_Monthly","yearly":"uke_yearly"}""")
    }

    /**
     * setup() runs create, start and resume; idleFor(100) then lets the first frames and posted
     * work run before any view is read.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { idleFor(100) } // the first frames

    /**
     * A RecyclerView only attaches rows once it is laid out, so the list is measured and laid out
     * at 1080 by 10000 px, tall enough to attach all three rows.
     */
    private fun list(home: HomeActivity) = home.findViewById<RecyclerView>(R.id.recycler_view).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 10000)
    }

    /**
     * The list is laid out again on each call; first throws NoSuchElementException if no attached
     * row shows that name.
     */
    private fun row(home: HomeActivity, name: String): View = list(home).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.song_name)?.text == name }
    }

    /** Home shows a locked song with its own row layout (view type 3). */
    private fun locked(home: HomeActivity, name: String) = list(home).getChildViewHolder(row(home, name)).itemViewType == 3

    private fun badge(home: HomeActivity) = home.findViewById<SubscribeButton>(R.id.subscription_badge)

    @Test
    fun aLockedSongPastThePaywallSongOpensThePaywall() {
        val home = home()
        // s3 comes after the paywall song s2, so the tap is expected to open MonetizationActivity
        // instead of the level.
        row(home, "Song s3").performClick()
        val paywall = shadowOf(home).nextStartedActivity
        assertEquals(MonetizationActivity::class.java.name, paywall.component!!.className)
        // No song is passed on, so a purchase here would have no song to open.
        assertNull(paywall.getParcelableExtra<Song>(Keys.KEY_SONG))

        // No Play Store here: billing answers unavailable, so no options and the subscribe tap buys nothing.
        val activity = Robolectric.buildActivity(MonetizationActivity::class.java, paywall).setup().get()
        activity.findViewById<View>(R.id.subscribeButton).performClick()
        assertFalse(activity.isFinishing)
        // Cancel finishes the paywall without starting any other screen.
        activity.findViewById<View>(R.id.cancel_button).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun thePaywallShowsBothOptionsAndAPurchaseOpensThePassedSong() {
        // The monthly SKU has a two-week trial (P2W), which is shown as 14 days; the yearly SKU
        // has none.
        val fake = FakeBillingClient(skus = listOf(FakeBillingClient.sku("uke_monthly", "7.99", "P2W"), FakeBillingClient.sku("uke_yearly", "47.99", "")))
            .installIn(app.billingService)
        // songs[1] is s2, the song the paywall should open after a purchase.
        val intent = Intent(app, MonetizationActivity::class.java).putExtra(Keys.KEY_SONG, songs[1])
        val activity = Robolectric.buildActivity(MonetizationActivity::class.java, intent).setup().get()

        val texts = listOf(R.id.sub_option_1, R.id.sub_option_2).flatMap { id ->
            listOf(R.id.title, R.id.subtitle).map { activity.findViewById<View>(id).findViewById<TextView>(it).text.toString() } }
        // Yearly per month is 47.99 / 12 = 3.999, shown as 4.00. The saving is 1 - 47.99 / (7.99 *
        // 12) = 1 - 47.99 / 95.88, about 49.95%, shown as 49%.
        assertEquals(listOf("14 days free trial", "USD 7.99 / Month after 2 weeks",
            "USD 47.99 / Year", "USD 4.00 / Month billed anually - SAVE 49%"), texts)

        activity.findViewById<View>(R.id.sub_option_2).performClick()
        // Tapping the second option selects the yearly SKU.
        assertEquals("uke_yearly", activity.selectedSubSku.sku)
        activity.findViewById<View>(R.id.subscribeButton).performClick()
        // The fake only counts the launch; no purchase arrives until the test sends one.
        assertEquals(1, fake.launchedFlows)

        // Acts out Play delivering a purchase by calling the service's purchase listener directly
        // with an OK result.
        app.billingService.onPurchasesUpdated(fake.ok, mutableListOf(FakeBillingClient.purchase("uke_yearly")))
        // Runs the main-thread work that the purchase update posts; only after that are
        // acknowledgement and the level screen expected.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fake.acknowledged)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LevelActivity::class.java.name, next.component!!.className)
        assertEquals(songs[1], next.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnpaidPurchaseStaysUnsubscribedAfterTheServerValidatesIt() {
        // The fake reports an unacknowledged monthly purchase, which gives the app a receipt to
        // validate.
        FakeBillingClient(purchases = listOf(FakeBillingClient.purchase("uke_monthly"))).installIn(app.billingService)
        val home = home()
        row(home, "Song s3").performClick()
        // Hands RESULT_OK from the paywall back to home as if the user had subscribed, which is
        // expected to start receipt validation.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, Intent())
        assertTrue(home.validatingReceipt)

        // idleUntil keeps running work until validation ends.
        idleUntil { !home.validatingReceipt }
        assertFalse(home.validatingReceipt)
        // The stored key shows that the validation answer was saved, yet isValidSubscription stays
        // false.
        assertTrue(app.sharedPreferences.contains(Keys.KEY_VALID_SUBSCRIPTION))
        assertFalse(app.monetizationService.isValidSubscription())
        assertEquals(SubscriptionState.NOT_SUBSCRIBED, badge(home).currentSubscriptionState)
        assertTrue(locked(home, "Song s3"))
    }

    @Test
    fun aStoredValidSubscriptionShowsTheSubscribedBadgeAndUnlocksEverySong() {
        // Stores the valid flag with an expiry one day ahead (86,400,000 ms).
        app.sharedPreferences.edit().putBoolean(Keys.KEY_VALID_SUBSCRIPTION, true)
            .putLong(Keys.KEY_SUBSCRIPTION_EXPIRY_DATE, Calendar.getInstance().timeInMillis + 86_400_000).apply()
        val home = home()
        val badge = badge(home)
        assertEquals(SubscriptionState.SUBSCRIBED, badge.currentSubscriptionState)
        assertFalse(locked(home, "Song s3"))
        assertEquals(View.INVISIBLE, row(home, "Song s3").findViewById<View>(R.id.unlocked).visibility)

        // Tapping the badge is expected to switch its text to the expiry date; 600 ms lets that
        // change run.
        badge.performClick()
        idleFor(600)
        assertEquals("Ends in ${app.monetizationService.expirationDate}", badge.textToWrite)

        // A subscriber's tap on a song past the paywall opens the level screen directly.
        row(home, "Song s3").performClick()
        assertEquals(LevelActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Once the stored expiry has passed, the same flag no longer counts.
        app.sharedPreferences.edit().putLong(Keys.KEY_SUBSCRIPTION_EXPIRY_DATE, Calendar.getInstance().timeInMillis - 1).apply()
        // home() builds a fresh HomeActivity, which reads the expiry that has now passed.
        assertEquals(SubscriptionState.NOT_SUBSCRIBED, badge(home()).currentSubscriptionState)
    }
}
