/*
 * Names the configuration keys. Each constant's name is the lookup key in Remote Config and the
 * preference key for locally stored cohort values, so renaming a constant changes which stored
 * value is read.
 */
package com.lanraria.ukulele.services.remoteconfig

enum class ConfigParam { //all params, the value strings coming from Remote Config settings.
    unlockableLevels,
    unlockableSongs,
    resetable,
    qaable,
    levelsToUnlock,
    testGroup,
    videoReference,
    playSongDesign,
    practiceChordsDesign,
    tuner,
    backingTrack,
    showFeedBackSystem,
    monetizationMode,
    monthlySubscriptionPrice,
    yearlySubscriptionPrice,
    paywallSongId,
    sessionLimitInSec,
    firstSessionLimitInSec,
    strummingLevel,
    difficultyGroup,
    analyticsEventsEnabled,
    availableSubscriptions
}
