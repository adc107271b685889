/*
 * Subscription status that SubscribeButton.changeState maps to its colors and badge.
 */
package com.lanraria.ukulele.ui

enum class SubscriptionState {
    SUBSCRIBED,
    NOT_SUBSCRIBED
}
