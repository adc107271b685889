/*
 * STAND-IN for the billing-ktx extension BillingClient.acknowledgePurchase (billing-ktx is not
 * served at 4.x), on top of the served billing 4.0.0 callback API.
 */
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCoroutine { continuation ->
        acknowledgePurchase(params) { billingResult -> continuation.resume(billingResult) }
    }
