/*
 * Loads chord shapes from a bundled JSON asset into a map keyed by chord label. The first read of
 * chordTabs triggers readChordTabs, which reads the asset text, takes its "chord_tabs" object and
 * hands it to readChordTabsJson. That method turns each entry into a ChordTab built from Finger
 * records.
 */
package com.lanraria.ukulele.managers

import android.content.Context
import android.util.Log
import org.json.JSONObject

class ChordTabManager (private val context: Context) {

    /**
     * Lazy, so the asset is parsed once, on first access, and later reads reuse the same map.
     */
    val chordTabs: HashMap<String, ChordTab> by lazy {
        readChordTabs()
    }

    private var TAG = "ChordTabManager"

    /**
     * Public, so each direct call re-reads and re-parses the asset and returns a new map.
     */
    fun readChordTabs(): HashMap<String, ChordTab> {


        val jsonObject = JSONObject(readJsonAsset(context))

        val jsonChordTabs = jsonObject.getJSONObject("chord_tabs")

        return readChordTabsJson(jsonChordTabs)
    }

    /**
     * Parse the json to get the strings, frets, and fingers
     */
    private fun readChordTabsJson(chordTabsJson: JSONObject) : HashMap<String, ChordTab> {

        val newChordTabs = HashMap<String, ChordTab>()

        val allKeys = chordTabsJson.keys()

        // The JSON key of each entry is not kept, and the map is keyed by its "label" instead. Two
        // entries with the same label leave only the later one.
        for (key in allKeys) {
            val jsonChordTab = chordTabsJson.getJSONObject(key)
            val label = (jsonChordTab.getString("label"))
            val jsonChordTabTabList = jsonChordTab.getJSONArray("tab")
            val tabList = mutableListOf<Finger>()
            for (i in 0 until jsonChordTabTabList.length()) {
                // Each tab element must have integer "string", "fret" and "finger" fields, or
                // getInt throws.
                tabList.add(
                    (Finger(
                        stringNumber =  jsonChordTabTabList.getJSONObject(i).getInt("string"),
                        fretNumber =jsonChordTabTabList.getJSONObject(i).getInt("fret"),
                        fingerNumber =jsonChordTabTabList.getJSONObject(i).getInt("finger")
                    ))
                )}

            Log.d(TAG, "Chord: " + label + " *** " + tabList)

            newChordTabs[label] = ChordTab(label = label, tab = tabList)
        }

        return newChordTabs

    }




    /**
     * Reads the whole "chordData.json" asset and decodes it as UTF-8.
     */
    private fun readJsonAsset(context: Context): String {
        val inputStream = context.assets.open("chordData.json")
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, Charsets.UTF_8)
    }
}
