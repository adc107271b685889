/*
 * Common contract for the remote, local and switching config services, so callers can read typed
 * and cohort values without knowing where they come from.
 */
package com.lanraria.ukulele.services.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener

interface ConfigService {

    fun getSchema(): Any?

    fun getStringValue(key: ConfigParam): String?

    fun getBoolValue(key: ConfigParam): Boolean

    fun getIntValue(key: ConfigParam): Int?

    fun getFloatValue(key: ConfigParam): Float?

    fun getJsonValue(key: ConfigParam): Any?

    fun getCohortValue(key: ConfigParam): Any?

    fun setCohortValue(key: ConfigParam, value: Any?)

    fun initialize(listener: OnCompleteListener<Boolean>)
}
