package com.lanraria.ukulele.services.eventanalytics

import android.content.SharedPreferences
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.utils.DateFunctions
import com.lanraria.ukulele.utils.Keys
import java.util.Date
import kotlin.math.floor

/**
 * Collection of functions for analytics events that need their own calculations and storage.
 */
class SpecialAnalyticsEventFunctions {

    companion object {
        private const val TAG = "SpecialAnalyticsEventFunction"

        val FIRST_CHORD_CORRECT = "firstChordCorrect"
        val SECOND_CORD_CORRECT = "secondChordCorrect"
        val FIRST_MEANINGFUL_EVENT = "firstMeaningfulEvent"
        val LAST_MEANINGFUL_EVENT = "lastMeaningfulEvent"
        val STREAK = "dailyStreak"
        /**
         * Durations here are in seconds. Date.time is in milliseconds, so differences are divided
         * by 1000 before they are compared with these values.
         */
        val DAY = 86400L
        val TWO_DAYS = DAY * 2
        val FIVE_DAYS = DAY * 5
        val WEEK = DAY * 7
        val TWO_WEEKS = WEEK * 2
        val THREE_WEEKS = WEEK * 3

        fun finishedSong(songsData: Map<Song, List<Pair<Take, SongScore?>>>): Int {
            var finishedSongs = 0
            for (song in songsData.keys) {
                val songMetaInformation = songsData[song] ?: emptyList()
                // A song counts as finished if any of its takes was played in MasterSong mode and
                // scored strictly above SCORE_THRESHOLD. A null score never counts. Once acc is
                // true it stays true.
                val finished = songMetaInformation.fold(false) { acc, it ->
                    if (acc || (it.second?.let { score -> score.score.compareTo(Keys.SCORE_THRESHOLD) } ?: 0) > 0 && it.first.mode == Level.MasterSong.name) {
                        return@fold true
                    } else {
                        return@fold false
                    }
                }
                finishedSongs += if (finished) 1 else 0
            }
            return finishedSongs
        }

        fun countOfNonEmptySongs(songs: List<Song>): Int {
            var nonEmptySongs = 0
            songs.forEach {
                nonEmptySongs += if (!it.empty) 1 else 0
            }
            return nonEmptySongs
        }

        /**
         * Shared preference is used to store whether the user already answered the first chord correctly.
         *
         * @return - true if it's the first time user answered correctly on the first chord or false if it's not the first time
         */
        fun firstChordCorrect(sharedPreference: SharedPreferences): Boolean {
            // The flag is read before it is written, so only the first call ever returns true.
            val alreadyAnswered = sharedPreference.getBoolean(FIRST_CHORD_CORRECT, false)
            sharedPreference.edit().putBoolean(FIRST_CHORD_CORRECT, true).apply()
            return !alreadyAnswered
        }

        /**
         * Shared preference is used to store whether the user already answered the second chord correctly.
         *
         * @return - true if it's the first time user answered correctly on the second chord or false if it's not the first time
         */
        fun secondChordCorrect(sharedPreference: SharedPreferences): Boolean {
            val alreadyAnswered = sharedPreference.getBoolean(SECOND_CORD_CORRECT, false)
            sharedPreference.edit().putBoolean(SECOND_CORD_CORRECT, true).apply()
            return !alreadyAnswered
        }

        /**
         * Tracks the first and last meaningful events and the daily streak, then reports
         * whether an event was triggered, the days since the first event and the streak.
         */
        fun returnedToApp(
            sharedPreference: SharedPreferences,
            currentDate: Date = Date(),
            callback: (eventTriggered: Boolean, daysSinceFirstEvent: Int, endedStreak: Int) -> Unit
        ) {
            // Every call counts as a meaningful event
            var actualStreakCounter = 0
            var triggeredAnalyticEvent = false
            val millisecondsPerSecond = 1000

            val firstMeaningfulEvent = sharedPreference.getString(FIRST_MEANINGFUL_EVENT, "")
            // A missing or empty value means no event was recorded yet, so the current date
            // becomes the first event.
            if (firstMeaningfulEvent.isNullOrEmpty()) {
                sharedPreference.edit().putString(FIRST_MEANINGFUL_EVENT, DateFunctions.formatDateISO8601(currentDate))
                    .apply()
                triggeredAnalyticEvent = true
            }
            val lastMeaningfulEvents = sharedPreference.getString(LAST_MEANINGFUL_EVENT, "")
            if (lastMeaningfulEvents.isNullOrEmpty()) {
                sharedPreference.edit().putString(LAST_MEANINGFUL_EVENT, DateFunctions.formatDateISO8601(currentDate))
                    .apply()
                triggeredAnalyticEvent = true
            }

            // Parse the stored first and last meaningful event dates
            val firstDate = DateFunctions.formatStringToDateISO8601(sharedPreference.getString(FIRST_MEANINGFUL_EVENT, "") ?: "")
            val lastDate = DateFunctions.formatStringToDateISO8601(sharedPreference.getString(LAST_MEANINGFUL_EVENT, "") ?: "")

            // Counts whole days since the first event, rounded down. For example, 36 hours is 1.5
            // days, which gives 1.
            val daysSinceFirstEvent = floor(((currentDate.time - (firstDate?.time ?: 0L)) / millisecondsPerSecond.toDouble() / DAY.toFloat())).toInt()
            // Must be computed before the last-event date is overwritten below. For example, a
            // 30-hour gap gives 108000 s.
            val timePassedFromLastEvent: Double = (currentDate.time - (lastDate?.time ?: 0L)) / millisecondsPerSecond.toDouble()

            // Update last meaningful event to the currentDate
            sharedPreference.edit().putString(LAST_MEANINGFUL_EVENT, DateFunctions.formatDateISO8601(currentDate)).apply()
            // A gap of two days or more ends the streak. The old count (1 if none was stored) is
            // reported and the stored streak resets to 1. A gap between one and two days only
            // increments the stored streak, and a gap under a day leaves it unchanged.
            if (timePassedFromLastEvent >= TWO_DAYS) {
                triggeredAnalyticEvent = true
                actualStreakCounter = sharedPreference.getInt(STREAK, 1)
                sharedPreference.edit().putInt(STREAK, 1).apply()
            } else if (timePassedFromLastEvent >= DAY) {
                // Returned on the next day: extend the streak
                triggeredAnalyticEvent = true
                val streakCount = sharedPreference.getInt(STREAK, 1) + 1
                sharedPreference.edit().putInt(STREAK, streakCount).apply()
            }

            // endedStreak is nonzero only when a streak just ended.
            callback(triggeredAnalyticEvent, daysSinceFirstEvent, actualStreakCounter)
        }

    }
}
