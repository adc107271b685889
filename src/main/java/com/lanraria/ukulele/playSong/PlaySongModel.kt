/*
 * SongModel built from filename with the flag true, nothing added.
 */
package com.lanraria.ukulele.playSong

import com.lanraria.ukulele.songModel.SongModel

class PlaySongModel(filename: String): SongModel(filename, true) {

}
