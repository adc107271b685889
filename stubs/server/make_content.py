#!/usr/bin/env python3
"""Stand-in content generator for the stand-in API server (stubs/server/server.py).

It replaces the song files the app's real API server would hold: for each song of
content/songs.json it writes content/<mxlFileName> (zipped MusicXML: a "Vocal" part with the
melody and lyrics, an "Ukulele" part with <harmony> chord symbols and the strums as chord notes
marked down-bow / up-bow, which is what the app's MusicXmlParser reads) and content/<midiFileName>
(a Standard MIDI File of the same tune: tempo track, melody, strummed chords).
The tunes, lyrics, titles and artists were written for this project.

Run: python3 stubs/server/make_content.py   (the output is byte-for-byte repeatable)
"""
import json
import os
import struct
import zipfile
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, "content")

DIVISIONS = 2  # per quarter note, so one division is an eighth note and every length below is in eighths
BEATS, BEAT_TYPE = 4, 4
MEASURE = BEATS * DIVISIONS * 4 // BEAT_TYPE
PPQ = 480
ZIP_DATE = (2025, 1, 10, 9, 0, 0)

# ukulele strings 4..1 (G C E A, re-entrant), open MIDI pitches
OPEN_STRINGS = {4: 67, 3: 60, 2: 64, 1: 69}

# name: (root-step, kind, kind text, frets of strings 4, 3, 2, 1). The app names a chord
# root-step + kind text ("maj" -> "", "min" -> "m"), so these give C, F, G, Am, Dm, Em, G7.
CHORDS = {
    "C": ("C", "major", None, (0, 0, 0, 3)),
    "F": ("F", "major", None, (2, 0, 1, 0)),
    "G": ("G", "major", None, (0, 2, 3, 2)),
    "Am": ("A", "minor", "m", (2, 0, 0, 0)),
    "Dm": ("D", "minor", "m", (2, 2, 1, 0)),
    "Em": ("E", "minor", "m", (0, 4, 3, 2)),
    "G7": ("G", "dominant", "7", (0, 2, 1, 2)),
}

# strum patterns: (stroke, eighths); D down, U up, R rest
ALL_DOWN = [("D", 2), ("D", 2), ("D", 2), ("D", 2)]
DOWN_DOWN_UP = [("D", 2), ("D", 1), ("U", 1), ("D", 2), ("D", 1), ("U", 1)]
ISLAND = [("D", 2), ("D", 1), ("U", 1), ("R", 1), ("U", 1), ("D", 1), ("U", 1)]

