package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * Offers the given options; the one equal to the current value is checked, and a tap stores the
 * tapped one.
 */
class CohortOptionString(context: Context, title: String, type: String, param: String, val options: List<String>, configService: ConfigService) :
    CohortOption(context, title, type, param, configService) {

    init {
        val current = getValue()?.toString()
        val group = RadioGroup(context)
        for (option in options) {
            val button = RadioButton(context).apply { text = option }
            group.addView(button)
            if (option == current) group.check(button.id)
            button.setOnClickListener { setValue(option) }
        }
        addView(group)
    }
}
