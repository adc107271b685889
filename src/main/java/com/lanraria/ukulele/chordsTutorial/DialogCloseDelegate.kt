/*
 * Declares a single no-argument callback, onDialogClosed, for implementers to provide.
 */
package com.lanraria.ukulele.chordsTutorial

interface DialogCloseDelegate {
    fun onDialogClosed()
}
