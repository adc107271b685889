/*
 * Builds the app-wide service objects once, when the process starts, and keeps them in lateinit
 * fields that other code reads through the application object, as MainActivity does for the
 * microphone. The order of steps matters. Shared preferences and the device UUID come first
 * because most later services take them. apiService must exist before MonetizationService, and
 * configService must be set before the Amplitude and MixPanel analytics are built. Finally the
 * device UUID is submitted to the composite analytics service, user properties go to Firebase, and
 * a process lifecycle observer is registered to report app open and close events.
 */
package com.lanraria.ukulele

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.services.FirebaseFactory
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.api.ApiServiceBuilder
import com.lanraria.ukulele.services.api.AuthenticationRepository
import com.lanraria.ukulele.services.api.AuthenticationService
import com.lanraria.ukulele.services.api.AuthenticationServiceBuilder
import com.lanraria.ukulele.services.api.UkeApiRepository
import com.lanraria.ukulele.services.audioengine.AudioEngine
import com.lanraria.ukulele.services.audioengine.MicrophoneService
import com.lanraria.ukulele.services.audioengine.PlayerService
import com.lanraria.ukulele.services.billing.MonetizationService
import com.lanraria.ukulele.services.billing.PlayStoreSubscriptionService
import com.lanraria.ukulele.services.database.SongsDatabase
import com.lanraria.ukulele.services.eventanalytics.AmplitudeEventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.CompositeEventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.FacebookEventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.FirebaseEventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.MixPanelEventAnalyticsService
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.services.remoteconfig.LocalConfigService
import com.lanraria.ukulele.services.remoteconfig.SwitcherConfigService
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.DatabaseViewModel

class UkuleleApplication: Application() {
    val TAG = "UkuleleApplication"
    /**
     * Private preferences file named by Keys.SHARED_PREFERENCE_FILE_NAME, handed to the API,
     * authentication, monetization and config services.
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var deviceUUID: String

    lateinit var configService: ConfigService
    lateinit var apiService: ApiService
    lateinit var authenticationService: AuthenticationService
    lateinit var monetizationService: MonetizationService
    lateinit var eventAnalyticsService: EventAnalyticsService
    /**
     * microphoneService and playerService both point to the single AudioEngine created in
     * onCreate.
     */
    lateinit var microphoneService: MicrophoneService
    lateinit var playerService: PlayerService
    lateinit var dbService: DatabaseViewModel
    lateinit var lifecycleListener: UkuleleLifeCycleListener
    lateinit var billingService: PlayStoreSubscriptionService

    override fun onCreate() {
        super.onCreate()

        val firebaseFactory = FirebaseFactory()

        /**
         * Get UUID and Setup Any instances which need to be instantiate once for the
         * entire app life cycle.
         */
        sharedPreferences = this.baseContext.getSharedPreferences(Keys.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        // The UUID becomes the user id for the composite analytics service and for Firebase, and
        // is also passed to MonetizationService.
        deviceUUID = UserInformation.getDeviceUUID(sharedPreferences)
        val deviceCreationDate = UserInformation.getInstalledDate(this)
        Log.i(TAG,"UUID: $deviceUUID")
        Log.i(TAG, "installDate: $deviceCreationDate")

        /**
         * Create AudioEngine and Microphone since these need to be singletons.
         */
        val audioEngine = AudioEngine()
        // Any state held in the engine is shared between the microphone and player roles, because
        // both fields hold this one object.
        microphoneService = audioEngine
        playerService = audioEngine

        /**
         * Instantiate Uke API client and user service.
         * Instantiate Database.
         * Getting billing service
         */
        apiService = ApiServiceBuilder
            .buildService(sharedPreferences)
            .let {
                // apiService holds this repository, which wraps the built client together with the
                // application context and preferences, not the raw client itself.
                UkeApiRepository(this,sharedPreferences,it)
            }

        authenticationService = AuthenticationServiceBuilder
            .buildService()
            .let {
                AuthenticationRepository(this,sharedPreferences,it)
            }

        dbService = SongsDatabase
            .getInstance(this)
            .let{
                DatabaseViewModel(it)
            }

        billingService = PlayStoreSubscriptionService(this)
        // Takes apiService and billingService, so it has to stay after both are assigned.
        monetizationService = MonetizationService(apiService, billingService, deviceUUID, sharedPreferences)

        /**
         * Instantiate ConfigService with local defaults backed up by firebase remote config service.
         */
        val remoteConfigService = firebaseFactory.getConfigService()
        // The Firebase config service is used twice: as the backing source inside
        // LocalConfigService, and again directly by SwitcherConfigService, which wraps the local
        // one.
        LocalConfigService(remoteConfigService,sharedPreferences)
            .let {
                SwitcherConfigService(it,remoteConfigService,sharedPreferences)
            }.let {
                // Must be assigned before the analytics array below, since the Amplitude and
                // MixPanel services are built with configService.
                configService = it
            }

        /**
         * Create Composite Event Analytics service which wraps multiple other Analytics implementations.
         */
        val analytics = arrayOf<EventAnalyticsService>(
            AmplitudeEventAnalyticsService(this,configService),
            FirebaseEventAnalyticsService(),
            FacebookEventAnalyticsService(this),
            MixPanelEventAnalyticsService(this,configService)
        )

        // The also block sets the service list and stores the composite in eventAnalyticsService
        // before submitUserId is called on it; the result of let is discarded.
        CompositeEventAnalyticsService()
            .also {
                it.eventAnalyticsServices = analytics.toList()
                eventAnalyticsService = it
            }.let {
                it.submitUserId(deviceUUID)
            }

        /**
         * Set User Properties
         */
        firebaseFactory.submitUserID(deviceUUID)
        // The server property is always submitted as "live" here.
        firebaseFactory.submitUserProperty("server","live")
        firebaseFactory.submitUserProperty("userID",deviceUUID)
        firebaseFactory.submitUserProperty("installDate",deviceCreationDate)

        /**
         * Add LifeCycleObserver to application process
         */
        lifecycleListener = UkuleleLifeCycleListener(eventAnalyticsService)
        // Registering on ProcessLifecycleOwner makes the listener see start and stop of the app
        // process as a whole, not of each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)

    }
}
