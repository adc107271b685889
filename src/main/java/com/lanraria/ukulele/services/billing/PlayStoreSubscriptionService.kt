/*
 * Wraps the Play Billing client to list subscription products, start purchases, report new
 * purchases and read the current subscription. The client is built and connected once, when the
 * object is constructed. A purchase started by purchase() comes back asynchronously through
 * onPurchasesUpdated. onPurchasesUpdated acknowledges the first purchase on the main-thread
 * coroutine scope and hands its JSON to the single registered callback.
 * getActiveSubscriptionDetails returns the purchase JSON that MonetizationService reads
 * purchaseToken and productId from.
 */
package com.lanraria.ukulele.services.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PlayStoreSubscriptionService(val context: Context) : CoroutineScope, PurchasesUpdatedListener {
    val TAG = "PlayStoreSubscription"
    private lateinit var billingClient: BillingClient
    /**
     * Holds a single listener, a no-op by default. onPurchaseUpdatedCallback replaces it, so only
     * the latest registrant hears about purchases.
     */
    var callback: (JSONObject?) -> Unit = {}

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Setup failures and disconnects are only logged. Every later call relies on this one
     * connection attempt having succeeded.
     */
    init {
        createBillingClient(context, this)
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {

                val responseCode = billingResult.responseCode
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished: status code = ${responseCode}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected: disconnected")
            }

        })
    }

    private fun createBillingClient(context: Context, listener: PurchasesUpdatedListener){
        billingClient = BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases()
            .build()
    }

    fun querySubscriptions(skuList: List<String>, callback: (List<SkuDetails>) -> Unit){
        val query = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(skuList)
            .build()

        // On OK a null list becomes an empty one. On any other code the callback is never invoked,
        // so the caller gets no answer.
        billingClient.querySkuDetailsAsync(query) { billingResult, skuDetails ->
            if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                callback(skuDetails?: emptyList())
            } else {
                Log.d(TAG, "querySubscriptions failed, message = ${billingResult.debugMessage}")
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        if(responseCode  == BillingClient.BillingResponseCode.OK){
            // Only the first purchase in the update is acknowledged and reported. An OK result
            // with a null or empty list passes null to the callback.
            val purchase = purchases?.firstOrNull()
            acknowledgePurchase(purchase)

            // The callback runs right away, before the asynchronous acknowledgement finishes.
            callback(purchase?.let { JSONObject(it.originalJson) })

        } else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            // Cancellation and every other non-OK code leave the callback uncalled.
            Log.d(TAG, "purchaseUpdateListener: user canceled" )
        }
    }

    fun onPurchaseUpdatedCallback(callback: (JSONObject?) -> Unit) {
        this.callback = callback
    }

    fun getActiveSubscriptionDetails(): JSONObject? {
        // Reads subscription purchases synchronously. A failed query or an empty list both return
        // null.
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        var originalJson: String? = null

        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            originalJson = result.purchasesList?.firstOrNull()?.originalJson
        }

        return originalJson?.let { JSONObject(it) }
    }

    private fun acknowledgePurchase(purchase: Purchase?) {
        if(purchase == null){
            return
        }

        // Despite its name, this holds the purchase state, not a billing response code.
        val responseCode = purchase.purchaseState

        // acknowledge the purchase if the purchase is complete and has not been acknowledged
        if (responseCode == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val request = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

            // Inside launch, coroutineContext is the coroutine's own main-dispatcher context, so
            // withContext does not switch threads. The suspend acknowledgePurchase call only logs
            // on success; other results are ignored.
            launch {
                val response = withContext(coroutineContext) {
                    billingClient.acknowledgePurchase(request.build())
                }

                if(response.responseCode == BillingClient.BillingResponseCode.OK){
                    Log.d(TAG, "handlePurchase: purchase id = ${purchase.orderId} isAcknowledged")
                }
            }
        }
    }

    /**
     * Opens the Play purchase screen. The outcome arrives later in onPurchasesUpdated, and the
     * BillingResult returned here is not checked.
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails){
        val billingParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()

        billingClient.launchBillingFlow(activity, billingParams)
    }
}
