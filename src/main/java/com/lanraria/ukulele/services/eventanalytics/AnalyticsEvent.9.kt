package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed, so every subtype lives in this file and a when over events can be exhaustive; adding a
 * subtype stops such when expressions without an else branch from compiling.
 */
sealed class AnalyticsEvent {

    // String Tuning
    data class autoManualValueChanged(val to: String) : AnalyticsEvent()
    data class stringTuned(val note: String) : AnalyticsEvent()
    data class noteButtonClicked(val note: String) : AnalyticsEvent()

    /**
     * Events with no payload are singleton objects, so every use is the same instance.
     */
    object skipTuningButtonClicked : AnalyticsEvent()
    object continueToTuning : AnalyticsEvent()
    object imInTune : AnalyticsEvent()
    object iDontHaveUkulele : AnalyticsEvent()

    object retune : AnalyticsEvent()
    object continueToSong : AnalyticsEvent()

    object tuneLaterBack : AnalyticsEvent()
    object tuneLaterOK : AnalyticsEvent()
    object tunerBackButtonClicked : AnalyticsEvent()

    object replayTunerVideoClicked : AnalyticsEvent()

    // Video Playback
    data class videoLaunched(val videoName: String, val volume: Float) : AnalyticsEvent()
    data class videoPlay(val videoName: String) : AnalyticsEvent()
    data class videoPause(val videoName: String) : AnalyticsEvent()
    data class videoVolumeChanged(val videoName: String, val value: Float) : AnalyticsEvent()
    data class videoTimeScrolled(
        val videoName: String,
        val time: Int,
        val completion: Int
    ) : AnalyticsEvent()

    data class videoBackClicked(val videoName: String) : AnalyticsEvent()

    // Subscribe Page
    data class subscribePageOpen(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val timeRemaining: Double,
        val reason: String
    ) : AnalyticsEvent()

    object subscribePageBack : AnalyticsEvent()
    data class subcribeButtonClicked(
        val plan: String,
        val value: String,
        val reason: String
    ) : AnalyticsEvent()

}
