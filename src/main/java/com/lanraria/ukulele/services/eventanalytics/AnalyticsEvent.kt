/*
 * Defines a closed set of analytics events, each either a singleton with no data or a data class
 * holding the values recorded with it. Two computed properties on the base type turn any event
 * into what a tracker needs: name maps each subtype to a fixed dotted event string, and params
 * builds a key-value map from the subtype's fields or returns null. Both are exhaustive when
 * expressions over the sealed hierarchy with no else branch, so a new subtype must get a branch in
 * each or the class stops compiling. Apart from customEvent's stored params, every read of name or
 * params rebuilds its result from the constructor values.
 */
package com.lanraria.ukulele.services.eventanalytics

/**
 * Sealed, so the compiler knows every subtype and can check that the when expressions in name and
 * params cover all of them; a subtype added to this hierarchy also needs an entry in both
 * properties.
 */
sealed class AnalyticsEvent {

    /**
     * Events with no data are Kotlin objects, so there is exactly one instance of each and
     * equality is identity. This is why params can match some of them further down by value
     * instead of with is.
     */
    object appOpen : AnalyticsEvent()

    object appClosed : AnalyticsEvent()

    object playSongsSelected : AnalyticsEvent()

    object practiceAndLearnSelected : AnalyticsEvent()

    object practiceChordsSelected : AnalyticsEvent()

    object practiceStrummingSelected : AnalyticsEvent()

    object practiceAndLearnExited : AnalyticsEvent()

    object exerciseScreenExited : AnalyticsEvent()

    /**
     * The upload-failure choices carry no data; params returns null for both.
     */
    object uploadFailCancel : AnalyticsEvent()

    object uploadFailTryAgain : AnalyticsEvent()

    object showQuestionnaire : AnalyticsEvent()

    object skipTuningButtonClicked : AnalyticsEvent()

    object continueToTuning: AnalyticsEvent()

    object imInTune : AnalyticsEvent()

    object iDontHaveUkulele : AnalyticsEvent()

    object retune : AnalyticsEvent()

    object continueToSong : AnalyticsEvent()

    object tuneLaterBack : AnalyticsEvent()

    object tuneLaterOK : AnalyticsEvent()

    object subscribePageBack : AnalyticsEvent()

    /**
     * All three fields are non-null, so params always returns the same three-key map for this
     * event.
     */
    data class practiceChord(val songID: String, val songName: String, val artist: String) :
        AnalyticsEvent()

    /**
     * The song fields default to null, so this can be built from the result alone, e.g.
     * practiceChordPlayed(correctly = true, chord = "C"). In that case params returns null and
     * neither correctly nor chord is sent, because the map is only built when songID, songName and
     * artist are all set.
     */
    data class practiceChordPlayed(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val correctly: Boolean,
        val chord: String
    ) : AnalyticsEvent()

    /**
     * currentlyLearning goes into the map as a Boolean next to the three song fields.
     */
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

    /**
     * level is a Short here, while the song events use Int, so a consumer of the map sees a boxed
     * Short for exercise levels.
     */
    data class exerciseSelected(
        val exerciseID: String,
        val type: String,
        val level: Short,
        val exerciseName: String
    ) :
        AnalyticsEvent()

    /**
     * Its field order differs from exerciseSelected (exerciseName comes before level), so
     * positional construction of the two types is not interchangeable; named arguments avoid
     * swapping values.
     */
    data class exerciseScore(
        val exerciseID: String,
        val type: String,
        val exerciseName: String,
        val level: Short,
        val score: Short
    ) :
        AnalyticsEvent()

    /**
     * Follows the same all-or-nothing rule as practiceChordPlayed: without all three song fields,
     * params is null and the chord is not sent.
     */
    data class practiceChordReferenceClicked(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val chord: String
    ) : AnalyticsEvent()

    /**
     * Unlike practiceChordReferenceClicked, every field is required here, so params always
     * includes chord and reason.
     */
    data class practiceChordReferenceLaunched(
        val songID: String,
        val songName: String,
        val artist: String,
        val chord: String,
        val reason: String
    ) : AnalyticsEvent()

    /**
     * With any song field left null the event has a name but params returns null.
     */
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

    /**
     * Non-null counterpart of the strumming events below; params always holds the three song keys.
     */
    data class practiceStrum(
        val songID: String,
        val songName: String,
        val artist: String
    ) : AnalyticsEvent()

    /**
     * Shared by song and exercise strumming. When all three song fields are set they win and
     * exerciseID is not sent; exerciseID is used only when the song is incomplete.
     */
    data class practiceStrumPlayClicked(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null
    ) : AnalyticsEvent()

    /**
     * on is required, but it is only put into params when either the song or an exerciseID
     * identifies the context; with neither, params is null and on is lost.
     */
    data class practiceStrumReference(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null,
        val on: Boolean
    ) : AnalyticsEvent()

