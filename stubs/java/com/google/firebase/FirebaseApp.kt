/*
 * STAND-IN for com.google.firebase.FirebaseApp (Firebase is not served): holds the application
 * Context that FirebaseInitProvider hands over when the app starts, and the app's Firebase
 * services built on it.
 */
package com.google.firebase

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseApp private constructor(val applicationContext: Context) {

    internal val analytics by lazy { FirebaseAnalytics() }
    internal val remoteConfig by lazy { FirebaseRemoteConfig(applicationContext) }

    companion object {
        @Volatile
        private var defaultApp: FirebaseApp? = null

        /** A new application (a new process start) gets a new app. */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp {
            val applicationContext = context.applicationContext ?: context
            synchronized(this) {
                val app = defaultApp
                if (app != null && app.applicationContext === applicationContext) return app
                return FirebaseApp(applicationContext).also { defaultApp = it }
            }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp = defaultApp ?: throw IllegalStateException(
            "Default FirebaseApp is not initialized in this process: FirebaseInitProvider did not run"
        )
    }
}
