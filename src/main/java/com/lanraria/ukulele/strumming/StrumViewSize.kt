/*
 * Plain value holder for a float position and size, with data-class equality and copy.
 */
package com.lanraria.ukulele.strumming

data class StrumViewSize(val x: Float, val y: Float, val width: Float, val height: Float)
