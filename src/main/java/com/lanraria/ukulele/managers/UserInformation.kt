/*
 * Gathers details about this install and device: a persistent device UUID and a token, both kept
 * in the SharedPreferences passed in, plus the first install time, the OS release and the build
 * constants. All functions sit in the companion object, so they are called on the class without an
 * instance.
 */
package com.lanraria.ukulele.managers

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.lanraria.ukulele.BuildConfig
import com.lanraria.ukulele.utils.Keys
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class UserInformation {

    companion object {

        fun getDeviceUUID(sharedPreferences: SharedPreferences): String {
            // A missing key gives the empty default, and that empty value triggers a new id just
            // as a stored empty string does.
            var id = sharedPreferences.getString(Keys.KEY_DEVICE_UUID, "")

            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString()

                // Saved in upper case, so every later call returns this same value. apply writes
                // it asynchronously.
                id = id.toUpperCase()
                sharedPreferences.edit().putString(Keys.KEY_DEVICE_UUID, id).apply()
            }

            return id
        }

        fun setDeviceUUID(sharedPreferences: SharedPreferences, deviceUUID: String) = sharedPreferences.edit().putString(Keys.KEY_DEVICE_UUID, deviceUUID).apply()
        fun setToken(sharedPreferences: SharedPreferences, token: String) = sharedPreferences.edit().putString("token", token).apply()
        /**
         * Returns an empty string when no token has been set.
         */
        fun getToken(sharedPreferences: SharedPreferences): String = sharedPreferences.getString("token", "")!!

        fun getInstalledDate(context: Context): String {
            val time = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            val date = Date(time)
            // Formats the time in the device's default time zone as ten digits: year, month, day
            // and hour in 24-hour form.
            val formatToUse = SimpleDateFormat("yyyyMMddHH")

            return formatToUse.format(date)
        }
        fun getOsVersion(): String = Build.VERSION.RELEASE
        fun getAppID(): String = BuildConfig.APPLICATION_ID
        fun getAppVersion(): String = BuildConfig.VERSION_NAME
    }
}
