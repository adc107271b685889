/*
 * Reads configuration from Firebase Remote Config. Construction sets a zero minimum fetch interval
 * and bundled defaults, initialize fetches and activates remote values, and getters read each key
 * by its ConfigParam name. Cohort values come from one JSON string, and cohort writes are ignored.
 */
package com.lanraria.ukulele.services.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.lanraria.ukulele.R
import org.json.JSONArray
import org.json.JSONObject

class RemoteConfigService : ConfigService {

    var remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    init {
        val remoteConfigSettings = remoteConfigSettings {
            // Zero lets every initialize call fetch from the server instead of reusing a cached
            // result.
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
        // Until a fetch is activated, the getters return these bundled defaults.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun getSchema(): Any {
        // The cohortOptions value must be a JSON array string, or the JSONArray constructor
        // throws.
        return JSONArray(remoteConfig.getString("cohortOptions"))
    }

    override fun getStringValue(key: ConfigParam): String {
        return remoteConfig.getString(key.name)
    }

    override fun getBoolValue(key: ConfigParam): Boolean {
        return remoteConfig.getBoolean(key.name)
    }

    override fun getIntValue(key: ConfigParam): Int? {
        TODO("Not yet implemented")
    }

    override fun getFloatValue(key: ConfigParam): Float? {
        TODO("Not yet implemented")
    }

    override fun getJsonValue(key: ConfigParam): Any {
        return remoteConfig.getString(key.name)
    }

    override fun getCohortValue(key: ConfigParam): Any? {
        val cohortString = remoteConfig.getString("cohort")
        // An empty cohort string gives an empty object, so every key then returns null; a
        // non-empty string that is not valid JSON makes the constructor throw.
        val cohortJson = if (cohortString.isNotEmpty()) JSONObject(cohortString) else JSONObject()
        return if (cohortJson.has(key.name)) cohortJson.get(key.name) else null
    }

    override fun setCohortValue(key: ConfigParam, value: Any?) {
        // Cohort values are not stored remotely
    }

    override fun initialize(listener: OnCompleteListener<Boolean>) {
        this.remoteConfig.fetchAndActivate().addOnCompleteListener(listener)
    }

}
