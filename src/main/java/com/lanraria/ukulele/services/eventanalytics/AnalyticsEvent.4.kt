package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed: all event types live here, so a `when` over AnalyticsEvent can be exhaustive.
 */
sealed class AnalyticsEvent {

    data class practiceChordReferenceClicked(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val chord: String
    ) : AnalyticsEvent()

    /**
     * Unlike the clicked event, every field is required, so a launch needs a known song and a
     * reason.
     */
    data class practiceChordReferenceLaunched(
        val songID: String,
        val songName: String,
        val artist: String,
        val chord: String,
        val reason: String
    ) : AnalyticsEvent()

    data class practiceChordFinished(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null
    ) : AnalyticsEvent()

    data class practiceChordExit(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null
    ) : AnalyticsEvent()

    data class practiceStrum(
        val songID: String,
        val songName: String,
        val artist: String
    ) : AnalyticsEvent()

    data class practiceStrumPlayClicked(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null
    ) : AnalyticsEvent()

    /**
     * Only `on` has no default, so every caller must state it.
     */
    data class practiceStrumReference(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null,
        val on: Boolean
    ) : AnalyticsEvent()

}
