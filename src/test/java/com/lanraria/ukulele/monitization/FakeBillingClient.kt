/*
 * Lets tests drive the app's subscription code without the Play Store. Every query answers OK with
 * the purchases and SKU details given to the constructor. Launching a billing flow and
 * acknowledging a purchase are only counted, and the remaining client methods do nothing or report
 * a ready, connected client. installIn swaps the client into an existing
 * PlayStoreSubscriptionService by reflection, so it has to run after that service is built and
 * before the code under test reaches billing. The companion builds Purchase and SkuDetails objects
 * from minimal JSON, so a test only has to name a product id and a price.
 */
package com.lanraria.ukulele.monitization

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lanraria.ukulele.services.billing.PlayStoreSubscriptionService

/** Test double for the Play Store's billing client: it answers with the purchases and SKUs a test gives it. */
class FakeBillingClient(private val purchases: List<Purchase> = listOf(), private val skus: List<SkuDetails> = listOf()) : BillingClient() {
    /**
     * One shared OK result that every answering method returns; tests also pass it to
     * onPurchasesUpdated to act out a successful purchase.
     */
    val ok: BillingResult = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    /**
     * Incremented by each launchBillingFlow call, so a test can check that a subscribe tap reached
     * billing.
     */
    var launchedFlows = 0
    /**
     * Incremented by each acknowledgePurchase call, before the listener is told OK.
     */
    var acknowledged = 0

    /**
     * Returns all constructor purchases, whatever skuType is asked for.
     */
    override fun queryPurchases(skuType: String) = Purchase.PurchasesResult(ok, purchases)
    /**
     * Calls the listener at once on the calling thread and ignores which SKUs the params ask for,
     * so every given SKU comes back.
     */
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = listener.onSkuDetailsResponse(ok, skus)
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult { launchedFlows++; return ok }
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) { acknowledged++; listener.onAcknowledgePurchaseResponse(ok) }
    /**
     * Always ready and connected, so code that checks readiness goes ahead even though
     * startConnection never calls back.
     */
    override fun isReady() = true
    override fun getConnectionState() = ConnectionState.CONNECTED
    override fun isFeatureSupported(feature: String) = ok
    /**
     * Never calls the listener, so anything the app does only when setup finishes does not run
     * here.
     */
    override fun startConnection(listener: BillingClientStateListener) {}
    override fun endConnection() {}
    /**
     * These listeners are never called, so code that waits on consumption, price changes, history
     * or async purchase queries gets no answer.
     */
    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {}
    override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener) {}
    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {}
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {}

    /** Puts this client in place of the one the app's billing service built. */
    fun installIn(service: PlayStoreSubscriptionService): FakeBillingClient {
        // Overwrites the private billingClient field by reflection; it throws NoSuchFieldException
        // if that field is renamed.
        PlayStoreSubscriptionService::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(service, this)
        // Returns itself so a test can build, install and keep the reference in one expression.
        return this
    }

    companion object {
        /**
         * acknowledged false makes this an unacknowledged purchase, and the token embeds the sku,
         * for example token-uke_yearly, so each product gets a distinct token.
         */
        fun purchase(sku: String) = Purchase(
            """{"orderId":"GPA.1","packageName":"com.lanraria.ukulele","productId":"$sku","purchaseToken":"token-$sku","purchaseState":0,"acknowledged":false}""", "sig")

        /**
         * price is prefixed with "USD ", so sku("x", "7.99", "P2W") has the price "USD 7.99";
         * trial is an ISO 8601 period, and an empty string means no trial.
         */
        fun sku(id: String, price: String, trial: String) = SkuDetails(
            """{"productId":"$id","type":"subs","price":"USD $price","price_currency_code":"USD","freeTrialPeriod":"$trial"}""")
    }
}
