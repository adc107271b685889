package com.lanraria.ukulele.services.eventanalytics

/**
 * Each subtype is one analytics event. Events that carry no data are declared as objects, so each
 * is a single shared instance and the `is` checks in name match it directly.
 */
sealed class AnalyticsEvent {

    object appOpen : AnalyticsEvent()

    object appClosed : AnalyticsEvent()

    object playSongsSelected : AnalyticsEvent()

    /**
     * The landing-screen key for this is "LandingScreen.LearnAndPractice", with the words in the
     * reverse order from the subtype name.
     */
    object practiceAndLearnSelected : AnalyticsEvent()

    object practiceChordsSelected : AnalyticsEvent()

    object practiceStrummingSelected : AnalyticsEvent()

    object practiceAndLearnExited : AnalyticsEvent()

    object exerciseScreenExited : AnalyticsEvent()

    /**
     * The two upload-failure events use their own "UploadFail." prefix, although their branches
     * sit among the practice-song keys.
     */
    object uploadFailCancel : AnalyticsEvent()

    object uploadFailTryAgain : AnalyticsEvent()

    /**
     * Reported with the "Home." prefix, not "Questionnaire.", even though it leads into the
     * questionnaire events.
     */
    object showQuestionnaire : AnalyticsEvent()

    object skipTuningButtonClicked : AnalyticsEvent()

    object continueToTuning: AnalyticsEvent()

    object imInTune : AnalyticsEvent()

    object iDontHaveUkulele : AnalyticsEvent()

    object retune : AnalyticsEvent()

    /**
     * Reported as "Tuner.FinishTuning", not under a name matching continueToSong.
     */
    object continueToSong : AnalyticsEvent()

    /**
     * Both tune-later events are reported under the "Tuner." prefix.
     */
    object tuneLaterBack : AnalyticsEvent()

    object tuneLaterOK : AnalyticsEvent()

    object subscribePageBack : AnalyticsEvent()

