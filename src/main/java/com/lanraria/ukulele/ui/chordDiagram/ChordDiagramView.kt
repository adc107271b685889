/*
 * Inflates one chord diagram, a name label above a tab view, and exposes both views so the
 * sequence view can fill and animate them directly.
 */
package com.lanraria.ukulele.ui.chordDiagram

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanraria.ukulele.R
import com.lanraria.ukulele.ui.UkeTabView

class ChordDiagramView(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {


    /**
     * Both are bound in init, so they are never uninitialised after construction.
     */
    var chordNameLabel: AppCompatTextView
    var ukeTabView: UkeTabView

    init {
        inflate(context, R.layout.chord_diagram_view, this)

        chordNameLabel = findViewById(R.id.chordLabel)
        ukeTabView = findViewById(R.id.ukeTabView)

    }


}
