/*
 * Implements PlayerService with every method left empty, so a caller can hold a player that
 * accepts setup, file, volume and transport calls yet plays no sound and keeps no state.
 */
package com.lanraria.ukulele.services.audioengine

class AudioOutputService: PlayerService {
    override fun setAudioPlayer(
        hopSize: Int,
        volume: Float,
        numberOfPlayers: Int,
        soundfontPath: String,
        deviceId: Int?
    ) {
        // do nothing
    }
    
    override fun setAudioFile(filepath: String, playerNumber: Int) {
        // do nothing
    }
    
    override fun prepare(playerNumber: Int) {
        // do nothing
    }

    override fun setVolume(value: Float, playerNumber: Int?) {
        // do nothing
    }

    /**
     * time, rate, scheduled and playerNumber are all ignored; nothing starts.
     */
    override fun play(time: Double, rate: Float, scheduled: Int, playerNumber: Int) {
        // do nothing
    }

    override fun pause(playerNumber: Int?) {
        // do nothing
    }

    override fun stop(playerNumber: Int?) {
        // do nothing
    }
}
