/*
 * A cohort row that lists each song from allSongsNotLive as a radio button and checks the one
 * whose id matches the current value.
 */
package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * Offers the songs in the database by name; a tap stores the tapped song's id.
 */
class CohortOptionSong(context: Context, title: String, type: String, param: String, configService: ConfigService) :
    CohortOption(context, title, type, param, configService) {

    init {
        val current = getValue()?.toString()
        val songs = (context.applicationContext as UkuleleApplication).dbService.songVmHelper.allSongsNotLive()
        val group = RadioGroup(context)
        for (song in songs) {
            val button = RadioButton(context).apply { text = song.name }
            group.addView(button)
            // The id is compared with the current value's string form; when no song matches, no
            // button starts checked.
            if (song.songID == current) group.check(button.id)
            button.setOnClickListener { setValue(song.songID) }
        }
        addView(group)
    }
}
