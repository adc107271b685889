/*
 * Holds a song as measures, each with per-tick chords, strum strokes, lyric syllables and notes,
 * plus tempo and tick counts, built either from a MusicXML file through MusicXmlParser or from
 * plain chord or pattern lists. A flat cursor counts ticks across the whole song: toMeasureBeat
 * splits it into a measure index and a tick within that measure, and each getter uses it to look
 * up per-tick data. Outside the song, each getter returns an empty or default value.
 * ticksPerMeasure must not be zero when toMeasureBeat runs, or its integer division throws.
 */
package com.lanraria.ukulele.songModel

open class SongModel {
    var measures: List<Measure> = listOf()
    var tempo = 0
    var ticksPerMeasure = 0 // Ukulele strums
    var divisions: Int = 0 // MusicXML notes
    var firstMeasureShorterBy = 0

    constructor(filename: String, onlyChords: Boolean) {
        var parsed = MusicXmlParser.parse(filename)
        // A null result leaves no measures and -1 for tempo and every count, so getBeatCount is 0
        // and each cursor getter returns its default.
        if (parsed != null) {
            val (measuresL, tempoL, ticksPerMeasureL, divisionsL, firstMeasureShorterByL) = parsed
            measures = measuresL
            tempo = tempoL
            ticksPerMeasure = ticksPerMeasureL
            divisions = divisionsL
            firstMeasureShorterBy = firstMeasureShorterByL
        } else
            ParserData(listOf(), -1,-1,-1,-1).also { (measuresL, tempoL, ticksPerMeasureL, divisionsL, firstMeasureShorterByL) ->
                measures = measuresL
                tempo = tempoL
                ticksPerMeasure = ticksPerMeasureL
                divisions = divisionsL
                firstMeasureShorterBy = firstMeasureShorterByL
            }

        // Group size in ticks, used only in chord mode, where it must be nonzero because it
        // divides the counts and scales the indexes.
        var chordMinDuration = MusicXmlParser.getChordMinDuration(filename)
        // Converts these counts into groups of chordMinDuration ticks, e.g. 16 ticks with
        // chordMinDuration 4 gives 4, as the measures below are reduced; only chord mode does so.
        if (onlyChords) {
            ticksPerMeasure /= chordMinDuration
            divisions /= chordMinDuration
            firstMeasureShorterBy /= chordMinDuration
        }

        // Drop the shortened first measure when only chords are shown
        if(firstMeasureShorterBy != 0 && onlyChords)
            // The count-in is kept in firstMeasureShorterBy, so getInitialCountInNumber still
            // reports it after this measure is dropped.
            measures = measures.subList(1, measures.size)

        for (measure in measures){
            // Only chord mode reduces every measure to one tick per chordMinDuration
            if (onlyChords){
                // Sized by the already reduced ticksPerMeasure; each measure's original lists must
                // hold at least ticksPerMeasure * chordMinDuration entries, or the reads below go
                // out of range.
                var chordsNew = MutableList(ticksPerMeasure) { "" }
                var lyricsNew = MutableList(ticksPerMeasure) { "" }
                var strumsNew = MutableList(ticksPerMeasure) { Stroke.noStroke }
                for (i in 0 until ticksPerMeasure){
                    // Take the first chord, strum and syllable of each group of chordMinDuration ticks
                    chordsNew[i] = measure.chords[i * chordMinDuration]
                    strumsNew[i] = measure.strumPattern[i * chordMinDuration]
                    lyricsNew[i] = measure.lyricsSyllables[i * chordMinDuration]
                    // Adds the group's other syllables, e.g. "lo-", "", "ve" gives "lo-", which
                    // ends in a hyphen, so "ve" replaces it to give "love", while "la", "", "la"
                    // gives "la la".
                    for (j in (i * chordMinDuration)+1 until (i*chordMinDuration)+chordMinDuration){
                        if(measure.lyricsSyllables[j].isNotEmpty()) {
                            if(lyricsNew[i].lastOrNull() != '-') // A trailing hyphen joins the syllables into one word
                                lyricsNew[i] +=  " " + measure.lyricsSyllables[j]
                            else
                                lyricsNew[i] =  lyricsNew[i].dropLast(1) + measure.lyricsSyllables[j]
                        }
                    }
                    // Removes the leading space left when the group's first syllable was empty,
                    // e.g. " ve" becomes "ve".
                    lyricsNew[i] = lyricsNew[i].trim()
                }
                // Replaces the lists on the existing Measure objects; lyrics and notes stay as
                // parsed.
                measure.chords = chordsNew
                measure.strumPattern = strumsNew
                measure.lyricsSyllables = lyricsNew
            }
        }
    }

