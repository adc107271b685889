package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed, so every event is declared in this file and a `when` over AnalyticsEvent can cover all
 * cases; a new subclass must be handled by each such `when` that has no else branch.
 */
sealed class AnalyticsEvent {
    /**
     * Start Practice Song Events
     */
    data class practiceSongExit(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    data class practiceSongResultRestart(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    data class practiceSongResultReplay(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    data class practiceSongResultGotoNextLevel(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    data class practiceSongResultExit(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    /**
     * Events without a payload are singleton objects, so every use is the same instance.
     */
    object uploadFailCancel : AnalyticsEvent()

    object uploadFailTryAgain : AnalyticsEvent()

    object showQuestionnaire : AnalyticsEvent()

    data class questionnaireAnswer(val question: String, val answer: Boolean) : AnalyticsEvent()

    data class questionnaireSkipped(val questionAnswered: Int) : AnalyticsEvent()

    /**
     * Start Practice Tuner Events
     */
    data class tunerStarted(val mode: String) : AnalyticsEvent()

}
