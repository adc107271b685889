/*
 * Test double that records submitted events in memory, ignores every other call and returns an
 * empty session ID.
 */
package com.lanraria.ukulele.services.eventanalytics

class EventAnalyticsServiceMock: EventAnalyticsService {
    private val eventList: MutableList<AnalyticsEvent> = mutableListOf()

    /**
     * Returns a copy, so later submits do not change a list already handed out.
     */
    fun events(): List<AnalyticsEvent> {
        return eventList.toList()
    }

    override fun submit(event: AnalyticsEvent) {
        eventList.add(event)
    }

    override fun flushEvents() {
    }

    override fun getSessionID(): String {
        return ""
    }

    override fun submitUserId(userID: String) {
    }

    override fun submitUserProperties(key: String, value: Any) {
    }


}
