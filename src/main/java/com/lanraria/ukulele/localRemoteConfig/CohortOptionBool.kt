package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * A switch on when the current value reads "true"; a tap stores the new state.
 */
class CohortOptionBool(context: Context, title: String, type: String, param: String, configService: ConfigService) :
    CohortOption(context, title, type, param, configService) {

    init {
        val switch = SwitchCompat(context)
        switch.isChecked = getValue().toString().toBoolean()
        switch.setOnClickListener { setValue(switch.isChecked) }
        addView(switch)
    }
}
