package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed, so a when over events can be exhaustive and must cover any newly added subtype.
 */
sealed class AnalyticsEvent {

    /**
     * Null for every event except customEvent, the only subtype that overrides it; fields of the
     * other data classes are not copied into params.
     */
    open val params: Map<String, Any>? = null

    data class subscriptionConfirm(val reason: String) : AnalyticsEvent();
    data class SubscribeComingSoonkeepMePosted(val email: String) : AnalyticsEvent()
    object subscribeComingSoonClose : AnalyticsEvent()


    object setAudioCategoryFailure : AnalyticsEvent()

    data class submitFeedback(val feedback: String, val email: String) : AnalyticsEvent()
    object closeFeedback : AnalyticsEvent()
    data class enjoyingUkulele(val yes: Boolean) : AnalyticsEvent()
    data class rateUkulele(val yes: Boolean) : AnalyticsEvent()
    data class loadingProgress(val progress: Int) : AnalyticsEvent()
    object loadingPreparation : AnalyticsEvent()
    object loadingPreparationFinished : AnalyticsEvent()
    object loadingTimeoutReached : AnalyticsEvent()
    object userIsReachable : AnalyticsEvent()
    object userIsUnreachable : AnalyticsEvent()
    data class practiceStrummingStage(
        val pattern: String,
        val speed: Double,
        val progress: Int
    ) : AnalyticsEvent()

    /**
     * Params are passed through exactly as given, and may be null.
     */
    data class customEvent(val title: String, override val params: Map<String, Any>?) : AnalyticsEvent()


    object finishedFirstSong : AnalyticsEvent()
    object finishedSecondSong : AnalyticsEvent()
    object finished5songs : AnalyticsEvent()

    object finishedAllSongs : AnalyticsEvent()
    data class finishedNumberOfSongs(val numberOfSongs: Int) : AnalyticsEvent()

    object playedFirstChordCorrect : AnalyticsEvent()
    object playedSecondChordCorrect : AnalyticsEvent()


    object returnedDay1 : AnalyticsEvent()
    object returnedDay2 : AnalyticsEvent()
    object returnedDay5 : AnalyticsEvent()
    object returnedWeek1 : AnalyticsEvent()
    object returnedWeek2 : AnalyticsEvent()
    data class returnedOn(val day: Int) : AnalyticsEvent()


    object leftAfter1 : AnalyticsEvent()
    object leftAfter2 : AnalyticsEvent()
    object leftAfter5 : AnalyticsEvent()
    object leftAfter7 : AnalyticsEvent()
    /**
     * No range check here: zero or negative day counts are accepted.
     */
    data class leftAfter(val numberOfDays: Int) : AnalyticsEvent()

}
