/*
 * Launches ResultActivity with a result JSON built by launch and checks what the screen shows and
 * where its buttons lead. The first test walks a table of totals through the star images, the
 * visibility of the next button and the message text. The other tests check the rhythm/chords
 * selector and the intents started by restart and next. Each launch builds a new activity, so the
 * table rows share no state.
 */
package com.lanraria.ukulele.practice

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.home.HomeActivity
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.playSong.PlaySongActivity
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.result.ResultActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.utils.Keys
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {

    /**
     * The application is cast to UkuleleApplication, so these tests run against the app's own
     * application class.
     */
    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    /**
     * This same value is compared with the unparcelled song extra after restart.
     */
    private val song = Song("1", "Porch Light Stroll", "The Sunday Pickers", 1, false, true, false,
        "porch-light-stroll.mid", true, null, false, "porch-light-stroll.mxl", true, "2025-01-10T09:00:00Z")

    @Test
    fun starsNextButtonAndMessageFollowTheThresholds() {
        // total to (stars, next shown, message): stars light at >= a threshold, messages need more
        val cases = listOf(
            Triple(0.95, Level.PracticeChords, Triple(3, true, R.string.three_stars_response)),
            Triple(0.9, Level.PracticeChords, Triple(3, true, R.string.two_stars_response)),
            Triple(0.75, Level.PracticeChords, Triple(2, true, R.string.one_stars_response)),
            Triple(0.7, Level.MasterSong, Triple(1, true, R.string.one_stars_response_master_song)),
            Triple(0.6, Level.PracticeChords, Triple(1, true, R.string.you_are_almost_there)),
            Triple(0.5, Level.PracticeChords, Triple(0, false, R.string.you_are_almost_there)),
            Triple(0.3, Level.PracticeChords, Triple(0, false, R.string.keep_going_with_more_practice)),
            Triple(0.1, Level.PracticeChords, Triple(0, false, R.string.do_not_worry_practice_makes_perfect)),
        )
        // In the table, next is visible exactly when at least one star lights. A total of 0.9
        // lights three stars but gets the two-star message, and MasterSong at 0.7 gets its own
        // message.
        for ((total, level, expected) in cases) {
            val result = launch(total, level)
            // A star counts as lit only when its drawable was created from star_orange.
            val stars = listOf(R.id.star1ImageView, R.id.star2ImageView, R.id.star3ImageView)
                .count { shadowOf(result.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.star_orange }
            val next = result.findViewById<View>(R.id.nextButton).visibility == View.VISIBLE
            val message = result.findViewById<TextView>(R.id.messageTextView).text.toString()
            // The total is used as the failure message, so a failing row names itself.
            assertEquals("$total", Triple(expected.first, expected.second, result.getString(expected.third)), Triple(stars, next, message))
        }
    }

    @Test
    fun selectorShowsOnlyWhenChordAndRhythmScoresExist() {
        // Without a rhythmScore entry the selector is gone, and launch adds that entry only when
        // rhythm is true.
        assertEquals(View.GONE, launch(0.8).findViewById<View>(R.id.rhythm_chords_selector).visibility)
        assertEquals(View.VISIBLE, launch(0.8, rhythm = true).findViewById<View>(R.id.rhythm_chords_selector).visibility)
    }

    @Test
    fun restartStartsTheSameLevelAndNextGoesHomeAfterTheLastLevel() {
        val chords = launch(0.8)
        // At PracticeChords, restart reopens PracticeChordsActivity with the same song and
        // finishes this screen.
        chords.findViewById<View>(R.id.restartButton).performClick()
        val again = shadowOf(chords).nextStartedActivity
        assertEquals(PracticeChordsActivity::class.java.name, again.component!!.className)
        assertEquals(song, again.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertTrue(chords.isFinishing)

        // At PracticeSongSlow, restart goes to PlaySongActivity instead and carries the level
        // along.
        val slow = launch(0.8, Level.PracticeSongSlow)
        slow.findViewById<View>(R.id.restartButton).performClick()
        val play = shadowOf(slow).nextStartedActivity
        assertEquals(PlaySongActivity::class.java.name, play.component!!.className)
        assertEquals(Level.PracticeSongSlow, play.getParcelableExtra<Level>(Keys.KEY_LEVEL))

        val first = launch(0.8)
        // After this level, next starts no activity and only finishes this one.
        first.findViewById<View>(R.id.nextButton).performClick()
        assertNull(shadowOf(first).nextStartedActivity)
        assertTrue(first.isFinishing)

        val last = launch(0.8, Level.MasterSong)
        // After MasterSong, next opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        last.findViewById<View>(R.id.nextButton).performClick()
        val home = shadowOf(last).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    /**
     * Puts the score as a JSON string under "result". score.total and chordScore.total both take
     * total, everyChord holds C at total and F at 1.0, and rhythmScore is added only on request.
     * setup() runs create, start and resume, so the views are filled before they are read.
     */
    private fun launch(total: Double, level: Level = Level.PracticeChords, rhythm: Boolean = false): ResultActivity {
        val score = JSONObject().put("total", total)
            .put("chordScore", JSONObject().put("total", total).put("everyChord", JSONObject().put("C", total).put("F", 1.0)))
        if (rhythm) score.put("rhythmScore", JSONObject().put("total", total))
        val intent = Intent(app, ResultActivity::class.java).putExtra("result", JSONObject().put("score", score).toString())
            .putExtra(Keys.KEY_SONG, song).putExtra(Keys.KEY_LEVEL, level)
        return Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
    }
}
