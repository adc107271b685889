/*
 * Holds a header row's text and the view type the adapter inflates for it.
 */
package com.lanraria.ukulele.home

data class Header(val title : String, val type : Int)
