package com.lanraria.ukulele.songModel

/**
 * Infix, so callers write a equalsIgnoreCase b; case is ignored.
 */
infix fun String.equalsIgnoreCase(s: String): Boolean {
    return this.equals(s, true)
}
