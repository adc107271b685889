/*
 * Reports app foreground and background moves to analytics. When registered on the process
 * lifecycle, ON_START submits an app-open event, and ON_STOP submits an app-closed event and then
 * flushes, so the closing event is included in that flush.
 */
package com.lanraria.ukulele

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService

class UkuleleLifeCycleListener(
    var eventAnalyticsService: EventAnalyticsService
): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground(){
        eventAnalyticsService.submit(AnalyticsEvent.appOpen)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground(){
        eventAnalyticsService.submit(AnalyticsEvent.appClosed)

        // Make sure analytics are processed once app is closed
        eventAnalyticsService.flushEvents()
    }

}
