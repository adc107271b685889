package com.lanraria.ukulele.services.eventanalytics

// Event types for practising a song (metronome, chord swipe, play, pause, resume and reset).
sealed class AnalyticsEvent {
    /**
     * Data-class equality means two events with identical fields compare equal, so repeated taps
     * cannot be told apart by value.
     */
    data class practiceSongMetronome(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String, val on: Boolean) : AnalyticsEvent()
    data class practiceSongChordSwipe(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String, val direction: String) : AnalyticsEvent()
    /**
     * Play, pause, resume and reset share identical fields, so only the subclass type tells them
     * apart.
     */
    data class practiceSongPlay(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
    data class practiceSongPause(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
    data class practiceSongResume(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
    data class practiceSongReset(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
}