    /**
     * Gives measures only when exactly one of chords and patterns is non-empty: one measure per
     * chord, or one per pattern with a fixed "Am7" chord.
     */
    constructor(chords: List<String> = listOf(), patterns: List<List<Stroke>> = listOf(), tempo: Int = 80, divisions: Int = 1){
        this.tempo = tempo
        this.divisions = divisions
        this.ticksPerMeasure = patterns.firstOrNull()?.size ?: 0
        this.firstMeasureShorterBy = 0

        if(patterns.isEmpty() && chords.isNotEmpty()){
            this.measures = chords.map { chord ->
                Measure("", listOf(), listOf(chord), listOf(), listOf())
            }
        } else if(patterns.isNotEmpty() && chords.isEmpty()){
            this.measures = patterns.map { pattern ->
                Measure("", listOf(), listOf("Am7"), pattern, listOf())
            }
        }

    }

    /**
     * Ticks to count in before a shortened first measure, e.g. 4 ticks per measure shortened by 1
     * gives 3.
     */
    fun getInitialCountInNumber(): Int{
        if (this.firstMeasureShorterBy != 0)
            return this.ticksPerMeasure - this.firstMeasureShorterBy
        return 0
    }

    fun getBeatCount() : Int{
        return this.measures.size * this.ticksPerMeasure
    }

    /**
     * E.g. with 8 ticks per measure, cursor 19 gives measure 2, tick 3.
     */
    fun toMeasureBeat(cursor: Int) : Pair<Int,Int>{
        val measureNumber = cursor / this.ticksPerMeasure
        val beatNumber = cursor % this.ticksPerMeasure
        return Pair(measureNumber,beatNumber)
    }

    /**
     * The second check is needed because a measure's chord list can be shorter than
     * ticksPerMeasure.
     */
    fun getChord(cursor: Int): String{
        if(cursor in 0 until this.getBeatCount()) {
            val (measureNumber,beatNumber) = this.toMeasureBeat(cursor)
            if(beatNumber < measures[measureNumber].chords.size)
                return measures[measureNumber].chords[beatNumber]
        }

        return ""
    }

    /**
     * Whole-measure lyrics, so every tick of a measure returns the same text.
     */
    fun getLyrics(cursor: Int): String {
        if(cursor in 0 until this.getBeatCount()) {
            val (measureNumber, _) = this.toMeasureBeat(cursor)
            return this.measures[measureNumber].lyrics
        }
        return ""
    }

    fun getLyricsSyllable(cursor: Int): String{
        if(cursor in 0 until this.getBeatCount()) {
            val (measureNumber,beatNumber) = this.toMeasureBeat(cursor)
            if(beatNumber < this.measures[measureNumber].lyricsSyllables.size)
                return measures[measureNumber].lyricsSyllables[beatNumber]
        }

        return ""
    }

    fun getStroke(cursor: Int, defaultStroke: Stroke = Stroke.noStroke): Stroke{
        if(cursor in 0 until this.getBeatCount()){
            val (measureNumber,beatNumber) = this.toMeasureBeat(cursor)
            if(beatNumber < measures[measureNumber].strumPattern.size)
                return measures[measureNumber].strumPattern[beatNumber]
        }

        return defaultStroke
    }

    fun getChordsArray(): List<String>{
        val chords = MutableList(this.getBeatCount()){ "" }
        for(i in 0 until this.getBeatCount()){
            val (measureNumber,beatNumber) = this.toMeasureBeat(i)
            // The first tick of a measure whose pattern has no up or down stroke, including an
            // empty pattern, becomes "~"; ticks past the chord list stay "".
            if(beatNumber == 0 && this.measures[measureNumber].strumPattern.none{ it == Stroke.up || it == Stroke.down })
                chords[i] = "~"
            else if(beatNumber < measures[measureNumber].chords.size)
                chords[i] = this.measures[measureNumber].chords[beatNumber]
        }

        return chords
    }

    fun getNotesArray(): List<List<Note>>{
        // Ticks past a measure's note list get an empty list.
        val notes = MutableList(this.getBeatCount()){ listOf<Note>() }
        for(i in 0 until this.getBeatCount()){
            val (measureNumber,beatNumber) = this.toMeasureBeat(i)
            if(beatNumber < measures[measureNumber].notes.size)
                notes[i] = this.measures[measureNumber].notes[beatNumber]
        }

        return notes
    }
}