    /**
     * Because this `when` is an expression over a sealed class with no else branch, the compiler
     * requires a branch for every subtype. Adding a subtype without a branch here fails to
     * compile. The strings, not the Kotlin names, are the keys that get reported. Renaming a
     * subtype keeps its key, while editing a string changes the key recorded for that event.
     * customEvent is the only case whose key is not fixed; it reports its own title.
     */
    val name: String
        get() = when (this) {
            is appOpen -> "App.Open"
            is appClosed -> "App.Close"
            is playSongsSelected -> "LandingScreen.playSongs"
            is practiceAndLearnSelected -> "LandingScreen.LearnAndPractice"
            is practiceAndLearnExited -> "PracticeAndLearn.Exit"
            is practiceChordsSelected -> "PracticeAndLearn.Chords"
            is practiceStrummingSelected -> "PracticeAndLearn.Strumming"
            is exerciseScreenExited -> "PracticeAndLearn.ExerciseListExit"
            is exerciseSelected -> "PracticeAndLearn.ExerciseSelected"
            is exerciseScore -> "PracticeAndLearn.ExerciseScore"
            is homeSelectSong -> "Home.SelectSong"
            is homeSelectSongExit -> "SelectSong.Exit"
            // Practice chords
            is practiceChord -> "Practice.Chords"
            is practiceChordPlayed -> "PracticeChords.ChordPlayed"
            is practiceChordReferenceLaunched -> "PracticeChords.ReferenceLaunched"
            is practiceChordReferenceClicked -> "PracticeChords.ReferenceClicked"
            is practiceChordFinished -> "PracticeChords.Finished"
            is practiceChordExit -> "PracticeChords.Exit"
            // Practice strum
            is practiceStrum -> "Practice.Strumming"
            is practiceStrumPlayClicked -> "PracticeStrumming.PlayClicked"
            is practiceStrumReference -> "PracticePattern.ReferenceClicked"
            is practiceStrumMetronome -> "PracticePattern.MetronomeClicked"
            is practiceStrumPauseClicked -> "PracticeStrumming.PauseClicked"
            is practiceStrumExit -> "PracticeStrumming.Exit"
            // Practice song
            is practiceSong -> "Practice.Song"
            is selectSongLevel -> "Song.SelectLevel"
            is practiceSongReference -> "PracticeSong.ReferenceClicked"
            is practiceSongMetronome -> "PracticeSong.MetronomeClicked"
            is practiceSongChordSwipe -> "PracticeSong.ChordSwipe"
            is practiceSongPlay -> "PracticeSong.Start"
            is practiceSongPause -> "PracticeSong.Pause"
            is practiceSongResume -> "PracticeSong.Resume"
            is practiceSongReset -> "PracticeSong.Reset"
            is practiceSongTempo -> "PracticeSong.ChangeTempo"
            is practiceSongTime -> "PracticeSong.ScrollTime"
            is practiceSongCompletion -> "PracticeSong.Completion"
            is practiceSongFinished -> "PracticeSong.Finished"
            is practiceSongScore -> "PracticeSong.Score"
            is uploadFailCancel -> "UploadFail.Cancel"
            is uploadFailTryAgain -> "UploadFail.TryAgain"
            is practiceSongExit -> "PracticeSong.Exit"
            is practiceSongResultRestart -> "PracticeSong.RetryLevel"
            is practiceSongResultReplay -> "PracticeSong.ResultReplay"
            is practiceSongResultGotoNextLevel -> "PracticeSong.GoToNextLevel"
            is practiceSongResultExit -> "PracticeSong.ResultExit"
            is showQuestionnaire -> "Home.showQuestionnaire"
            // Questionnaire
            is questionnaireAnswer -> "Questionnaire.Answered"
            is questionnaireSkipped -> "Questionnaire.Skip"
            // Tuner Events
            is tunerStarted -> "Tuner.Started"
            is autoManualValueChanged -> "Tuner.AutoManualValueChanged"
            is stringTuned -> "Tuner.StringTuned"
            is noteButtonClicked -> "Tuner.SelectNote"
            is skipTuningButtonClicked -> "Tuner.Skip"
            is continueToTuning -> "Tuner.ContinueTuning"
            is imInTune -> "Tuner.ImInTune"
            is iDontHaveUkulele -> "Tuner.IDontHaveUkulele"
            is retune -> "Tuner.Retune"
            is continueToSong -> "Tuner.FinishTuning"
            is tuneLaterBack -> "Tuner.TuneLaterBack"
            is tuneLaterOK -> "Tuner.TunerLaterOK"
            is tunerBackButtonClicked -> "Tuner.Back"
            is replayTunerVideoClicked -> "Tuner.ReplayVideo"
            // Video Events
            is videoLaunched -> "Video.Launched"
            is videoPlay -> "Video.Play"
            is videoPause -> "Video.Pause"
            is videoVolumeChanged -> "Video.ChangeVolume"
            is videoTimeScrolled -> "Video.ScrollTime"
            is videoBackClicked -> "Video.Back"
            // Subscription Page Events
            is subscribePageOpen -> "SubscriptionPage.Open"
            is subscribePageBack -> "SubscriptionPage.Back"
            is subcribeButtonClicked -> "SubscriptionPage.Subscribe"
            is subscriptionConfirm -> "SubscriptionPage.Confirm"
            is SubscribeComingSoonkeepMePosted -> "SubscriptionPageComingSoon.KeepMePosted"
            is subscribeComingSoonClose -> "SubscriptionPageComingSoon.Close"
            // Loading screen events
            is loadingProgress -> "SplashScreen.Loading"
            is loadingPreparation -> "SplashScreen.PrepareApp"
            is loadingPreparationFinished -> "SplashScreen.PreparationFinished"
            is loadingTimeoutReached -> "SplashScreen.Timeout"
            is userIsReachable -> "SplashScreen.Connected"
            is userIsUnreachable -> "SplashScreen.Disconnected"
            // Misc
            is practiceStrummingStage -> "PracticeStrumming.Stage"
            is customEvent -> title
            // Dev log events
            is setAudioCategoryFailure -> "Dev.AudioCategoryFail"
            // Feedback Events
            is submitFeedback -> "Feedback.Submit"
            is closeFeedback -> "Feedback.CloseClicked"
            is enjoyingUkulele -> "Feedback.EnjoyingUkulele"
            is rateUkulele -> "Feedback.RateUkulele"
            // Done and Left
            is finishedFirstSong -> "FinishedFirstSong"
            is finishedAllSongs -> "FinishedAllSongs"
            is finishedSecondSong -> "FinishedSecondSong"
            is finished5songs -> "Finished5Songs"
            is finishedNumberOfSongs -> "FinishedSongsNumber"
            is playedFirstChordCorrect -> "PlayedFirstChordCorrect"
            is playedSecondChordCorrect -> "PlayedSecondChordCorrect"
            is returnedDay1 -> "ReturnedOnDay1"
            is returnedDay2 -> "ReturnedOnDay2"
            is returnedDay5 -> "ReturnedOnDay5"
            is returnedWeek1 -> "ReturnedOnWeek1"
            is returnedWeek2 -> "ReturnedOnWeek2"
            is returnedOn -> "ReturnedOnDay"
            is leftAfter1 -> "LeftAfter1Day"
            is leftAfter2 -> "LeftAfter2Days"
            is leftAfter5 -> "LeftAfter5Days"
            is leftAfter7 -> "LeftAfter7Days"
            is leftAfter -> "LeftAfterNumberOfDays"
        }

    /**
     * Starts as null and is private, so only code inside AnalyticsEvent can set or read it;
     * subtypes declared as objects share one instance, so a value set here is seen by every use of
     * that event.
     */
    private var params: Map<String, Any>? = null

}
