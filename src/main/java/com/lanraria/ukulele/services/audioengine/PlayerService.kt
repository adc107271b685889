package com.lanraria.ukulele.services.audioengine

/**
 * In AudioEngine, hopSize, volume, numberOfPlayers and playerNumber do not affect playback. One
 * MIDI file plays at a time.
 */
interface PlayerService {

    /**
     * @param hopSize buffer size for the audio engine
     * @param numberOfPlayers number of players the audio engine is expected to play
     * @param volume volume of the main player
     * @param soundfontPath path where the sound font will be found
     * @param deviceId optional id of the output device
     */
    fun setAudioPlayer(hopSize: Int, volume: Float, numberOfPlayers: Int, soundfontPath: String, deviceId: Int? = null)

    /**
     * Sets the audio file to play
     */
    fun setAudioFile(filepath: String, playerNumber: Int)

    /**
     * Sets the players volume
     */
    fun setVolume(value: Float, playerNumber: Int?)

    /**
     * Prepares the audio stream for playing
     */
    fun prepare(playerNumber: Int)

    /**
     * Starts playing the audio stream
     */
    fun play(time: Double, rate: Float, scheduled: Int, playerNumber: Int)

    /**
     * Pauses the audio stream
     */
    fun pause(playerNumber: Int?)

    /**
     * Stops the audio stream
     */
    fun stop(playerNumber: Int?)
}