# melody notes: (pitch, eighths, syllable); "ri-" begins a word, "-ver" ends it, "-a-" is inside it
SONGS = {
    "1": {
        "tempo": 80,
        "strum": ALL_DOWN,
        "chords": ["C", "C", "F", "C", "F", "F", "C", "C"],
        "melody": [
            [("E4", 2, "Sun"), ("E4", 2, "is"), ("G4", 2, "on"), ("G4", 2, "the")],
            [("C5", 4, "porch"), ("G4", 2, "to-"), ("E4", 2, "-day,")],
            [("F4", 2, "pick"), ("A4", 2, "up"), ("A4", 2, "your"), ("C5", 2, "uke")],
            [("G4", 2, "and"), ("E4", 2, "let"), ("D4", 2, "it"), ("C4", 2, "play.")],
            [("A4", 2, "Down,"), ("A4", 2, "down,"), ("G4", 2, "down"), ("F4", 2, "and")],
            [("A4", 4, "down,"), ("G4", 2, "C"), ("F4", 2, "and")],
            [("E4", 2, "F"), ("E4", 2, "go"), ("G4", 2, "round"), ("E4", 2, "and")],
            [("C4", 8, "round.")],
        ],
    },
    "2": {
        "tempo": 90,
        "strum": DOWN_DOWN_UP,
        "chords": ["C", "Am", "F", "G", "C", "Am", "F", "G", "F", "G", "C", "C"],
        "melody": [
            [("E4", 2, "Down"), ("G4", 2, "the"), ("G4", 2, "ri-"), ("A4", 2, "-ver")],
            [("C5", 4, "road"), ("A4", 2, "I"), ("E4", 2, "go,")],
            [("F4", 2, "past"), ("F4", 1, "the"), ("A4", 1, "wil-"), ("C5", 2, "-lows"), ("A4", 2, "soft")],
            [("B4", 2, "and"), ("G4", 6, "slow,")],
            [("E4", 1, "ev-"), ("E4", 1, "-ery"), ("G4", 2, "bend"), ("G4", 2, "will"), ("C5", 2, "lead")],
            [("A4", 2, "me"), ("E4", 6, "home,")],
            [("F4", 1, "nev-"), ("F4", 1, "-er"), ("A4", 2, "far"), ("C5", 2, "and"), ("A4", 2, "not")],
            [("B4", 2, "a-"), ("D5", 6, "-lone.")],
            [("C5", 2, "Sing"), ("A4", 2, "it"), ("F4", 2, "on"), ("A4", 2, "the")],
            [("G4", 2, "o-"), ("B4", 2, "-pen"), ("D5", 4, "road,")],
            [("E5", 2, "sing"), ("D5", 2, "it"), ("C5", 2, "all"), ("G4", 2, "the")],
            [("C5", 8, "way.")],
        ],
    },
    "3": {
        "tempo": 100,
        "strum": ISLAND,
        "chords": ["C", "Em", "Am", "F", "Dm", "G7", "C", "C",
                   "F", "G7", "Em", "Am", "Dm", "G7", "C", "C"],
        "melody": [
            [("G4", 2, "Lan-"), ("E4", 2, "-terns"), ("G4", 2, "on"), ("C5", 2, "the")],
            [("B4", 2, "har-"), ("G4", 2, "-bor"), ("E4", 4, "wall,")],
            [("A4", 2, "shin-"), ("C5", 2, "-ing"), ("E5", 2, "when"), ("C5", 2, "the")],
            [("A4", 2, "eve-"), ("F4", 2, "-ning"), ("C5", 4, "falls,")],
            [("D5", 2, "sail-"), ("A4", 1, "-ors"), ("F4", 1, "sing-"), ("A4", 2, "-ing"), ("D5", 2, "soft")],
            [("B4", 2, "and"), ("G4", 4, "low,"), ("F4", 2, "the")],
            [("E4", 4, "tide"), ("G4", 2, "comes"), ("E4", 2, "in")],
            [("C4", 8, "slow.")],
            [("A4", 2, "Light"), ("C5", 2, "a"), ("C5", 2, "lan-"), ("A4", 2, "-tern,")],
            [("B4", 2, "light"), ("G4", 2, "it"), ("D5", 4, "bright,")],
            [("E5", 2, "guide"), ("D5", 2, "the"), ("B4", 4, "boats")],
            [("C5", 2, "through"), ("B4", 2, "the"), ("A4", 4, "night,")],
            [("F4", 2, "ev-"), ("A4", 2, "-ery"), ("D5", 2, "sail"), ("C5", 2, "and")],
            [("B4", 2, "ev-"), ("G4", 2, "-ery"), ("F4", 4, "oar")],
            [("E4", 2, "find"), ("G4", 2, "the"), ("C5", 2, "lan-"), ("G4", 2, "-tern")],
            [("C5", 8, "shore.")],
        ],
    },
}

NOTE_TYPES = {1: ("eighth", False), 2: ("quarter", False), 3: ("quarter", True),
              4: ("half", False), 6: ("half", True), 8: ("whole", False)}
STEPS = {"C": 0, "D": 2, "E": 4, "F": 5, "G": 7, "A": 9, "B": 11}
SHARP_NAMES = ["C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"]


def midi_of(name):
    step, octave = name[:-1], int(name[-1])
    return (octave + 1) * 12 + STEPS[step[0]] + (1 if step.endswith("#") else 0)


