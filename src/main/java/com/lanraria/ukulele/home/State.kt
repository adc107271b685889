package com.lanraria.ukulele.home

/**
 * The adapter uses LOCKED for the view type; DEFAULT gets no extra card styling.
 */
enum class State {
    LOCKED,
    UNLOCKED,
    DEFAULT,
    FINISHED,
    CURRENT,
    UNLOCKED_ALL,
}
