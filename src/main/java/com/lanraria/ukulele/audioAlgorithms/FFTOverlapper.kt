/*
 * Delays incoming audio by latencyFactor hops through a ring buffer, and gathers the delayed hops
 * into a block of bufferSize samples, reporting when that block is full.
 */
package com.lanraria.ukulele.audioAlgorithms

class FFTOverlapper (
    var bufferSize: Int,
    var hopSize: Int,
    var latencyFactor: Int = 0
) {

    var buffer     : FloatArray = FloatArray(bufferSize)
    var bigBufferSize : Int = latencyFactor*hopSize + bufferSize
    var bigBuffer  : FloatArray = FloatArray( bigBufferSize )

    var cursor : Int = 0
    var bigCursor : Int = 0

    fun addSequence(samples: FloatArray): Boolean

    {
        for (i in 0..(hopSize - 1))
        {
            bigBuffer[bigCursor + i] = samples[i]
            // Read the sample written latencyFactor hops earlier
            buffer[cursor + i] = bigBuffer[ ( bigCursor + i - latencyFactor*hopSize + bigBufferSize) % bigBufferSize]
        }

        bigCursor = (bigCursor + hopSize) % bigBufferSize
        cursor = (cursor + hopSize) % bufferSize

        // True once every bufferSize/hopSize calls; with bufferSize 1024 and hopSize 256 it is
        // true on every fourth call.
        return cursor==0
    }
}
