/*
 * Shows a subscription offer screen that reads two subscription ids from remote config, asks the
 * billing service for their details and fills two option buttons with prices, trial length and
 * yearly saving. Tapping an option stores its details in selectedSubSku, which the subscribe
 * button hands to billingService.purchase. When a non-null purchase update arrives, the screen
 * either opens LevelActivity with the received song or returns RESULT_OK, then finishes.
 * openLevelActivity, set from whether a song extra was present, picks between these exits, and
 * cancel follows the same choice without setting a result.
 */
package com.lanraria.ukulele.monitization

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.android.billingclient.api.SkuDetails
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityMonetizationBinding
import com.lanraria.ukulele.databinding.SubscriptionOptionButtonLayoutBinding
import com.lanraria.ukulele.level.LevelActivity
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.billing.PlayStoreSubscriptionService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.utils.Keys
import org.json.JSONObject
import java.text.DecimalFormat

class MonetizationActivity : AppCompatActivity() {

    private val TAG = "MonetizationZeft"

    private lateinit var binding: ActivityMonetizationBinding

    lateinit var apiService: ApiService
    lateinit var configService: ConfigService
    lateinit var billingService: PlayStoreSubscriptionService
    var song: Song? = null
    lateinit var deviceUUID: String

    var openLevelActivity = false

    var skuDetails: List<SkuDetails> = listOf()
    /**
     * Assigned only after the query returns exactly two details, so the subscribe button checks
     * isInitialized and ignores taps before that.
     */
    lateinit var selectedSubSku: SkuDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMonetizationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        apiService = (application as UkuleleApplication).apiService
        billingService = (application as UkuleleApplication).billingService
        configService = (application as UkuleleApplication).configService
        deviceUUID = (application as UkuleleApplication).deviceUUID

        song = intent.getParcelableExtra(Keys.KEY_SONG)
        openLevelActivity = song != null

        // The config value is turned into text and parsed again as a JSON object; a null value
        // becomes an empty object, leaving subSkuList empty.
        val availableSubscriptions = JSONObject((configService.getCohortValue(ConfigParam.availableSubscriptions) ?: JSONObject()).toString())

        val subSkuList = mutableListOf<String>()
        // Monthly is added first, and later code treats skuDetails[0] as monthly and skuDetails[1]
        // as yearly.
        if (availableSubscriptions.has("yearly")){
            subSkuList.add((availableSubscriptions.get("monthly") as String).lowercase())
            subSkuList.add((availableSubscriptions.get("yearly") as String).lowercase())
        }

        billingService.querySubscriptions(subSkuList) { skuDetails ->
            this.skuDetails = skuDetails
            // initSubscriptionOptions and the click listeners index 0 and 1, so any other count
            // only shows a toast and leaves no option selectable.
            if (this.skuDetails.size == 2) {
                initSubscriptionOptions()
                // The first option starts highlighted, matching selectedSubSku set to the first
                // details below.
                setOptionSelected(binding.subOption1)
                selectedSubSku = this.skuDetails[0]
                setSubscriptionOptionsClickListener()
            } else {
                Toast.makeText(this, "No subscriptions found!", Toast.LENGTH_SHORT).show()
            }
        }

        binding.cancelButton.setOnClickListener {
            if (openLevelActivity) {
                startLevelActivity()
            }
            this.finish()
        }

        binding.subscribeButton.setOnClickListener {
            if (this::selectedSubSku.isInitialized) {
                billingService.purchase(this, selectedSubSku)
            }
        }

