/*
 * Builds the app's remote-config and event-analytics service objects and passes the user ID and
 * user properties straight to Firebase Analytics, keeping no state of its own.
 */
package com.lanraria.ukulele.services

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.FirebaseEventAnalyticsService
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.services.remoteconfig.RemoteConfigService

class FirebaseFactory {

    /**
     * Each call constructs a new RemoteConfigService; nothing is cached here.
     */
    fun getConfigService(): ConfigService {
        return RemoteConfigService()
    }

    fun getEventAnalyticsService(): EventAnalyticsService {
        return FirebaseEventAnalyticsService()
    }

    /**
     * Goes to the shared Firebase Analytics instance, not to a service from this factory.
     */
    fun submitUserID(userID: String) {
        Firebase.analytics.setUserId(userID)
    }

    fun submitUserProperty(key: String, value: String){
        Firebase.analytics.setUserProperty(key,value)
    }
}
