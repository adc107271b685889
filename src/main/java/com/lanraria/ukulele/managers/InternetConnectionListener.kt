/*
 * Turns connectivity broadcasts into a true-or-false callback for one listener shared by the whole
 * process. Each broadcast makes onReceive ask ConnectivityManager about the active network. It
 * then passes the result to whatever ConnectivityReceiverListener is stored in the companion
 * object. A listener must be set there before broadcasts arrive, or the result is dropped.
 */
package com.lanraria.ukulele.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * Broadcast receiver to check the internet connection changes
 */
class InternetConnectionListener : BroadcastReceiver() {

    private val TAG = "InternetConnectionListener"

    override fun onReceive(context: Context?, intent: Intent?) {
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected(context!!))
    }

    private fun isConnected(context: Context):Boolean {
        // Stays false below API 23 (M), so older devices always report disconnected.
        var result = false
        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            result = if (networkCapabilities != null) {
                // Only cellular or Wi-Fi transports count; any other transport reports false.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            } else false
        }

        return result
    }

    companion object {
        /**
         * Shared by every receiver instance; null means updates are silently ignored.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

}
