/*
 * Passes every analytics call to each service in eventAnalyticsServices, in list order, so one
 * caller can feed several backends. While the list is empty, calls do nothing and getSessionID
 * throws.
 */
package com.lanraria.ukulele.services.eventanalytics

class CompositeEventAnalyticsService: EventAnalyticsService {
    var eventAnalyticsServices = listOf<EventAnalyticsService>()

    override fun submit(event: AnalyticsEvent) {
        eventAnalyticsServices.forEach { it.submit(event) }
    }

    override fun submitUserId(userID: String) {
        eventAnalyticsServices.forEach { it.submitUserId(userID) }
    }

    override fun submitUserProperties(key: String, value: Any) {
        eventAnalyticsServices.forEach { it.submitUserProperties(key, value) }
    }

    override fun getSessionID(): String {
        // Combines the session IDs of the first two services
        val iterator = eventAnalyticsServices.iterator()
        if (!iterator.hasNext()) {
            throw UnsupportedOperationException("Empty collection can't be reduced.")
        }
        val first = iterator.next()
        if (iterator.hasNext()) {
            val second = iterator.next()
            // IDs are joined with no separator, so "42" and "" give "42". Services after the
            // second are never asked.
            return first.getSessionID() + second.getSessionID()
        }
        return first.getSessionID()
    }

    override fun flushEvents() {
        eventAnalyticsServices.forEach { it.flushEvents() }
    }
}
