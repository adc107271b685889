package com.lanraria.ukulele.services.eventanalytics

/**
 * Only the customEvent branch reads this constructor map. Every object declared here passes
 * nothing, so for them it stays null.
 */
sealed class AnalyticsEvent(private var params : Map<String,Any?>? = null) {

    // App Open and Close
    object appOpen : AnalyticsEvent()
    object appClosed : AnalyticsEvent()

    // Practice Selected
    object playSongsSelected : AnalyticsEvent()
    object practiceAndLearnSelected : AnalyticsEvent()
    object practiceChordsSelected : AnalyticsEvent()
    object practiceStrummingSelected : AnalyticsEvent()

    // Practice and Learn
    object practiceAndLearnExited : AnalyticsEvent()

    // Exercise
    object exerciseScreenExited : AnalyticsEvent()

    // Upload Fail Modal
    object uploadFailCancel : AnalyticsEvent()
    object uploadFailTryAgain : AnalyticsEvent()

    // Questionnaire
    object showQuestionnaire : AnalyticsEvent()

    // Song Tutorial
    object skipTuningButtonClicked : AnalyticsEvent()
    object continueToTuning : AnalyticsEvent()
    object imInTune : AnalyticsEvent()
    object iDontHaveUkulele : AnalyticsEvent()
    object retune : AnalyticsEvent()
    object continueToSong : AnalyticsEvent()
    object tuneLaterBack : AnalyticsEvent()
    object tuneLaterOK : AnalyticsEvent()

    // Finished 5 songs
    object finished5songs : AnalyticsEvent()

