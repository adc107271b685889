/*
 * Reads a zipped MusicXML score and turns it into measures of per-tick slots for chords, strum
 * strokes, notes and lyric syllables. parse opens the XML entry at the archive root, finds the
 * ukulele part (or else a guitar part) and a vocal part by name, and reads tempo, divisions and
 * time signature from the first measure. It then walks the instrument part and the vocal part in
 * turn, keeping a running tick clock through forward, backup, chord and note elements. The vocal
 * pass writes lyrics into the Measure objects built by the instrument pass, matching them by
 * measure index, so the instrument pass has to run first. getChordMinDuration reopens and reparses
 * the file on its own, and no state is kept between calls.
 */
package com.lanraria.ukulele.songModel

import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import kotlin.math.min
import org.w3c.dom.Element

/**
 * Case-insensitive string comparison written infix, for example "Note" equalsIgnoreCase "NOTE" is
 * true.
 */
infix fun String.equalsIgnoreCase(s: String): Boolean {
    return this.equals(s, true)
}

class MusicXmlParser {

    /**
     * Every member lives in the companion, and each public call opens and parses its own copy of
     * the file.
     */
    companion object {

        /**
         * Returns a stream for the first entry whose name has no slash, that is, a file at the
         * archive root. An IOException while opening that entry gives null. A failure to open the
         * archive, or the lack of any root entry, throws out of this method instead.
         */
        private fun getFileInputStream(filename: String): InputStream? {
            val zipFile = ZipFile(filename)

            val entries = zipFile.entries()
            val entriesList = entries.toList()
            entriesList[0]

            //Locate the xml file in the root directory of the zip file
            val entryEnumeration = zipFile.entries()
            val allEntries = entryEnumeration.toList()
            val xmlFiles = mutableListOf<ZipEntry>()
            for (zipEntry in allEntries) {
                if (!zipEntry.name.contains("/")) {
                    xmlFiles.add(zipEntry)
                }
            }

            return try {
                zipFile.getInputStream(xmlFiles[0])
            } catch (e: IOException) {
                null
            }

        }

        //The score comes from outside, so the parser must not fetch external entities or DTDs
        private fun newDocumentBuilder(): DocumentBuilder {
            val factory = DocumentBuilderFactory.newInstance()
            // Each feature is set on its own, so an unsupported one does not stop the rest from
            // being turned off.
            for (feature in listOf(
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
            )) {
                try {
                    factory.setFeature(feature, false)
                } catch (e: ParserConfigurationException) {
                    //Not every parser implementation knows these features
                }
            }
            return factory.newDocumentBuilder()
        }

        /**
         * Returns null only when no input stream could be opened. Otherwise the measures hold the
         * instrument part's chords, strokes and notes, with lyrics from the vocal part merged in.
         */
        fun parse(filename: String): ParserData? {
            val measures = mutableListOf<Measure>()

            val inputStream = getFileInputStream(filename)

            // apply is inline, so the return at the end of this block returns from parse itself,
            // and the final return null is reached only when the stream is null.
            inputStream?.apply {
                val parsedMusicXml = newDocumentBuilder()
                    .parse(inputStream)
                    .documentElement
                val vocalIndex = getPartIndex("vocal", parsedMusicXml)
                val ukuleleIndex = getPartIndex("ukulele", parsedMusicXml)
                // A part whose name contains "ukulele" wins; a part named with "guitar" is used
                // only when none matches.
                val ukuleleOrGuitarPartIndex =
                    if (ukuleleIndex != -1) ukuleleIndex else getPartIndex("guitar", parsedMusicXml)
                // Tempo, divisions and time signature are always read from part 0's first measure,
                // whichever part is the instrument part. Tempo defaults to 60 when no metronome
                // mark is present.
                val tempo = XmlHelperFunctions.searchForInt(
                    listOf(
                        "part",
                        0,
                        "measure",
                        0,
                        "direction",
                        "direction-type",
                        "metronome",
                        "per-minute"
                    ),
                    parsedMusicXml,
                    60
                )
                // Divisions is the MusicXML count of ticks per quarter note, and every duration
                // and slot index below is measured in these ticks.
                val divisions = XmlHelperFunctions.searchForInt(
                    listOf("part", 0, "measure", 0, "attributes", "divisions"),
                    parsedMusicXml,
                    1
                )
                // With no time signature, beats defaults to 0, which makes measureDuration 0.
                // Every per-measure list is then empty, and the index checks below drop all
                // chords, notes and lyrics.
                val beatsInMeasure = XmlHelperFunctions.searchForInt(
                    listOf("part", 0, "measure", 0, "attributes", "time", "beats"),
                    parsedMusicXml,
                    0
                )
                val beatType = XmlHelperFunctions.searchForInt(
                    listOf("part", 0, "measure", 0, "attributes", "time", "beat-type"),
                    parsedMusicXml,
                    4
                )
                // Ticks in a full measure, with the beat type scaling beats to quarter notes. In
                // 3/4 with divisions 2 this gives 3*2*1 = 6, and in 6/8 with divisions 4 it gives
                // 6*4*0.5 = 12.
                val measureDuration =
                    (beatsInMeasure * divisions).toFloat() * (4.0 / beatType.toFloat()).toFloat()

                val firstMeasureDuration: Int =
                    getFirstMeasureDuration(parsedMusicXml, ukuleleOrGuitarPartIndex)
                // How much shorter the first measure is, as with a pickup. In 4/4 with divisions
                // 1, a pickup holding one quarter note gives 4 - 1 = 3, so the clock starts at 3
                // and that note lands in slot 3 of measure 0.
                val firstMeasureOffset = measureDuration.toInt() - firstMeasureDuration

                //Loop over each measure in the ukulele score. Fill up the ukulele data structure from the music xml description

                val ukuleleMeasures = XmlHelperFunctions.searchForList(
                    listOf("part", ukuleleOrGuitarPartIndex, "measure"),
                    parsedMusicXml
                )

                // curTime is an absolute tick count that is never reset per measure. The slot for
                // measure i is curTime - i*measureDuration, which assumes every measure after the
                // first spans exactly measureDuration ticks.
                var curTime = firstMeasureOffset
                // Duration of the most recent note element, used to rewind the clock for notes
                // marked as chord members. It carries over measure boundaries.
                var lastDuration = 0
                //We have to be careful about chords and notes played simultaneously. Any item with with delta time zero actually belongs to the
                //previous element
                for (i in 0 until (ukuleleMeasures?.length ?: 0)) {
                    // The non-null assertion cannot fail here, because the loop runs zero times
                    // when the list is null.
                    val measure = ukuleleMeasures!!.item(i)

                    val chordSymbols = mutableListOf<String>()
                    // One entry per tick. An empty string means no chord starts at that tick, and
                    // noStroke means no strum there.
                    repeat(measureDuration.toInt()) { chordSymbols.add("") }
                    val strokes = mutableListOf<Stroke>()
                    repeat(measureDuration.toInt()) { strokes.add(Stroke.noStroke) }

                    val emptyLyricsSyllables = mutableListOf<String>()
                    repeat(measureDuration.toInt()) { emptyLyricsSyllables.add("") }

                    // Each slot collects every pitched note that starts on that tick, so notes of
                    // a chord share one inner list.
                    val curUnprocessedNotes = mutableListOf<MutableList<Note>>()
                    repeat(measureDuration.toInt()) { curUnprocessedNotes.add(mutableListOf()) }

                    for (j in 0 until measure.childNodes.length) {
                        val curItem = measure.childNodes.item(j)

                        //A forward represents a silence
                        if (curItem.nodeName.equals("forward", ignoreCase = true)) {
                            // Advances the clock without adding anything; a missing duration
                            // counts as 0.
                            curTime += XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem as Element,
                                0
                            )
                        }

                        //A backward represents rewinding time
                        else if (curItem.nodeName.equals("backup", ignoreCase = true)) {
                            // Moves the clock back, for example to start a second voice at the
                            // measure start.
                            curTime -= XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem as Element,
                                0
                            )
                        }

                        //This represents a chord
                        else if (curItem.nodeName.equals("harmony", ignoreCase = true)) {
                            // The uppercased root step followed by the mapped kind text, so root
                            // "a" with kind text "min" becomes "Am". The harmony element itself
                            // does not move the clock.
                            val curChord =
                                XmlHelperFunctions.searchForString(
                                    listOf("root", "root-step"),
                                    curItem as Element
                                ).uppercase() + mapChordType(
                                    XmlHelperFunctions.searchForAttribute(
                                        listOf("kind"),
                                        "text",
                                        curItem
                                    )
                                )
                            // Stored at the current tick. A later harmony on the same tick
                            // overwrites it, and a tick outside this measure is dropped.
                            val chordIndex = curTime - i * measureDuration.toInt()
                            if (chordIndex in chordSymbols.indices) {
                                chordSymbols[chordIndex] = curChord
                            }
                        } else if (curItem.nodeName.equals("note", ignoreCase = true)) {

                            //Get the note's parameters
                            val step =
                                XmlHelperFunctions.searchForString(
                                    listOf("pitch", "step"),
                                    curItem as Element
                                )
                            val alter =
                                XmlHelperFunctions.searchForInt(listOf("pitch", "alter"), curItem, 0)
                            val octave =
                                XmlHelperFunctions.searchForInt(
                                    listOf("pitch", "octave"),
                                    curItem,
                                    0
                                )
                            // MIDI number from step, octave and alter: C in octave 4 gives 60, and
                            // A in octave 4 with alter -1 gives 68.
                            val midiPitch = getMidiNote(step, octave, alter)
                            // Name keeps only single flats and sharps, so alter 2 adds no sign
                            // here although the MIDI number still rises by 2.
                            val noteString = step + alterToString(alter)

                            //Determine if it's starting concurrently with last note
                            if (XmlHelperFunctions.elementExists(listOf("chord"), curItem)) {
                                // A chord child means this note starts with the previous one. If
                                // that note started at tick 4 with duration 2, the clock reads 6
                                // and is wound back to 4.
                                curTime -= lastDuration
                            }

                            //Add the note to the score
                            val noteStartTime = curTime
                            val noteSlotInMeasure = noteStartTime - i * measureDuration.toInt()
                            val noteDuration = XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem,
                                1
                            )
                            // Recorded for rests too, so a chord note after a rest rewinds by the
                            // rest's length.
                            lastDuration = noteDuration

                            //Move to the next note
                            curTime += noteDuration

                            // String and fret come from tablature markings; each is -1 when
                            // absent.
                            val stringNumber =
                                XmlHelperFunctions.searchForInt(
                                    listOf("notations", "technical", "string"),
                                    curItem,
                                    -1
                                )
                            val fretNumber =
                                XmlHelperFunctions.searchForInt(
                                    listOf("notations", "technical", "fret"),
                                    curItem,
                                    -1
                                )

                            //Drop troublesome rests that I don't understand
                            if (XmlHelperFunctions.searchForElement(
                                    listOf("pitch", "step"),
                                    curItem
                                ) != null && noteSlotInMeasure in curUnprocessedNotes.indices
                            ) {
                                // Reached only for notes with a pitch step in a valid slot. A rest
                                // is not stored, but the clock has already moved past it, so later
                                // notes keep their timing. Technique is left null.
                                val curNote = Note(
                                    noteString,
                                    octave,
                                    midiPitch,
                                    noteStartTime,
                                    noteDuration,
                                    Pair(stringNumber, fretNumber),
                                    null
                                )
                                curUnprocessedNotes[noteSlotInMeasure].add(curNote)
                            }

                            //Process brackets
                            var stroke = Stroke.noStroke
                            // A down-bow mark means a down strum and an up-bow mark means an up
                            // strum; down-bow wins if both are present. This check does not
                            // require a pitch, so a marked rest also records a stroke.
                            if (XmlHelperFunctions.searchForElement(
                                    listOf("notations", "technical", "down-bow"),
                                    curItem
                                ) != null
                            ) {
                                stroke = Stroke.down
                            } else if (XmlHelperFunctions.searchForElement(
                                    listOf("notations", "technical", "up-bow"),
                                    curItem
                                ) != null
                            ) {
                                stroke = Stroke.up
                            }
                            // noStroke never overwrites a stroke that an earlier note placed on
                            // the same tick.
                            if (stroke != Stroke.noStroke && noteSlotInMeasure in strokes.indices) {
                                strokes[noteSlotInMeasure] = stroke
                            }
                        }
                    }

                    // Lyrics start empty and are filled in by the vocal pass below when a vocal
                    // part exists.
                    measures.add(
                        Measure(
                            "",
                            emptyLyricsSyllables,
                            chordSymbols,
                            strokes,
                            curUnprocessedNotes
                        )
                    )

                }

