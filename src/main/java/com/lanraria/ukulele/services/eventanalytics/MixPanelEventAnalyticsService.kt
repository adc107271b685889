/*
 * Sends analytics calls to a Mixpanel client obtained with the project token from string
 * resources, using the same remote-config gate as the Amplitude service. Unlike the other backends
 * here, flushEvents asks the client to send queued data.
 */
package com.lanraria.ukulele.services.eventanalytics

import android.content.Context

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.lanraria.ukulele.R
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.services.remoteconfig.ConfigService

import org.json.JSONObject

class MixPanelEventAnalyticsService(context: Context, private var configService: ConfigService):
    EventAnalyticsService {
    var mixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_project_token))
    override fun submit(event: AnalyticsEvent) {
        val eventsEnabled = configService.getCohortValue(ConfigParam.analyticsEventsEnabled)

        // A null flag means enabled. Once the flag is set, only text equal to "true", ignoring
        // case, keeps events flowing.
        if(eventsEnabled?.toString()?.toBoolean() != false) {
            mixpanel.track(event.name, JSONObject().apply {
                event.params?.forEach {
                    this.put(it.key, it.value.toString())
                }
            })
        }
    }


    override fun submitUserId(userID: String) {
        mixpanel.identify(userID)
    }

    override fun submitUserProperties(key: String, value: Any) {
        // The value is passed as is, whereas submit turns each event parameter into a string.
        mixpanel.people.set(key, value)
    }

    override fun flushEvents() {
        mixpanel.flush()
    }

    override fun getSessionID(): String {
        return ""
    }
}