        // A null update is ignored and the screen stays open.
        billingService.onPurchaseUpdatedCallback {
            if (it != null) {
                if (openLevelActivity) {
                    startLevelActivity()
                } else {
                    setResult(RESULT_OK, Intent())
                }
                this@MonetizationActivity.finish()
            }
        }
    }

    fun initSubscriptionOptions() {
        val subscriptionSymbol = skuDetails[0].priceCurrencyCode
        // price text without the leading currency code and separator
        val subscriptionMonthlyPrice = skuDetails[0].price.substring(subscriptionSymbol.length + 1)
        // For a price of "USD 4.99" with code "USD", substring(4) gives "4.99"; commas are removed
        // before parsing so "1,299.00" parses as 1299.0.
        val subscriptionMonthlyPriceValue = subscriptionMonthlyPrice.replace(",", "").toFloat()
        val subscriptionYearlyPrice = skuDetails[1].price.substring(subscriptionSymbol.length + 1)
        val subscriptionYearlyPriceValue = subscriptionYearlyPrice.replace(",", "").toFloat()
        // For a yearly price of 47.99, 47.99 / 12 = 3.999, formatted with two decimals as "4.00".
        val subscriptionYearlyMonthlyBilledAmount = DecimalFormat("#,###.00").format(subscriptionYearlyPriceValue/12)
        // With 4.99 monthly and 47.99 yearly: 47.99 / 59.88 = 0.801, minus 1 is -0.199, times -100
        // gives about 19.9, shown below as 19 because toInt drops the fraction.
        val subscriptionYearlyDiscountValue = ((subscriptionYearlyPriceValue / (subscriptionMonthlyPriceValue * 12)) - 1) * -100

        val freeTrialPeriod = skuDetails[0].freeTrialPeriod

        if (freeTrialPeriod.isNotEmpty()) {
            // The period is an ISO 8601 duration such as "P7D" or "P2W"; the last character gives
            // the unit and the digits between "P" and it give the count, so "P2W" becomes 2 * 7 =
            // 14 days and any other unit gives 0.
            val trialFrequency = freeTrialPeriod[freeTrialPeriod.length - 1]

            val trialDays = when (trialFrequency) {
                'D' -> freeTrialPeriod.substring(1, freeTrialPeriod.length - 1).toInt()
                'W' -> freeTrialPeriod.substring(1, freeTrialPeriod.length - 1).toInt() * 7
                else -> 0
            }

            binding.subOption1.title.text = "$trialDays days free trial"
            binding.subOption1.subtitle.text = "$subscriptionSymbol $subscriptionMonthlyPrice / Month after 2 weeks"
        } else {
            binding.subOption1.title.text = "$subscriptionSymbol $subscriptionMonthlyPrice / Month"
            // Without a trial only the price title is shown.
            binding.subOption1.subtitle.visibility = View.GONE
        }

        binding.subOption2.title.text = "$subscriptionSymbol $subscriptionYearlyPrice / Year"
        binding.subOption2.subtitle.text = "$subscriptionSymbol $subscriptionYearlyMonthlyBilledAmount / Month billed anually - SAVE ${subscriptionYearlyDiscountValue.toInt()}%"
    }

    fun setSubscriptionOptionsClickListener() {
        binding.subOption1.rootlayout.setOnClickListener {
            setOptionSelected(binding.subOption1)
            setOptionUnselected(binding.subOption2)
            // Selecting one option always clears the other, so exactly one is highlighted and
            // selectedSubSku matches it.
            selectedSubSku = skuDetails[0]
        }

        binding.subOption2.rootlayout.setOnClickListener {
            setOptionSelected(binding.subOption2)
            setOptionUnselected(binding.subOption1)
            selectedSubSku = skuDetails[1]
        }
    }

    fun setOptionUnselected(view: SubscriptionOptionButtonLayoutBinding) {
        view.rootlayout.background = null
        view.unselectedShape.visibility = View.VISIBLE
        view.selectedShape.visibility = View.GONE
    }

    fun setOptionSelected(view: SubscriptionOptionButtonLayoutBinding) {
        // The highlight drawable is loaded afresh on each call.
        val soloProPopupBackground = ResourcesCompat.getDrawable(resources, R.drawable.card_orange_bg_with_opacity, null)
        view.rootlayout.background = soloProPopupBackground
        view.unselectedShape.visibility = View.GONE
        view.selectedShape.visibility = View.VISIBLE
    }

    fun startLevelActivity(){
        val intent = Intent(this, LevelActivity::class.java)
        // Called only when openLevelActivity is true, so the song passed on here is the one
        // received in the intent.
        intent.putExtra(Keys.KEY_SONG, song)
        startActivity(intent)
    }

}
