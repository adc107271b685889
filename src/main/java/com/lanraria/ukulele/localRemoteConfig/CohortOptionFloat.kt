/*
 * A cohort row whose editor is a signed decimal field, filled with the current value's text or
 * left empty when there is none.
 */
package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.lanraria.ukulele.services.remoteconfig.ConfigService

/**
 * A decimal field; a number is stored as it is typed.
 */
class CohortOptionFloat(context: Context, title: String, type: String, param: String, configService: ConfigService) :
    CohortOption(context, title, type, param, configService) {

    init {
        val field = EditText(context)
        field.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        field.setText(getValue()?.toString() ?: "")
        // Text that does not parse, such as an empty field or a lone minus sign, stores nothing,
        // so the last number stored stays in place.
        field.doAfterTextChanged { text -> text.toString().toFloatOrNull()?.let { setValue(it) } }
        addView(field)
    }
}