                //Now parse the vocal part
                val vocalMeasures =
                    if (vocalIndex != -1) {
                        // Without a vocal part, the list is null, the loop below runs zero times,
                        // and every measure keeps empty lyrics.
                        XmlHelperFunctions.searchForList(
                            listOf("part", vocalIndex, "measure"),
                            parsedMusicXml
                        )
                    } else {
                        null
                    }

                // The clock restarts at the same offset, so vocal slots line up tick for tick with
                // the instrument slots.
                curTime = firstMeasureOffset
                lastDuration = 0
                for (i in 0 until (vocalMeasures?.length ?: 0)) {
                    val measure = vocalMeasures!!.item(i)

                    val lyricSyllables = mutableListOf<String>()
                    repeat(measureDuration.toInt()) { lyricSyllables.add("") }

                    for (j in 0 until measure.childNodes.length) {
                        val curItem = measure.childNodes.item(j)

                        //A forward represents a silence
                        if (curItem.nodeName.equals("forward", ignoreCase = true)) {
                            curTime += XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem as Element,
                                0
                            )
                        }

                        //A backward represents rewinding time
                        else if (curItem.nodeName.equals("backup", ignoreCase = true)) {
                            curTime -= XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem as Element,
                                0
                            )
                        } else if (curItem.nodeName.equals("note", ignoreCase = true)) {
                            //Determine if it's starting concurrently with last note
                            if (XmlHelperFunctions.elementExists(listOf("chord"), curItem as Element)) {
                                // Same chord rewind as in the instrument pass, so stacked vocal
                                // notes share a start tick.
                                curTime -= lastDuration
                            }

                            val noteStartTime = curTime
                            val noteSlotInMeasure =
                                noteStartTime - i * measureDuration.toInt();
                            val noteDuration = XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem,
                                1
                            )
                            lastDuration = noteDuration

