/*
 * STAND-IN for com.google.firebase.analytics.FirebaseAnalytics (Firebase is not served): there is
 * no analytics server, so the user id and user properties are kept, and every call is written to the
 * log.
 */
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {

    private var userId: String? = null
    private val userProperties = mutableMapOf<String, String?>()

    fun setUserId(id: String?) {
        userId = id
        Log.i(TAG, "userId = $id")
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
        Log.i(TAG, "userProperty $name = $value")
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "event $name ${params ?: ""}")
    }

    private companion object {
        const val TAG = "FirebaseAnalytics"
    }
}
