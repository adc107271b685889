/*
 * Repeats a callback on the main looper. Construction starts it: the first call comes after delay
 * ms, then one call every countDownInterval ms until cancel clears the shared running flag.
 */
package com.lanraria.ukulele.playSong

import android.os.Handler
import android.os.Looper

class CustomTimer(delay: Long, countDownInterval: Long, callback: () -> Unit) {

    private var delay: Long = 0
    private var countDownInterval: Long = 100
    private var isRunning = false

    init {
        this.delay = delay
        this.countDownInterval = countDownInterval
        isRunning = true

        run(callback)
    }

    fun cancel() {
        isRunning = false
    }

    fun run(callback: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                // A run already queued when cancel is called checks this flag, skips the callback
                // and posts no more runs.
                if (isRunning) {
                    handler.postDelayed(this, countDownInterval)
                    callback()
                }
            }
        }, delay)
    }
}
