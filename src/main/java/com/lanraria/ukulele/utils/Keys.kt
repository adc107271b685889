/*
 * Holds constants shared across the app: the server address and API header, JSON field names,
 * preference and extra keys, dialog page names and score thresholds.
 */
package com.lanraria.ukulele.utils

class Keys {
    companion object {
        // API server: this machine, where the stand-in server (stubs/server) listens.
        const val IPADDRESS = "http://localhost"
        /**
         * A string that AuthenticationServiceBuilder joins to IPADDRESS with a colon and a
         * trailing slash to form the base URL.
         */
        const val PORT = "8723"
        /**
         * The name of the header that AuthenticationServiceBuilder adds to every request, with
         * API_KEY as its value.
         */
        const val API_HEADER = "x-api-key"
        const val API_KEY = "stand-in-api-key"
        const val PLATFORM = "android"

        // Fields of the JSON objects the repositories hand back.
        const val STATUS = "status"
        const val SUCCESS = "success"
        const val FAIL = "fail"
        const val ERROR_MESSAGE = "errorMessage"

        // Shared preferences.
        const val SHARED_PREFERENCE_FILE_NAME = "com.lanraria.ukulele.preferences"
        const val KEY_DEVICE_UUID = "deviceUUID"
        const val KEY_LOCAL_CONFIG_ENABLED = "localConfigEnabled"
        const val KEY_NOT_TUNED_FIRST_TIME = "notTunedFirstTime"
        const val KEY_VALID_SUBSCRIPTION = "validSubscription"
        const val KEY_SUBSCRIPTION_EXPIRY_DATE = "subscriptionExpiryDate"
        const val FRAGMENT_NAME = "fragmentName"

        // Intent extras.
        const val KEY_SONG = "song"
        const val KEY_LEVEL = "level"
        const val KEY_VIDEO_ID = "videoID"
        const val KEY_VIDEO_NAME = "videoName"
        const val KEY_NEXT_ACTIVITY = "nextActivity"

        // Pages of the chord tutorial dialog.
        const val NO_FRAGMENT = "noFragment"
        const val HOME_FRAGMENT = "homeFragment"
        const val HOW_TO_READ_FRAGMENT = "howToReadFragment"
        const val HOW_TO_PLAY_FRAGMENT = "howToPlayFragment"
        const val DIALOG_WIDTH_PERCENTAGE = 0.9f
        const val DIALOG_HEIGHT_PERCENTAGE = 0.8f

        const val PERMISSION_RECORD_AUDIO = 200

        // Scores are in 0..1.
        const val SCORE_THRESHOLD = 0.6f
        /**
         * The star thresholds rise from 0.6 to 0.9, and the first one equals SCORE_THRESHOLD.
         */
        const val FIRST_STAR = 0.6f
        const val SECOND_STAR = 0.75f
        const val THIRD_STAR = 0.9f

        /**
         * A String because songID is a TEXT column.
         */
        const val FIRST_SONG_ID = "1"
    }
}
