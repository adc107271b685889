package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed, so every exhaustive `when` over events must handle each subclass; adding one here forces
 * those sites to change.
 */
sealed class AnalyticsEvent {

    object appOpen: AnalyticsEvent()
    object appClosed: AnalyticsEvent()
    object playSongsSelected: AnalyticsEvent()
    object practiceAndLearnSelected: AnalyticsEvent()
    object practiceChordsSelected: AnalyticsEvent()
    object practiceStrummingSelected: AnalyticsEvent()
    object practiceAndLearnExited: AnalyticsEvent()
    object exerciseScreenExited: AnalyticsEvent()
    data class practiceChord(val songID: String, val songName: String, val artist: String) :
        AnalyticsEvent()

    /**
     * The song fields default to null, so this event can be built from just correctly and chord.
     */
    data class practiceChordPlayed(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val correctly: Boolean,
        val chord: String
    ) : AnalyticsEvent()

    data class homeSelectSong(
        val songID: String,
        val songName: String,
        val artist: String,
        val currentlyLearning: Boolean
    ) : AnalyticsEvent()

    data class homeSelectSongExit(
        val songID: String,
        val songName: String,
        val artist: String
    ) : AnalyticsEvent()

    data class exerciseSelected(
        val exerciseID: String,
        val type: String,
        val level: Short,
        val exerciseName: String
    ) :
        AnalyticsEvent()

    /**
     * exerciseName comes before level here, the reverse of exerciseSelected, so positional
     * destructuring differs.
     */
    data class exerciseScore(
        val exerciseID: String,
        val type: String,
        val exerciseName: String,
        val level: Short,
        val score: Short
    ) :
        AnalyticsEvent()

}
