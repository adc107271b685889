/*
 * Opens TestActivity with no extras and clicks its startTimerButton twice, expecting the text to
 * read Pause after the first click and Resume after the second.
 */
package com.lanraria.ukulele.practice

import android.widget.Button
import com.lanraria.ukulele.R
import com.lanraria.ukulele.practiceSong.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    @Test
    fun opensAndItsButtonTogglesPauseAndResume() {
        val button = Robolectric.buildActivity(TestActivity::class.java).setup().get().findViewById<Button>(R.id.startTimerButton)
        button.performClick()
        assertEquals("Pause", button.text)
        button.performClick()
        assertEquals("Resume", button.text)
    }
}
