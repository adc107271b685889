/*
 * Checks the store's current subscription with the backend and caches the verdict and expiry date
 * in SharedPreferences. validateReceipt gets the purchase from PlayStoreSubscriptionService and
 * sends its token and product id, with the device id, to ApiService. It stores both response
 * fields, then calls back. isValidSubscription and expirationDate read only that cache, so they
 * reflect the last validation that completed.
 */
package com.lanraria.ukulele.services.billing

import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.lanraria.ukulele.managers.observeOnce
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.utils.DateFunctions
import com.lanraria.ukulele.utils.Keys
import java.util.Calendar
import java.util.Date

class MonetizationService(private val apiService: ApiService, private val billingClient: PlayStoreSubscriptionService, private val deviceUUID: String, private val sharedPreferences: SharedPreferences) {

    fun validateReceipt(lifecycleOwner: LifecycleOwner, callback: (Boolean) -> Unit) {
        // activeSubscription is null when the store reports no subscription, and then the callback
        // gets false at once without any server call.
        val activeSubscription = billingClient.getActiveSubscriptionDetails()?.let {
            val purchaseToken = it.getString("purchaseToken") ?: ""
            val productId = it.getString("productId") ?: ""

            apiService.validateReceipt(
                purchaseToken, productId, deviceUUID
            ).observeOnce(lifecycleOwner, Observer<JsonObject> {
                // Missing keys default to false and 0, so a response without them is stored as
                // invalid and expired.
                val validSubscription = if (it.has("valid-subscription")) it.get("valid-subscription").asBoolean else false
                val expiryDate = if (it.has("expiry-date")) it.get("expiry-date").asLong else 0L

                with(sharedPreferences) {
                    edit()
                        .putBoolean(Keys.KEY_VALID_SUBSCRIPTION, validSubscription)
                        .apply()

                    edit()
                        .putLong(Keys.KEY_SUBSCRIPTION_EXPIRY_DATE, expiryDate)
                        .apply()
                }

                callback(validSubscription)
            })
        }

        if (activeSubscription == null) {
            callback(false)
        }
    }

    fun isValidSubscription(): Boolean {
        val validSubscription = sharedPreferences.getBoolean(Keys.KEY_VALID_SUBSCRIPTION, false)
        val expiryDate = sharedPreferences.getLong(Keys.KEY_SUBSCRIPTION_EXPIRY_DATE, 0)
        val currentTime = Calendar.getInstance().timeInMillis

        // Both must hold: the cached flag is true and the expiry, in epoch milliseconds, is still
        // ahead. With the flag true, an expiry of 1_000 and a current time of 2_000 give false.
        // The default of 0 makes a never-validated device count as expired.
        return validSubscription && currentTime < expiryDate
    }

    val expirationDate: String get() {
        val expiryDate = sharedPreferences.getLong(Keys.KEY_SUBSCRIPTION_EXPIRY_DATE, 0)
        // With no stored expiry, Date(0) formats the start of the epoch in the device's time zone.
        return DateFunctions.formatDateISO8601(Date(expiryDate), "dd/MM/yyyy hh:mm a")
    }
}
