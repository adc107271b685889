package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * A header over the options of a section; it has no value of its own.
 */
class CohortOptionSection(context: Context, title: String, type: String, configService: ConfigService) :
    CohortOption(context, title, type, null, configService) {

    init {
        (getChildAt(0) as TextView).apply {
            setTypeface(typeface, Typeface.BOLD)
            textSize = 20f
        }
    }
}
