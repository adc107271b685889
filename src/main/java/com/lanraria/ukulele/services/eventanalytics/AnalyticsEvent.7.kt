package com.lanraria.ukulele.services.eventanalytics

// Analytics event types, including those that record practice-song activity
// (tempo, time, completion, finish and score).
sealed class AnalyticsEvent() {

    // Practice sheetMusic
    data class practiceSongTempo(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val tempo : Int) : AnalyticsEvent()
    /**
     * Holds only the song fields and no duration value.
     */
    data class practiceSongTime(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String) : AnalyticsEvent()
    /**
     * Nothing here limits percentage to 0..100; callers must keep it in range.
     */
    data class practiceSongCompletion(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val percentage : Int) : AnalyticsEvent()
    data class practiceSongFinished(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val numberOfPauseClicked : Int) : AnalyticsEvent()
    /**
     * chordScore and rhythmScore default to null, so callers can omit them; as data-class fields
     * they still count in equals and hashCode.
     */
    data class practiceSongScore(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val score : Int, val chordScore : Int? = null, val rhythmScore : Int? = null) : AnalyticsEvent()
}
