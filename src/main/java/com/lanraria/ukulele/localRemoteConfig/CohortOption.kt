package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * One row of the QA cohort screen and the root view of R.layout.cohort_view: the option's title,
 * followed in the subclasses by an editor for the cohort value named by param.
 */
open class CohortOption : LinearLayout {
    var title: String = ""
    var type: String = ""
    var param: String? = null
    var configService: ConfigService? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, title: String, type: String, param: String?, configService: ConfigService) : super(context) {
        this.title = title
        this.type = type
        this.param = param
        this.configService = configService
        orientation = VERTICAL
        addView(TextView(context).apply { text = title })
    }

    /**
     * The current cohort value of param, local or remote as the QA switch says.
     */
    fun getValue(): Any? = configService?.getCohortValue(ConfigParam.valueOf(param!!))

    fun setValue(value: Any?) {
        configService?.setCohortValue(ConfigParam.valueOf(param!!), value)
    }
}