    // Builds the parameters sent with this event, or null when it carries none.
    fun getParams() : Map<String,Any?>? {
        /**
         * This `when` is an expression over a sealed class, so it must cover every subclass. A new
         * event with no branch here will not compile, and the branch must decide whether the event
         * sends a map or null.
         */
        return when(this){

            // App Open and Close
            is appOpen -> null
            is appClosed -> null

            // Practice Selected
            is playSongsSelected -> null
            is practiceAndLearnSelected -> null
            is practiceChordsSelected -> null
            is practiceStrummingSelected -> null

            // Home
            is exerciseSelected -> {
                // mapOf keeps entries whose values are null, so the key is still sent with a null
                // value. Insertion order is preserved, which fixes the order in which keys are
                // iterated.
                mapOf(
                    "exerciseID" to exerciseID,
                    "type" to type,
                    "level" to level,
                    "name" to name
                )
            }
            // Exercise Score
            is exerciseScore -> {
                mapOf(
                    "exerciseID" to exerciseID,
                    "type" to type,
                    "name" to name,
                    "level" to level,
                    "score" to score
                )
            }
            is homeSelectSong ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "currentlyLearning" to currentlyLearning
                )
            }
            is homeSelectSongExit ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                )
            }

            // Practice Chords
            is practiceChord -> {
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist
                )
            }
            is practiceChordPlayed ->{
                // All three song fields must be non-null, or no parameters are sent at all. In
                // that case "correctly" and "chord" are dropped too, even when they hold values.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "correctly" to correctly,
                        "chord" to chord
                    )
                } else{
                    null
                }
            }
            is practiceChordReferenceLaunched ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "chord" to chord,
                    "reason" to reason
                )
            }
            is practiceChordReferenceClicked -> {
                // Without a complete song identity the chord is not reported either, and the
                // result is null.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "chord" to chord
                    )
                }else{
                    null
                }
            }
            is practiceChordFinished -> {
                // Unlike practiceChord above, which always builds its map and keeps null values,
                // this event sends nothing unless songID, songName and artist are all non-null.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist
                    )
                } else{
                    null
                }
            }
            is practiceChordExit -> {
                // This requires the same complete song identity as the finished branch, and
                // otherwise returns null.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist
                    )
                } else{
                    null
                }
            }
            // Practice Strum
            is practiceStrum -> {
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist
                )
            }
            is practiceStrummingStage -> {
                // This stage event has no song or exercise identity. It sends only the pattern,
                // speed and progress values, and any of them may be null.
                mapOf(
                    "pattern" to pattern,
                    "speed" to speed,
                    "progress" to progress
                )
            }
            is practiceStrumPlayClicked -> {
                // When all three song fields are non-null, the song map wins and exerciseID is not
                // sent even if it is set. When any song field is missing, exerciseID alone is
                // sent, so songID "a1" with songName null and exerciseID 7 yields {exerciseID=7}.
                // When every field is null, the event has no parameters.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist
                    )
                } else if (exerciseID != null){
                    mapOf("exerciseID" to exerciseID)
                } else {
                    null
                }
            }
            is practiceStrumReference -> {
                // This uses the same song-then-exercise precedence as the play-click branch. The
                // "on" flag is only included alongside one of the two identities. With no identity
                // it is dropped, and the whole map is null.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "on" to on
                    )
                } else if (exerciseID != null) {
                    mapOf(
                        "exerciseID" to exerciseID,
                        "on" to on
                    )
                } else {
                    null
                }
            }
            is practiceStrumMetronome -> {
                // This follows the same precedence and "on" handling as the reference branch
                // above.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "on" to on
                    )
                } else if (exerciseID != null) {
                    mapOf(
                        "exerciseID" to exerciseID,
                        "on" to on
                    )
                } else {
                    null
                }
            }
            is practiceStrumPauseClicked -> {
                // A complete song identity takes precedence over exerciseID. Either one alone is
                // enough to produce a map.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist
                    )
                } else if (exerciseID != null) {
                    mapOf("exerciseID" to exerciseID)
                } else {
                    null
                }
            }
            is practiceStrumExit -> {
                // This is the same precedence as the pause branch. The exit is only reported with
                // parameters when at least one identity is present.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist
                    )
                } else if (exerciseID != null) {
                    mapOf("exerciseID" to exerciseID)
                } else {
                    null
                }
            }
            // Practice Song
            is practiceSong -> {
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is selectSongLevel -> {
                // The key set matches the practiceSong branch, so both events can be compared
                // field for field.
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }

            is practiceSongReference ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode,
                    "on" to on
                )
            }
            is practiceSongMetronome ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode,
                    "on" to on
                )
            }
            is practiceSongChordSwipe ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode,
                    "direction" to direction
                )
            }
            is practiceSongPlay ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongPause ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongResume ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongReset ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongTempo ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode,
                    "tempo" to tempo
                )
            }
            is practiceSongTime ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongCompletion ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode,
                    "percentage" to percentage
                )
            }
            is practiceSongFinished ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode,
                    "numberOfPauseClicked" to numberOfPauseClicked
                )
            }
            is practiceSongScore ->{
                // A mutable map is used here so that the per-part scores can be left out instead
                // of being sent as null. For example, with chordScore null and rhythmScore 80, the
                // result has six base keys plus "rhythmScore" and no "chordScore" key.
                val map = mutableMapOf<String, Any?>(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "level" to level,
                        "mode" to mode,
                        "score" to score
                    )
                // Only a non-null chordScore adds the key. The six base entries above are always
                // present, even when their values are null.
                if (chordScore != null) {
                    map.put("chordScore", chordScore)
                }
                if (rhythmScore != null){
                    map.put("rhythmScore", rhythmScore)
                }
                map
            }
            is practiceSongExit ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }

            is practiceSongResultRestart ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongResultReplay ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongResultGotoNextLevel ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is practiceSongResultExit ->{
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is uploadFailCancel -> null
            is uploadFailTryAgain -> null

            // Questionnaire
            is questionnaireSkipped ->{
                mapOf(
                    "questionAnswered" to questionAnswered
                )
            }
            is questionnaireAnswer -> {
               // The map has two keys, so a null answer still sends a "question" entry alongside
               // it.
               mapOf(
                   "question" to question,
                   "answer" to answer
               )
            }
            is showQuestionnaire -> null

            // Practice Learn
            is practiceAndLearnExited -> null
            is exerciseScreenExited -> null
            // Tuner
            is tunerStarted -> {
                mapOf(
                    "mode" to mode
                )
            }
            is autoManualValueChanged -> {
                mapOf(
                    "to" to to
                )
            }
            is stringTuned -> {
                mapOf(
                    "note" to note
                )
            }
            is noteButtonClicked -> {
                mapOf(
                    "note" to note
                )
            }
            is skipTuningButtonClicked -> null
            is continueToTuning -> null
            is imInTune -> null
            is iDontHaveUkulele -> null
            is retune -> null
            is continueToSong -> null
            is tuneLaterBack -> null
            is tuneLaterOK -> null
            is tunerBackButtonClicked -> null
            is replayTunerVideoClicked -> null

            // Video
            is videoLaunched -> {
                // The videoName field is sent under the key "name", not "videoName". Any consumer
                // of this event has to read it under "name".
                mapOf(
                    "name" to videoName,
                    "volume" to volume
                )
            }
            is videoPlay -> {
                mapOf(
                    "name" to videoName
                )
            }
            is videoPause -> {
                mapOf(
                    "name" to videoName
                )
            }
            is videoVolumeChanged -> {
                mapOf(
                    "name" to videoName,
                    "value" to value
                )
            }
            is videoTimeScrolled -> {
                mapOf(
                    "name" to videoName,
                    "time" to time,
                    "completion" to completion
                )
            }
            is videoBackClicked -> {
                mapOf(
                    "name" to videoName
                )
            }

            // Subscription
            is subscribePageOpen -> {
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "timeRemaining" to timeRemaining,
                    "reason" to reason
                )
            }
            is subcribeButtonClicked -> {
                // The plan, value and reason are always sent together, even when some of them are
                // null.
                mapOf(
                    "plan" to plan,
                    "value" to value,
                    "reason" to reason
                )
            }
            is subscribePageBack -> null
            is subscriptionConfirm -> {
                mapOf(
                    "reason" to reason
                )
            }
            is SubscribeComingSoonkeepMePosted -> {
                mapOf(
                    "email" to email
                )
            }
            is subscribeComingSoonClose -> null

            // Other
            is setAudioCategoryFailure -> null
            is submitFeedback -> {
                mapOf(
                    "feedback" to feedback,
                    "email" to email
                )
            }
            is closeFeedback -> null
            is enjoyingUkulele -> {
                mapOf(
                    "yes" to yes
                )
            }
            is rateUkulele -> {
                mapOf(
                    "yes" to yes
                )
            }
            is loadingProgress -> {
                mapOf(
                    "progress" to progress
                )
            }
            is loadingPreparation -> null
            is loadingPreparationFinished -> null
            is loadingTimeoutReached -> null

            // User Subscription Property
            is userIsReachable -> null
            is userIsUnreachable -> null

            // Finished songs
            is finishedFirstSong -> null
            // A bare object works as a branch condition through equality, which matches the same
            // singleton that an `is` check would. Either form counts toward exhaustiveness.
            finishedSecondSong -> null
            finished5songs -> null
            finishedAllSongs -> null

            // Chord progress
            playedFirstChordCorrect -> null
            playedSecondChordCorrect -> null


            // Retention
            returnedDay1 -> null
            returnedDay2 -> null
            returnedDay5 -> null
            returnedWeek1 -> null
            returnedWeek2 -> null
            leftAfter1 -> null
            leftAfter2 -> null
            leftAfter5 -> null
            leftAfter7 -> null

            is customEvent ->{
                // The constructor map is returned as it is, without filtering or copying, so it
                // may be null. In that case the custom event carries no parameters, just like the
                // parameterless objects.
                params
            }
            is finishedNumberOfSongs -> {
                // The count is sent as the single entry "numberOfSongs". This is separate from the
                // fixed finished5songs and finishedAllSongs events, which carry nothing.
                mapOf(
                    "numberOfSongs" to numberOfSongs
                )
            }
            is returnedOn -> {
                // The day field is sent under the key "onDay".
                mapOf(
                    "onDay" to day
                )
            }
            is leftAfter -> {
                // The field numberOfDays is sent under a key of the same name.
                mapOf(
                    "numberOfDays" to numberOfDays
                )
            }
        }
    }

}