def pitch_xml(midi):
    name = SHARP_NAMES[midi % 12]
    alter = "<alter>1</alter>" if name.endswith("#") else ""
    return "<pitch><step>%s</step>%s<octave>%d</octave></pitch>" % (name[0], alter, midi // 12 - 1)


def type_xml(eighths):
    kind, dotted = NOTE_TYPES[eighths]
    return "<type>%s</type>%s" % (kind, "<dot/>" if dotted else "")


def syllable(text):
    if text.startswith("-") and text.endswith("-"):
        return "middle", text[1:-1]
    if text.endswith("-"):
        return "begin", text[:-1]
    if text.startswith("-"):
        return "end", text[1:]
    return "single", text


def first_measure_attributes(tempo):
    return ("<attributes><divisions>%d</divisions><key><fifths>0</fifths></key>"
            "<time><beats>%d</beats><beat-type>%d</beat-type></time>"
            "<clef><sign>G</sign><line>2</line></clef></attributes>"
            "<direction placement=\"above\"><direction-type><metronome><beat-unit>quarter</beat-unit>"
            "<per-minute>%d</per-minute></metronome></direction-type><sound tempo=\"%d\"/></direction>"
            % (DIVISIONS, BEATS, BEAT_TYPE, tempo, tempo))


def harmony_xml(chord):
    root, kind, text, _ = CHORDS[chord]
    text_attr = ' text="%s"' % text if text is not None else ""
    return "<harmony><root><root-step>%s</root-step></root><kind%s>%s</kind></harmony>" % (root, text_attr, kind)


def strum_xml(chord, stroke, eighths):
    if stroke == "R":
        return "<note><rest/><duration>%d</duration><voice>1</voice>%s</note>" % (eighths, type_xml(eighths))
    frets = CHORDS[chord][3]
    notes = []
    for i, string in enumerate((4, 3, 2, 1)):
        bow = ("<down-bow/>" if stroke == "D" else "<up-bow/>") if i == 0 else ""
        notes.append("<note>%s%s<duration>%d</duration><voice>1</voice>%s"
                     "<notations><technical>%s<string>%d</string><fret>%d</fret></technical></notations></note>"
                     % ("<chord/>" if i else "", pitch_xml(OPEN_STRINGS[string] + frets[i]), eighths,
                        type_xml(eighths), bow, string, frets[i]))
    return "".join(notes)


def score_xml(meta, song):
    vocal, uke = [], []
    for m, (chord, melody) in enumerate(zip(song["chords"], song["melody"])):
        attrs = first_measure_attributes(song["tempo"]) if m == 0 else ""
        notes = []
        for pitch, eighths, text in melody:
            syllabic, word = syllable(text)
            notes.append("<note>%s<duration>%d</duration><voice>1</voice>%s"
                         "<lyric number=\"1\"><syllabic>%s</syllabic><text>%s</text></lyric></note>"
                         % (pitch_xml(midi_of(pitch)), eighths, type_xml(eighths), syllabic, escape(word)))
        vocal.append('<measure number="%d">%s%s</measure>' % (m + 1, attrs, "".join(notes)))
        strums = "".join(strum_xml(chord, stroke, eighths) for stroke, eighths in song["strum"])
        uke.append('<measure number="%d">%s%s%s</measure>' % (m + 1, attrs, harmony_xml(chord), strums))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n'
            "<!-- Written for this project by stubs/server/make_content.py: song content of the stand-in API server. -->\n"
            '<score-partwise version="3.1">\n'
            "<work><work-title>%s</work-title></work>\n"
            '<identification><creator type="composer">%s</creator>'
            "<encoding><software>make_content.py</software></encoding></identification>\n"
            '<part-list><score-part id="P1"><part-name>Vocal</part-name></score-part>'
            '<score-part id="P2"><part-name>Ukulele</part-name></score-part></part-list>\n'
            '<part id="P1">\n%s\n</part>\n<part id="P2">\n%s\n</part>\n</score-partwise>\n'
            % (escape(meta["name"]), escape(meta["artist"]), "\n".join(vocal), "\n".join(uke)))


