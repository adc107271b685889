/*
 * Sends app analytics events, user IDs and user properties to the shared Amplitude client, which
 * is initialised on construction with the key from string resources. Events go out only while the
 * remote-config flag analyticsEventsEnabled is absent or reads as true. Each event also gets the
 * device's current local date added as an ISO 8601 "localDate" parameter.
 */
package com.lanraria.ukulele.services.eventanalytics

import android.content.Context
import android.util.Log

import com.amplitude.api.Amplitude
import com.lanraria.ukulele.R
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.utils.DateFunctions

import java.util.Date

import org.json.JSONObject

class AmplitudeEventAnalyticsService(val context: Context, private var configService: ConfigService):
    EventAnalyticsService {
    init {
        Amplitude.getInstance().initialize(context, context.getString(R.string.amplitude_key))
    }

    override fun submit(event: AnalyticsEvent) {
        val eventsEnabled = configService.getCohortValue(ConfigParam.analyticsEventsEnabled)


        // A null flag counts as enabled. Any other value disables sending unless its text is
        // "true" in any case, so "TRUE" sends and "yes" drops the event.
        if(eventsEnabled?.toString()?.toBoolean() != false) {
            val params = (event.params ?: mapOf()).toMutableMap()
            params["localDate"]  = DateFunctions.formatDateISO8601(Date())

            val paramsJson = JSONObject(params)
            Log.i("AMPLITUDEMONITOR", "event ${event.name}, params ${event.params}")
            Amplitude.getInstance().logEvent(event.name, paramsJson)
        }
    }

    override fun submitUserId(userID: String) {
        Amplitude.getInstance().setUserId(userID)
    }

    override fun submitUserProperties(key: String, value: Any) {
        Amplitude.getInstance().setUserProperties(JSONObject(mapOf(key to value)))
    }

    override fun flushEvents() {
    }

    override fun getSessionID(): String {
        val sessionID = Amplitude.getInstance().sessionId

        return sessionID.toString()
    }
}