                            if (XmlHelperFunctions.searchForElement(
                                    listOf("lyric", "text"),
                                    curItem
                                ) != null && noteSlotInMeasure in lyricSyllables.indices
                            ) {
                                // Only notes carrying lyric text fill a slot, and a later lyric on
                                // the same tick replaces an earlier one.
                                lyricSyllables[noteSlotInMeasure] =
                                    XmlHelperFunctions.searchForString(
                                        listOf("lyric", "text"),
                                        curItem
                                    )
                                // With no syllabic element the type is "single". A begin or middle
                                // syllable gets a trailing hyphen, so "Hel" marked begin is stored
                                // as "Hel-".
                                val lyricType = XmlHelperFunctions.searchForString(
                                    listOf("lyric", "syllabic"),
                                    curItem,
                                    "single"
                                )
                                if (lyricType == "begin" || lyricType == "middle") {
                                    lyricSyllables[noteSlotInMeasure] += "-"
                                }
                            }

                            //Move to the next note
                            curTime += noteDuration
                        }
                    }

                    // Each hyphen-marked syllable loses its hyphen and gets no trailing space;
                    // every other entry, including an empty slot, gets a trailing space. The
                    // stored syllable list keeps the hyphens.
                    var lyricsLine = lyricSyllables.joinToString { syllable ->
                        if (syllable.isNotEmpty() && syllable.last() == '-') {
                            syllable.dropLast(1)
                        } else {
                            "$syllable "
                        }
                    }
                    lyricsLine = lyricsLine.trim()
                    // Vocal measures beyond the number of instrument measures are dropped, because
                    // lyrics attach only to measures the instrument pass created.
                    if (i < measures.size) {
                        measures[i].lyrics = lyricsLine
                        measures[i].lyricsSyllables = lyricSyllables
                    }

                }

                // Closes the archive entry stream, which is the apply receiver.
                close()
                // firstMeasureShorterBy carries the pickup offset, so callers can map a tick back
                // to a position in the score.
                return ParserData(
                    measures,
                    tempo = tempo,
                    ticksPerMeasure = measureDuration.toInt(),
                    divisions = divisions,
                    firstMeasureShorterBy = firstMeasureOffset
                )

            }

            //Return null if we couldn't open the file
            return null
        }

        /**
         * Returns the position of the first part-name containing partID, ignoring case, so "Lead
         * Vocals" matches "vocal". That position is used as the part index, which relies on part
         * names being listed in the same order as the parts. Returns -1 when nothing matches; a
         * part-name with no text is skipped.
         */
        private fun getPartIndex(partID: String, parsedXml: Element): Int {
            val partNameList = XmlHelperFunctions.searchForList(listOf("part-name"), parsedXml)

            for (i in 0 until (partNameList?.length ?: 0)) {
                val partName = partNameList?.item(i)?.firstChild?.nodeValue
                if (partName != null && partName.contains(partID, ignoreCase = true)) {
                    return i
                }
            }

            return -1
        }


        /**
         * Walks the part's first measure with the same clock rules as parse, but ignores harmony.
         * It returns the net tick position after the last element, for example 1 for a single
         * quarter note when divisions is 1. It returns 0 if the measure is not found.
         */
        private fun getFirstMeasureDuration(parsedXml: Element, ukulelePartIndex: Int): Int {
            val firstMeasure =
                XmlHelperFunctions.searchForElement(listOf("part", ukulelePartIndex, "measure", 0), parsedXml)
            var curTime = 0
            var lastDuration = 0
            for (i in 0 until (firstMeasure?.childNodes?.length ?: 0)) {
                val curItem = firstMeasure?.childNodes?.item(i)

                //A forward represents a silence
                if (curItem!!.nodeName.equals("forward", ignoreCase = true)) {
                    curTime += XmlHelperFunctions.searchForInt(
                        listOf("duration"),
                        curItem as Element,
                        0
                    )
                }

                //A backward represents rewinding time
                else if (curItem.nodeName.equals("backup", ignoreCase = true)) {
                    curTime -= XmlHelperFunctions.searchForInt(
                        listOf("duration"),
                        curItem as Element,
                        0
                    )
                } else if (curItem.nodeName.equals("note", ignoreCase = true)) {
                    //Determine if it's starting concurrently with last note
                    if (XmlHelperFunctions.elementExists(listOf("chord"), curItem as Element)) {
                        // A chord note shares the previous note's start, so it adds no length to
                        // the measure.
                        curTime -= lastDuration
                    }

                    val noteDuration = XmlHelperFunctions.searchForInt(
                        listOf("duration"),
                        curItem,
                        1
                    )
                    lastDuration = noteDuration

                    //Move to the next note
                    curTime += noteDuration

                }
            }

            // If the last element is a backup, the returned position already reflects that rewind.
            return curTime
        }

        /**
         * Returns the shortest duration, in ticks, of any bow-marked note in a measure whose built
         * chord text is non-empty. It returns -1 when the file's stream cannot be opened.
         */
        fun getChordMinDuration(filename: String): Int {
            var minNoteValue = -1
            val inputStream = getFileInputStream(filename)

            inputStream?.apply {
                val parsedXml = newDocumentBuilder()
                    .parse(inputStream)
                    .documentElement
                val ukuleleIndex = getPartIndex("ukulele", parsedXml)
                val ukulelePartIndex = if (ukuleleIndex != -1) ukuleleIndex
                else getPartIndex("guitar", parsedXml)

                val divisions = XmlHelperFunctions.searchForInt(
                    listOf("part", 0, "measure", 0, "attributes", "divisions"),
                    parsedXml,
                    1
                )
                // The minimum starts at one quarter note, so the result never exceeds divisions.
                // With divisions 4 and stroked notes of length 2 and 4, the result is 2.
                minNoteValue = divisions
                val xmlMeasures = XmlHelperFunctions.searchForList(
                    listOf("part", ukulelePartIndex, "measure"),
                    parsedXml
                )
                for (measureIndex in 0 until (xmlMeasures?.length ?: 0)) {
                    val xmlMeasure = xmlMeasures?.item(measureIndex) as Element
                    // Built from the measure's harmony root plus the kind text found from the
                    // document root; it is only tested for being non-empty.
                    val chord = XmlHelperFunctions.searchForString(
                        listOf("harmony", "root", "root-step"),
                        xmlMeasure
                    )
                        .uppercase() + XmlHelperFunctions.searchForAttribute(
                        listOf("harmony", "kind"),
                        "text",
                        parsedXml
                    )
                    for (j in 0 until xmlMeasure.childNodes.length) {
                        val curItem = xmlMeasure.childNodes.item(j)
                        if (curItem.nodeName.equals("note", ignoreCase = true)) {
                            // A note with no duration counts as 100 ticks, so it lowers the
                            // minimum only when 100 is smaller.
                            val noteLen = XmlHelperFunctions.searchForInt(
                                listOf("duration"),
                                curItem as Element,
                                100
                            )
                            //Process brackets
                            val down = XmlHelperFunctions.searchForElement(
                                listOf("notations", "technical", "down-bow"),
                                curItem
                            ) != null
                            val up = XmlHelperFunctions.searchForElement(
                                listOf("notations", "technical", "up-bow"),
                                curItem
                            ) != null
                            // Notes without an up-bow or down-bow mark never affect the minimum.
                            if (chord != "" && (up || down)) {
                                minNoteValue = min(minNoteValue, noteLen)
                            }
                        }
                    }
                }
            }

            return minNoteValue
        }

        /**
         * Kind text "maj" adds no suffix and "min" becomes "m"; any other text is appended
         * unchanged.
         */
        private fun mapChordType(type: String): String =
            when (type) {
                "maj" -> ""
                "min" -> "m"
                else -> type
            }

        /**
         * Pitch class plus 12 per octave, counting from octave -1, so C4 is 0 + 5*12 = 60. An
         * unknown step counts as C.
         */
        private fun getMidiNote(step: String, octave: Int, alter: Int): Int {
            val base = mapOf("C" to 0, "D" to 2, "E" to 4, "F" to 5, "G" to 7, "A" to 9, "B" to 11)
            return (base[step] ?: 0) + (octave + 1) * 12 + alter
        }

        /**
         * Only alter -1 and +1 have a sign; every other value, including 0 and ±2, gives an empty
         * string.
         */
        private fun alterToString(alter: Int): String =
            when (alter) {
                -1 -> "b"
                1 -> "#"
                else -> ""
            }

    }


}