    /**
     * Same song-first, exercise-second rule as practiceStrumReference, with on added to whichever
     * map is chosen.
     */
    data class practiceStrumMetronome(
        val songID: String? = null,
        val songName: String? = null,
        val artist: String? = null,
        val exerciseID: String? = null,
        val on: Boolean,
    ) : AnalyticsEvent()

    /**
     * Carries only identifiers; params is one of the song map, the exerciseID map or null.
     */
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

    /**
     * Song events from here on carry level as an Int and mode as a String and send both in params.
     */
    data class practiceSong(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    /**
     * Same five fields as practiceSong; only the event name differs.
     */
    data class selectSongLevel(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String
    ) : AnalyticsEvent()

    /**
     * Adds on to the five common song fields.
     */
    data class practiceSongReference(
        val songID: String,
        val songName: String,
        val artist: String,
        val level: Int,
        val mode: String,
        val on: Boolean
    ) : AnalyticsEvent()

    // Event types for practising a song (metronome, chord swipe, play, pause, resume and reset).
    data class practiceSongMetronome(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String, val on: Boolean) : AnalyticsEvent()
    /**
     * direction is sent verbatim under the key "direction"; no set of allowed values is checked
     * here.
     */
    data class practiceSongChordSwipe(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String, val direction: String) : AnalyticsEvent()
    data class practiceSongPlay(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
    data class practiceSongPause(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
    data class practiceSongResume(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()
    data class practiceSongReset(val songID: String, val songName: String, val artist: String, val level: Int, val mode: String) : AnalyticsEvent()

    // Analytics event types, including those that record practice-song activity
    // (tempo, time, completion, finish and score).
    // Practice sheetMusic
    data class practiceSongTempo(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val tempo : Int) : AnalyticsEvent()
    /**
     * Holds no time value of its own; params sends only the five common song fields.
     */
    data class practiceSongTime(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String) : AnalyticsEvent()
    /**
     * percentage is sent as given under "percentage"; no range is enforced here.
     */
    data class practiceSongCompletion(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val percentage : Int) : AnalyticsEvent()
    /**
     * numberOfPauseClicked is passed through unchanged as an Int.
     */
    data class practiceSongFinished(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val numberOfPauseClicked : Int) : AnalyticsEvent()
    /**
     * chordScore and rhythmScore are optional; when null they are left out of the map entirely
     * instead of being sent with a null value.
     */
    data class practiceSongScore(val songID : String, val songName : String, val artist : String, val level : Int, val mode : String, val score : Int, val chordScore : Int? = null, val rhythmScore : Int? = null) : AnalyticsEvent()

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

    /**
     * The four result-screen events share the five-field song shape and produce identical maps;
     * only name tells them apart.
     */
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
     * answer is a Boolean, so each question is recorded as a yes/no pair with the question text
     * under "question".
     */
    data class questionnaireAnswer(val question: String, val answer: Boolean) : AnalyticsEvent()

    /**
     * questionAnswered is sent as an Int count under "questionAnswered".
     */
    data class questionnaireSkipped(val questionAnswered: Int) : AnalyticsEvent()

    /**
     * Start Practice Tuner Events
     */
    data class tunerStarted(val mode: String) : AnalyticsEvent()

    // String Tuning
    data class autoManualValueChanged(val to: String) : AnalyticsEvent()
    /**
     * The tuned note is sent as a String under "note".
     */
    data class stringTuned(val note: String) : AnalyticsEvent()
    /**
     * Uses the same "note" key as stringTuned, so the two are only told apart by name.
     */
    data class noteButtonClicked(val note: String) : AnalyticsEvent()

    /**
     * Tuner singletons carry no data; params is null for each of them.
     */
    object tunerBackButtonClicked : AnalyticsEvent()

    object replayTunerVideoClicked : AnalyticsEvent()

    // Video Playback
    data class videoLaunched(val videoName: String, val volume: Float) : AnalyticsEvent()
    /**
     * Video events send the video's name under the key "name", not "videoName".
     */
    data class videoPlay(val videoName: String) : AnalyticsEvent()
    data class videoPause(val videoName: String) : AnalyticsEvent()
    /**
     * value is the new volume as a Float, sent under "value".
     */
    data class videoVolumeChanged(val videoName: String, val value: Float) : AnalyticsEvent()
    /**
     * time and completion are both Int and sent under their own names; no units or ranges are
     * enforced here.
     */
    data class videoTimeScrolled(
        val videoName: String,
        val time: Int,
        val completion: Int
    ) : AnalyticsEvent()

    /**
     * Sends only the video name.
     */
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

    /**
     * value is a String, not a number, and goes into params as given along with plan and reason.
     */
    data class subcribeButtonClicked(
        val plan: String,
        val value: String,
        val reason: String
    ) : AnalyticsEvent()

    /**
     * reason is the only parameter sent.
     */
    data class subscriptionConfirm(val reason: String) : AnalyticsEvent();
    /**
     * The email string is put into params under "email" exactly as passed in.
     */
    data class SubscribeComingSoonkeepMePosted(val email: String) : AnalyticsEvent()
    /**
     * Closing the coming-soon page carries no data.
     */
    object subscribeComingSoonClose : AnalyticsEvent()


    /**
     * Recorded under a "Dev." name and carries no parameters.
     */
    object setAudioCategoryFailure : AnalyticsEvent()

    /**
     * Both the feedback text and the email go into params unchanged.
     */
    data class submitFeedback(val feedback: String, val email: String) : AnalyticsEvent()
    object closeFeedback : AnalyticsEvent()
    /**
     * yes is a Boolean sent under "yes"; rateUkulele uses the same key and shape.
     */
    data class enjoyingUkulele(val yes: Boolean) : AnalyticsEvent()
    data class rateUkulele(val yes: Boolean) : AnalyticsEvent()
    /**
     * progress is sent as an Int under "progress"; no range is checked.
     */
    data class loadingProgress(val progress: Int) : AnalyticsEvent()
    object loadingPreparation : AnalyticsEvent()
    object loadingPreparationFinished : AnalyticsEvent()
    object loadingTimeoutReached : AnalyticsEvent()
    /**
     * Reachability events carry no data; params is null for both.
     */
    object userIsReachable : AnalyticsEvent()
    object userIsUnreachable : AnalyticsEvent()
    /**
     * speed is a Double and progress an Int; all three values go into params under their own
     * names.
     */
    data class practiceStrummingStage(
        val pattern: String,
        val speed: Double,
        val progress: Int
    ) : AnalyticsEvent()

    /**
     * title becomes the event name verbatim. params overrides the base open property with this
     * stored value, so reading params on a customEvent returns it directly without running the
     * base getter; a null here means the event has no parameters.
     */
    data class customEvent(val title: String, override val params: Map<String, Any>?) : AnalyticsEvent()


    /**
     * Fixed milestone events with no data; finishedNumberOfSongs below carries an arbitrary count
     * instead.
     */
    object finishedFirstSong : AnalyticsEvent()
    object finishedSecondSong : AnalyticsEvent()
    object finished5songs : AnalyticsEvent()

    object finishedAllSongs : AnalyticsEvent()
    /**
     * numberOfSongs is sent under "numberOfSongs".
     */
    data class finishedNumberOfSongs(val numberOfSongs: Int) : AnalyticsEvent()

    /**
     * Chord milestones carry no data.
     */
    object playedFirstChordCorrect : AnalyticsEvent()
    object playedSecondChordCorrect : AnalyticsEvent()


    /**
     * Fixed retention days are singletons; returnedOn covers any other day and carries it as a
     * number.
     */
    object returnedDay1 : AnalyticsEvent()
    object returnedDay2 : AnalyticsEvent()
    object returnedDay5 : AnalyticsEvent()
    object returnedWeek1 : AnalyticsEvent()
    object returnedWeek2 : AnalyticsEvent()
    /**
     * day is sent under the key "onDay", not "day".
     */
    data class returnedOn(val day: Int) : AnalyticsEvent()


    /**
     * Fixed departure milestones; leftAfter below carries an arbitrary number of days.
     */
    object leftAfter1 : AnalyticsEvent()
    object leftAfter2 : AnalyticsEvent()
    object leftAfter5 : AnalyticsEvent()
    object leftAfter7 : AnalyticsEvent()
    /**
     * numberOfDays is sent under "numberOfDays".
     */
    data class leftAfter(val numberOfDays: Int) : AnalyticsEvent()

    /**
     * Computed on each read by matching the runtime subtype; the when has no else, so it stays
     * exhaustive only while every subtype has a branch. Every branch returns a fixed string except
     * customEvent, which returns its own title. Changing one of these strings changes the name the
     * event is recorded under.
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

    // Builds the parameters sent with this event, or null when it carries none.
    open val params : Map<String,Any?>? get() {
        // Every branch yields either a map of key to field value or null. The maps from mapOf are
        // read-only and keep keys in the order written. Keys are fixed strings, and values keep
        // their Kotlin types (String, Int, Short, Float, Double, Boolean).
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
                // Values go in with the types they were declared with, so level is stored as a
                // Short here.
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
                // currentlyLearning is the only extra key beyond the three song fields.
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "currentlyLearning" to currentlyLearning
                )
            }
            is homeSelectSongExit ->{
                // The trailing comma is allowed in Kotlin argument lists and adds no entry.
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
                // All three song fields must be non-null. Inside this block smart casts make them
                // non-null, so the map never holds a null value. Example: songID = "s1", songName
                // = "Song", artist = null goes to the else branch and returns null.
                if (songID != null && songName != null && artist != null) {
                    mapOf(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "correctly" to correctly,
                        "chord" to chord
                    )
                } else{
                    // Without a complete song, nothing is sent, not even correctly or chord.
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
                // Same all-or-nothing check. Example: songID, songName and artist all set with
                // chord "G" gives a four-key map.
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
                // Both finish and exit events return null unless all three song fields are
                // present.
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
                // The non-null fields make this map unconditional.
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist
                )
            }
            is practiceStrummingStage -> {
                mapOf(
                    "pattern" to pattern,
                    "speed" to speed,
                    "progress" to progress
                )
            }
            is practiceStrumPlayClicked -> {
                // The song check runs first, so an event with all three song fields and exerciseID
                // = "e1" yields only the song keys. An event with songID = null and exerciseID =
                // "e1" yields {exerciseID=e1}, and one with neither yields null.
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
                // on is added to whichever map is chosen. Example: songID null and exerciseID "e2"
                // with on = true gives {exerciseID=e2, on=true}.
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
                // Mirrors practiceStrumReference: song keys first, then exerciseID, otherwise
                // null.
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
                // Pause and exit use the same three-way choice as play.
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
                // Every song event from here builds its map unconditionally from non-null
                // constructor values.
                mapOf(
                    "songID" to songID,
                    "songName" to songName,
                    "artist" to artist,
                    "level" to level,
                    "mode" to mode
                )
            }
            is selectSongLevel -> {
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
                // tempo is the only extra key here.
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
                // Built as a mutable Any? map so the optional score keys can be added after the
                // base keys.
                val map = mutableMapOf<String, Any?>(
                        "songID" to songID,
                        "songName" to songName,
                        "artist" to artist,
                        "level" to level,
                        "mode" to mode,
                        "score" to score
                    )
                // Example: score 70, chordScore 80, rhythmScore null gives the six base keys plus
                // chordScore=80, with no rhythmScore key at all.
                if (chordScore != null) {
                    map.put("chordScore", chordScore)
                }
                if (rhythmScore != null){
                    map.put("rhythmScore", rhythmScore)
                }
                // The mutable map is returned through the read-only Map<String, Any?>? type.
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
                // The single key names the count of questions answered before skipping.
                mapOf(
                    "questionAnswered" to questionAnswered
                )
            }
            is questionnaireAnswer -> {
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
                // Tuner entries each carry one String value under the name of their field.
                mapOf(
                    "mode" to mode
                )
            }
            is autoManualValueChanged -> {
                // The key is "to", matching the field name.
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
                // The key is "name" while the field is videoName; volume goes in as a Float.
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
                // Scroll events send both the time and the completion value as Ints.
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
                // timeRemaining is a Double and goes in unchanged with the song fields and reason;
                // no level mode is sent here.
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
                // All three values are Strings.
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
                // The email is the only parameter.
                mapOf(
                    "email" to email
                )
            }
            is subscribeComingSoonClose -> null

            // Other
            is setAudioCategoryFailure -> null
            is submitFeedback -> {
                // Feedback text and email are sent together in one map.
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
                // The loading singletons that follow carry no data and return null.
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
            // These branches match by equality instead of with is. For an object that is the same
            // instance test, and the when still counts them toward exhaustiveness.
            finishedSecondSong -> null
            finished5songs -> null
            finishedAllSongs -> null

            // Chord progress
            playedFirstChordCorrect -> null
            // Chord milestone singletons have no parameters.
            playedSecondChordCorrect -> null


            // Retention
            returnedDay1 -> null
            returnedDay2 -> null
            returnedDay5 -> null
            returnedWeek1 -> null
            returnedWeek2 -> null
            // Departure milestones, like the return milestones above, send a name with no
            // parameters.
            leftAfter1 -> null
            leftAfter2 -> null
            leftAfter5 -> null
            leftAfter7 -> null

            is customEvent ->{
                // Smart cast to customEvent makes this read the event's own stored params. Because
                // customEvent overrides params, its reads do not go through this getter.
                params
            }
            is finishedNumberOfSongs -> {
                // The count is sent as an Int under "numberOfSongs".
                mapOf(
                    "numberOfSongs" to numberOfSongs
                )
            }
            is returnedOn -> {
                // The key is "onDay" although the field is named day.
                mapOf(
                    "onDay" to day
                )
            }
            is leftAfter -> {
                // The key matches the field name, numberOfDays.
                mapOf(
                    "numberOfDays" to numberOfDays
                )
            }
        }
    }

}
