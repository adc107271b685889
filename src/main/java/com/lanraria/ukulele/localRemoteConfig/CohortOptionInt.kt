package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * A number field; a whole number within min and max (where given) is stored as it is typed.
 */
class CohortOptionInt(context: Context, title: String, type: String, param: String, val min: Int?, val max: Int?, configService: ConfigService) :
    CohortOption(context, title, type, param, configService) {

    init {
        val field = EditText(context)
        field.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        field.setText(getValue()?.toString() ?: "")
        field.doAfterTextChanged {
            val value = it.toString().toIntOrNull()
            if (value != null && value >= (min ?: Int.MIN_VALUE) && value <= (max ?: Int.MAX_VALUE)) setValue(value)
        }
        addView(field)
    }
}
