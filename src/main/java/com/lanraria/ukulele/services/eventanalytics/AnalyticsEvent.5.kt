package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed: a when over AnalyticsEvent that covers these subclasses is exhaustive without an else
 * branch.
 */
sealed class AnalyticsEvent {
    /**
     * Song and exercise fields default to null, so callers set only whichever context applies; on
     * has no default and must always be given.
     */
    data class practiceStrumMetronome(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null,
        val on: Boolean,
    ) : AnalyticsEvent()

    data class practiceStrumPauseClicked(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null,
    ) : AnalyticsEvent()

    data class practiceStrumExit(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null,
    ) : AnalyticsEvent()

    data class practiceSong(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    data class selectSongLevel(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    data class practiceSongReference(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String,
        val on: Boolean
    ) : AnalyticsEvent()
}