def write_mxl(path, score_name, xml):
    container = ('<?xml version="1.0" encoding="UTF-8"?>\n<container><rootfiles>'
                 '<rootfile full-path="%s" media-type="application/vnd.recordare.musicxml+xml"/>'
                 "</rootfiles></container>\n" % score_name)
    # No "mimetype" entry: the app's parser opens the first entry at the archive root, which must
    # be the score.
    with zipfile.ZipFile(path, "w") as z:
        for name, data in (("META-INF/container.xml", container), (score_name, xml)):
            info = zipfile.ZipInfo(name, ZIP_DATE)
            info.compress_type = zipfile.ZIP_DEFLATED
            info.external_attr = 0o644 << 16
            z.writestr(info, data.encode("utf-8"))


def var_len(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, (n & 0x7F) | 0x80)
        n >>= 7
    return bytes(out)


def track(events):
    """events: (tick, order, bytes); note-offs (order 0) go before note-ons (order 1) on a tick."""
    data, last = b"", 0
    for tick, _, raw in sorted(events, key=lambda e: (e[0], e[1])):
        data += var_len(tick - last) + raw
        last = tick
    data += var_len(0) + b"\xff\x2f\x00"
    return b"MTrk" + struct.pack(">I", len(data)) + data


def meta(kind, payload):
    return b"\xff" + bytes([kind]) + var_len(len(payload)) + payload


def midi_bytes(meta_info, song):
    eighth = PPQ // 2
    conductor = [
        (0, 1, meta(0x03, meta_info["name"].encode("ascii"))),
        (0, 1, meta(0x01, b"Written for this project's stand-in API server by make_content.py")),
        (0, 1, meta(0x51, struct.pack(">I", 60000000 // song["tempo"])[1:])),
        (0, 1, meta(0x58, bytes([BEATS, {4: 2, 8: 3}[BEAT_TYPE], 24, 8]))),
    ]
    melody = [(0, 1, meta(0x03, b"Vocal")), (0, 1, b"\xc0\x00")]
    uke = [(0, 1, meta(0x03, b"Ukulele")), (0, 1, b"\xc1\x00")]
    for m, (chord, notes) in enumerate(zip(song["chords"], song["melody"])):
        t = m * MEASURE * eighth
        for pitch, eighths, _ in notes:
            key = midi_of(pitch)
            melody += [(t, 1, bytes([0x90, key, 90])), (t + eighths * eighth, 0, bytes([0x80, key, 0]))]
            t += eighths * eighth
        t = m * MEASURE * eighth
        for stroke, eighths in song["strum"]:
            if stroke != "R":
                velocity = 80 if stroke == "D" else 64
                for string, fret in zip((4, 3, 2, 1), CHORDS[chord][3]):
                    key = OPEN_STRINGS[string] + fret
                    uke += [(t, 1, bytes([0x91, key, velocity])), (t + eighths * eighth, 0, bytes([0x81, key, 0]))]
            t += eighths * eighth
    header = b"MThd" + struct.pack(">IHHH", 6, 1, 3, PPQ)
    return header + track(conductor) + track(melody) + track(uke)


def check(song_id, song):
    assert len(song["chords"]) == len(song["melody"]), song_id
    assert 8 <= len(song["chords"]) <= 16, song_id
    assert sum(e for _, e in song["strum"]) == MEASURE, song_id
    for m, notes in enumerate(song["melody"]):
        assert sum(e for _, e, _ in notes) == MEASURE, (song_id, m + 1)


def main():
    with open(os.path.join(CONTENT, "songs.json"), encoding="utf-8") as f:
        index = json.load(f)
    for meta_info in index["songs"]:
        song = SONGS[meta_info["songID"]]
        check(meta_info["songID"], song)
        mxl = meta_info["mxlFileName"]
        write_mxl(os.path.join(CONTENT, mxl), os.path.splitext(mxl)[0] + ".xml", score_xml(meta_info, song))
        with open(os.path.join(CONTENT, meta_info["midiFileName"]), "wb") as f:
            f.write(midi_bytes(meta_info, song))
        print("song %s: %s, %s" % (meta_info["songID"], mxl, meta_info["midiFileName"]))


if __name__ == "__main__":
    main()
