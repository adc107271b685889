/*
 * Common type for scorers exposing a settable delegate for result callbacks.
 */
package com.lanraria.ukulele.scoring

interface ScoringManager {
    var delegate:ScoringManagerDelegate?
}
