/*
 * Forwards analytics calls to Firebase Analytics through its default instance. There is no enable
 * check and no flushing, and the session ID is empty.
 */
package com.lanraria.ukulele.services.eventanalytics

import android.os.Bundle

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class FirebaseEventAnalyticsService: EventAnalyticsService {
    private val firebaseAnalytics = Firebase.analytics

    override fun submit(event: AnalyticsEvent) {
        // "song.played" becomes "songplayed" and parameters are sent as strings. A null params map
        // sends an empty bundle.
        val firebaseEventName = event.name.replace(".", "")
        val bundle = Bundle()

        event.params?.forEach{
            bundle.putString(it.key, it.value.toString())
        }

        firebaseAnalytics.logEvent(firebaseEventName, bundle)
    }

    override fun submitUserId(userID: String) {
        firebaseAnalytics.setUserId(userID)
    }

    override fun submitUserProperties(key: String, value: Any) {
        firebaseAnalytics.setUserProperty(key, value.toString())
    }

    override fun flushEvents() {
    }

    override fun getSessionID(): String {
        return ""
    }

}
