package com.lanraria.ukulele.services.remoteconfig

import android.content.SharedPreferences
import com.google.android.gms.tasks.OnCompleteListener

/*
LocalConfigService is a ConfigService implementation, the local equivalent of RemoteConfigService.
It delegates to the default ConfigService, but stores cohort values locally in SharedPreferences.
 */
class LocalConfigService(val defaultConfigService: ConfigService, val sharedPreferences: SharedPreferences) :
    ConfigService {
    override fun getSchema(): Any? {
        return defaultConfigService.getSchema()
    }

    override fun getStringValue(key: ConfigParam): String? {
        return defaultConfigService.getStringValue(key)
    }

    override fun getBoolValue(key: ConfigParam): Boolean {
        return defaultConfigService.getBoolValue(key)
    }

    override fun getIntValue(key: ConfigParam): Int? {
        return defaultConfigService.getIntValue(key)
    }

    override fun getFloatValue(key: ConfigParam): Float? {
        return defaultConfigService.getFloatValue(key)
    }

    override fun getJsonValue(key: ConfigParam): Any? {
        return defaultConfigService.getJsonValue(key)
    }

    override fun getCohortValue(key: ConfigParam): Any? {
        // A null default stays null; any other default is returned as its text, so this method
        // returns a String whenever a value exists.
        val defaultValue = defaultConfigService.getCohortValue(key)?.toString()
        // A locally stored value overrides the default. The elvis covers the platform-nullable
        // return.
        return sharedPreferences.getString(key.name, defaultValue) ?: defaultValue
    }

    override fun setCohortValue(key: ConfigParam, value: Any?) {
        val editor = sharedPreferences.edit()
        // Values are stored as text, so their original type is lost and null is stored as "null".
        editor.putString(key.name, value.toString())
        editor.apply()
    }

    override fun initialize(listener: OnCompleteListener<Boolean>) {
        TODO("Not yet implemented")
    }

}
