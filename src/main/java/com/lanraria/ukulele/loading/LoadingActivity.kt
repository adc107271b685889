/*
 * Shows a loading screen that prepares the app once a network connection is reported, then opens
 * HomeActivity. Each connection event runs prepareApp. It first ensures a guest token exists, then
 * fetches config, checks the minimum version, syncs content and validates the receipt. A
 * self-restarting timer meanwhile adds synthetic progress. updateProgressBarUI combines all step
 * values into one weighted percentage that drives the bar and analytics milestones, and finishing
 * happens at 99 or when the 45-second timeout fires. Losing the connection cancels both timers and
 * shows a message, and regaining it restarts preparation with every step reset to zero.
 */
package com.lanraria.ukulele.loading

import android.content.IntentFilter
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.JsonObject
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityLoadingViewBinding
import com.lanraria.ukulele.home.HomeActivity
import com.lanraria.ukulele.managers.InternetConnectionListener
import com.lanraria.ukulele.managers.LearnUkeDataManager
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.managers.WriteToDiskManager
import com.lanraria.ukulele.managers.observeOnce
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.api.AuthenticationService
import com.lanraria.ukulele.services.billing.MonetizationService
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.DatabaseViewModel
import java.io.File
import kotlin.math.min

class LoadingActivity: AppCompatActivity(), InternetConnectionListener.ConnectivityReceiverListener {

    private val TAG = "LoadingView"
    private lateinit var binding: ActivityLoadingViewBinding
    /**
     * Progress from the previous update, used to detect when a 25/50/75 threshold is crossed.
     */
    var oldProgress = 0
    var connected = false
    private lateinit var connectionReceiver: InternetConnectionListener
    var path = ""
    private val handler = Handler(Looper.getMainLooper())
    var fakeLoadingIsRunning = false

    private lateinit var timeOutTimer: CountDownTimer

    var fakeLoadingProgress = 0
    var receiptValidationProgress = 0
    var timeOutDuration: Long = 45000
    private var fetchMinVersionProgress = 0
    private var syncContentProgress = 0
    private var signUpGuestProgress = 0

    var fetchConfigProgress = 0

    var finished = false

    /**
     * Per-tick step of the synthetic progress; it grows by 1 each tick and is not reset by
     * prepareApp.
     */
    private var loadingIncrease = 5.0

    private lateinit var eventAnalyticsService: EventAnalyticsService

    lateinit var dbService : DatabaseViewModel

    private lateinit var learnUkeDataManager: LearnUkeDataManager

    lateinit var authenticationService: AuthenticationService
    lateinit var apiService: ApiService

    lateinit var sharedPreferences: SharedPreferences

    lateinit var configService: ConfigService

    lateinit var monetizationService: MonetizationService

    /**
     * onFinish restarts this timer, so it keeps ticking in a loop until stopFakeLoadingTimer
     * cancels it.
     */
    var fakeLoadingTimer = object : CountDownTimer(1200, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            loadingIncrease += 1

            // Once all four real steps report 100, each tick adds 20 more so the bar finishes
            // quickly.
            if (fetchMinVersionProgress == 100 && syncContentProgress == 100 && fetchConfigProgress  == 100 && receiptValidationProgress == 100) {
                loadingIncrease += 20
            }

            // Caps the step so fakeLoadingProgress never passes 100. For example, at progress 95
            // with a step of 10, the step becomes 5 and progress reaches 100. The step also stays
            // lowered, since the cap is stored back into loadingIncrease.
            loadingIncrease = min(loadingIncrease, 100.0 - fakeLoadingProgress)
            fakeLoadingProgress += loadingIncrease.toInt()
            updateProgressBarUI()
        }

