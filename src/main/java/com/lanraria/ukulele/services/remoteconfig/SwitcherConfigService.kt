/*
 * Routes configuration reads between two ConfigService instances. The schema, every typed value
 * and initialization go to the remote service, while cohort values come from the local one only
 * when a preference flag is set. Cohort writes always go to the local service, so through this
 * class they show up on reads only once that flag is on.
 */
package com.lanraria.ukulele.services.remoteconfig

import android.content.SharedPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.lanraria.ukulele.utils.Keys

//reads cohort values from the local or the remote ConfigService, depending on a preference flag
class SwitcherConfigService(val localConfigService: ConfigService, val remoteConfigService: ConfigService, val sharedPreferences: SharedPreferences) : ConfigService {
    override fun getSchema(): Any? {
        return remoteConfigService.getSchema()
    }

    override fun getStringValue(key: ConfigParam): String? {
        return remoteConfigService.getStringValue(key)
    }

    override fun getBoolValue(key: ConfigParam): Boolean {
        return remoteConfigService.getBoolValue(key)
    }

    override fun getIntValue(key: ConfigParam): Int? {
        return remoteConfigService.getIntValue(key)
    }

    override fun getFloatValue(key: ConfigParam): Float? {
        return remoteConfigService.getFloatValue(key)
    }

    override fun getJsonValue(key: ConfigParam): Any? {
        return remoteConfigService.getJsonValue(key)
    }

    override fun getCohortValue(key: ConfigParam): Any? {
        // The flag defaults to false, so if it was never stored, the remote cohort values are
        // used.
        return if (sharedPreferences.getBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, false)) {
            localConfigService.getCohortValue(key)
        } else {
            remoteConfigService.getCohortValue(key)
        }
    }

    override fun setCohortValue(key: ConfigParam, value: Any?) {
        localConfigService.setCohortValue(key, value)
    }

    override fun initialize(listener: OnCompleteListener<Boolean>) {
        remoteConfigService.initialize(listener)
    }

}
