package com.lanraria.ukulele.services.audioengine

/**
 * Both callbacks have empty defaults, so implementers override only the one they need.
 */
interface MicrophoneDelegate {
    // Raw buffer listener
    fun processRawAudio(buffer: FloatArray) {}

    // Chroma listener
    fun processAudio(chroma: FloatArray, power: Float, isOverlapperFull: Boolean, cancellationConstant: Float) {}

    // Lets a delegate register itself as microphoneService.setDelegate(this)
    fun MicrophoneService.setDelegate(delegate: MicrophoneDelegate?) { this.delegate = delegate }

}
