/*
 * Receives song-row taps from RecyclerAdapter together with the state the adapter reports for that
 * row.
 */
package com.lanraria.ukulele.home

import com.lanraria.ukulele.services.database.song.Song

interface SongClickListener {
    fun onSongClicked(song: Song, state: State)

    enum class State {
        LOCKED,
        UNLOCKED,
        DEFAULT,
        FINISHED,
        CURRENT,
        UNLOCKED_ALL,
    }
}
