/*
 * Contract shared by each analytics backend, so they can be swapped or combined.
 */
package com.lanraria.ukulele.services.eventanalytics

interface EventAnalyticsService {
    fun submit(event: AnalyticsEvent)
    fun submitUserId(userID: String)
    fun submitUserProperties(key: String, value: Any)
    fun flushEvents()
    fun getSessionID(): String
}