        override fun onFinish() {
            fakeLoadingIsRunning = false
            startFakeLoadingTimer()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoadingViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        apiService = (application as UkuleleApplication).apiService

        authenticationService = (application as UkuleleApplication).authenticationService

        sharedPreferences = (application as UkuleleApplication).sharedPreferences

        dbService = (application as UkuleleApplication).dbService

        configService = (application as UkuleleApplication).configService

        monetizationService = (application as UkuleleApplication).monetizationService

        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService

        path = this.filesDir.absolutePath

        prepareDbAndViewModel()

        binding.loadingProgressBar.setClipToOutline(true)

        connectionReceiver = InternetConnectionListener()

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(connectionReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onResume() {
        super.onResume()
        // Makes this activity the listener the receiver reports to; onDestroy clears it again.
        InternetConnectionListener.connectivityReceiverListener = this
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterConnectionListener()
        InternetConnectionListener.connectivityReceiverListener = null
    }

    private fun prepareDbAndViewModel() {
        learnUkeDataManager = LearnUkeDataManager(dbService.songVmHelper, this, getSharedPreferences("default", 0))
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Repeated "connected" reports are ignored so preparation does not restart. Repeated
        // "disconnected" reports still pass through.
        if (connected && isConnected) {
            return
        }

        connected = isConnected

        if (isConnected) {
            eventAnalyticsService.submit(AnalyticsEvent.userIsReachable)
            prepareApp()
            binding.noConnectionMessage.visibility = View.INVISIBLE
        } else {
            eventAnalyticsService.submit(AnalyticsEvent.userIsUnreachable)
            binding.noConnectionMessage.visibility = View.VISIBLE

            // A disconnect can arrive before any connect, when prepareApp has not yet created the
            // timer.
            if (::timeOutTimer.isInitialized) {
                timeOutTimer.cancel()
            }

            stopFakeLoadingTimer()
        }
    }

    /**
     * Resets every step to 0 so a reconnect starts the bar from scratch. A new timeout timer is
     * created each time.
     */
    fun prepareApp() {
        eventAnalyticsService.submit(AnalyticsEvent.loadingPreparation)
        signUpGuestProgress = 0
        syncContentProgress = 0
        fakeLoadingProgress = 0
        fetchMinVersionProgress = 0
        fetchConfigProgress = 0
        receiptValidationProgress = 0
        startFakeLoadingTimer()

        timeOutTimer = object: CountDownTimer(timeOutDuration ,1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            // Ends loading after timeOutDuration no matter how far the steps have progressed.
            override fun onFinish() {
                eventAnalyticsService.submit(AnalyticsEvent.loadingTimeoutReached)
                preparationFinished()
            }
        }.start()

        configService.initialize(object: OnCompleteListener<Boolean> {
            override fun onComplete(task : Task<Boolean>) {
                if (task.isSuccessful) {
                    val updated = task.result
                    Log.d(TAG, "Config params updated: $updated")
                } else {
                    Log.d(TAG, "Config params failed")
                }

                // Config counts as done whether the fetch succeeded or failed, so a failure does
                // not stall loading.
                fetchConfigProgress = 100
                updateProgressBarUI()
            }
        })

        // sign up as a guest if no token is stored in the Shared Preferences yet
        if (UserInformation.getToken(sharedPreferences).isNullOrEmpty()) {
            authenticationService.signUpGuest().observeOnce(this,
                Observer<JsonObject>{ data ->
                    if (data[Keys.STATUS].asString == Keys.SUCCESS) {
                        signUpGuestProgress = 100
                        updateProgressBarUI()
                        prepareAppAfterSignUp()
                    }
                }
            )
        } else {
            signUpGuestProgress = 100
            updateProgressBarUI()
            prepareAppAfterSignUp()
        }
    }

    private fun prepareAppAfterSignUp() {
        apiService.checkMinimumVersion().observeOnce(this,
            Observer<JsonObject>{ _ ->
                fetchMinVersionProgress = 100
                updateProgressBarUI()
            }
        )

        // Observed continuously rather than once, so every emitted value updates the bar. Each
        // value is used directly as the sync step's percentage.
        learnUkeDataManager.syncAppContent(apiService, path).observe(this, Observer {
            syncContentProgress = it
            updateProgressBarUI()
        })

        // This callback does not redraw the bar. Its value shows up at the next update from
        // another step or a timer tick.
        monetizationService.validateReceipt(this) {
            receiptValidationProgress = 100
        }

        val soundFontFile = File(this.filesDir.toString() + "/piano.sf2")
        // The sound font is copied from assets only when it is not already in filesDir.
        if (!soundFontFile.exists()) {
            WriteToDiskManager.copyAssetToFilesDir(this, "piano.sf2")
        }
    }

    private fun startFakeLoadingTimer() {
        fakeLoadingIsRunning = true
        fakeLoadingTimer.start()
    }

    private fun stopFakeLoadingTimer() {
        fakeLoadingIsRunning = false
        fakeLoadingTimer.cancel()
    }

    private fun updateProgressBarUI() {
        // Callbacks that arrive while offline neither move the bar nor trigger finishing.
        if (!connected) {
            return
        }

        // weighted sum of the progress of the individual loading steps
        val progress = (syncContentProgress * 0.2 + signUpGuestProgress * 0.1
                + fakeLoadingProgress * 0.6 + fetchMinVersionProgress * 0.025
                + fetchConfigProgress * 0.05 + receiptValidationProgress * 0.025).toInt()

        Log.d(TAG, "progress ${progress}")
        binding.loadingProgressBar.progress = progress

        if (binding.loadingTextView.visibility == View.INVISIBLE && progress > 0) {
            binding.loadingTextView.visibility = View.VISIBLE
        }

        // Only one milestone is submitted per call. A jump from 20 to 60 submits 25 only, and 50
        // is then skipped because oldProgress becomes 60.
        if (progress > 25 && oldProgress <= 25) {
            eventAnalyticsService.submit(AnalyticsEvent.loadingProgress(25))
        } else if (progress > 50 && oldProgress <= 50) {
            eventAnalyticsService.submit(AnalyticsEvent.loadingProgress(50))
        } else if (progress > 75 && oldProgress <= 75) {
            eventAnalyticsService.submit(AnalyticsEvent.loadingProgress(75))
        }

        // Reaching 99 counts as complete, so truncation by toInt cannot hold the bar just short of
        // 100.
        if (progress >= 99) {
            eventAnalyticsService.submit(AnalyticsEvent.loadingProgress(100))
            preparationFinished()
        }

        oldProgress = progress
    }

    private fun preparationFinished() {
        // Submitted before the guard, so this event is recorded on every call, including repeats.
        eventAnalyticsService.submit(AnalyticsEvent.loadingPreparationFinished)
        // Both the progress path and the timeout can reach this method, and the flag makes only
        // the first call open HomeActivity.
        if (finished) {
            return
        }

        finished = true
        // Stopping both timers keeps a late tick or timeout from calling back into a finishing
        // activity.
        stopFakeLoadingTimer()
        // timeOutTimer is always set here, because every caller runs after prepareApp has created
        // it.
        timeOutTimer.cancel()

        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        // Finishing removes the loading screen from the back stack, and onDestroy then unregisters
        // the receiver.
        this.finish()
    }

    fun unregisterConnectionListener() {
        unregisterReceiver(connectionReceiver)
    }
}
