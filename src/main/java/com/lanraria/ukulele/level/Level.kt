/*
 * Models the six stages of learning a song as singleton Parcelable objects of a sealed class. Each
 * stage maps, through exhaustive when expressions, to a rank, a display title, the stage after it,
 * and optional playback settings. The rank drives ordering through compareTo and equals the
 * stage's index in levels. getNextLevel walks the stages in that same rank order and returns null
 * after MasterSong.
 */
package com.lanraria.ukulele.level

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Levels sort by level rank, not by declaration order, so compareTo and list sorting follow
 * the numbers assigned below.
 */
sealed class Level(val name: String) : Comparable<Level>, Parcelable {
    @Parcelize
    object PracticeChords : Level("Practice Chords")
    @Parcelize
    object PracticeSongSlow : Level("Practice Song Slowly")
    @Parcelize
    object PracticeSongRegular : Level("Practice Song")
    @Parcelize
    object PracticeStrumming : Level("Practice Strumming")
    @Parcelize
    object MasterSongSlow : Level("Master Song Slowly")
    @Parcelize
    object MasterSong : Level("Master Song")

    /**
     * Compares by rank only: for example, MasterSongSlow (4) against PracticeStrumming (3) gives
     * 1, and 0 comes back only for the same stage, since every rank is distinct.
     */
    override fun compareTo(other: Level) = if (this.level > other.level) 1 else if (this.level < other.level) -1 else 0

    /**
     * The label shown on level cards, which for most stages differs from the constructor name.
     */
    val title: String get() {
        return when (this) {
            is MasterSong -> "Perform Original Song"
            is PracticeSongSlow -> "Practice (slow)"
            is MasterSongSlow -> "Play Song Slow"
            is PracticeChords -> "Discover Chords"
            is PracticeStrumming -> "Practice Strumming"
            is PracticeSongRegular -> "Practice (regular)"
        }
    }

    val level: Int get() {
        return when (this) {
            is MasterSong -> 5
            is PracticeSongSlow -> 1
            is MasterSongSlow -> 4
            is PracticeChords -> 0
            is PracticeStrumming -> 3
            is PracticeSongRegular -> 2
        }
    }

    /**
     * Each stage points to the one ranked exactly one higher, so following the chain from
     * PracticeChords visits all six stages in order.
     */
    fun getNextLevel(): Level? {
        return when (this) {
            is MasterSong -> null
            is PracticeSongSlow -> PracticeSongRegular
            is MasterSongSlow -> MasterSong
            is PracticeChords -> PracticeSongSlow
            is PracticeStrumming -> MasterSongSlow
            is PracticeSongRegular -> PracticeStrumming
        }
    }

    /**
     * Only the two slow stages carry a tempo ratio, 0.6; every other stage returns null rather
     * than 1.
     */
    fun getTempoRatio(): Float? {
        return when (this) {
            is MasterSong -> null
            is PracticeSongSlow -> 0.6f
            is MasterSongSlow -> 0.6f
            is PracticeChords -> null
            is PracticeStrumming -> null
            is PracticeSongRegular -> null
        }
    }

    /**
     * Returns true for PracticeChords, PracticeSongSlow and PracticeSongRegular and null, never
     * false, for the rest.
     */
    fun getStrumAtFirstBeatOnly(): Boolean? {
        return when (this) {
            is MasterSong -> null
            is PracticeSongSlow -> true
            is MasterSongSlow -> null
            is PracticeChords -> true
            is PracticeStrumming -> null
            is PracticeSongRegular -> true
        }
    }

    companion object {
        /**
         * Order matches ascending level rank, so each index equals that level's rank.
         */
        val levels : List<Level> get() {
            // The getter builds a new list on every access.
            return listOf(PracticeChords, PracticeSongSlow, PracticeSongRegular, PracticeStrumming, MasterSongSlow, MasterSong)
        }
    }

}
