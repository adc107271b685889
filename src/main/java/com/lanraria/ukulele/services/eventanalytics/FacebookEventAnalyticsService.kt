/*
 * Forwards analytics calls to the Facebook app-events SDK through one logger built from the given
 * context. Flushing does nothing here, and the session ID is always empty.
 */
package com.lanraria.ukulele.services.eventanalytics

import android.content.Context
import android.os.Bundle

import com.facebook.appevents.AppEventsLogger

class FacebookEventAnalyticsService(var context: Context): EventAnalyticsService {
    val appEventLogger = AppEventsLogger.newLogger(context)

    override fun submit(event: AnalyticsEvent) {
        // Dots are stripped from names, so "song.played" is logged as "songplayed". Every
        // parameter value is sent as its toString text.
        val facebookEventName = event.name.replace(".", "")
        val bundle = Bundle()

        event.params?.forEach{
            bundle.putString(it.key, it.value.toString())
        }

        appEventLogger.logEvent(facebookEventName, bundle)
    }

    override fun submitUserId(userID: String) {
        AppEventsLogger.setUserID(userID)
    }

    override fun submitUserProperties(key: String, value: Any) {
        val bundle = Bundle()
        bundle.putString(key, value.toString())

        AppEventsLogger.updateUserProperties(bundle, null)
    }

    override fun flushEvents() {
    }

    override fun getSessionID(): String {
        return ""
    }

}
