/*
 * Feeds a RecyclerView with one row per chord tab paired with a float. onCreateViewHolder inflates
 * the row layout, and onBindViewHolder fills in the chord label, the tab diagram in its default
 * state and a progress bar driven by the float. The list is fixed at construction, and
 * getItemCount reports its size.
 */
package com.lanraria.ukulele.result

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.managers.ChordTab
import com.lanraria.ukulele.ui.UkeTabView

class ChordTabAdapter(private val chordTabs: List<Pair<ChordTab, Float>>) :
    RecyclerView.Adapter<ChordTabAdapter.MyViewHolder>() {

    class MyViewHolder(val ukeTabProgress: ConstraintLayout) : RecyclerView.ViewHolder(ukeTabProgress)

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.uke_tab_progress, parent, false) as ConstraintLayout

        return MyViewHolder(view)
    }

    // Replace the contents of a view
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.ukeTabProgress.findViewById<TextView>(R.id.chordLabel).text = chordTabs[position].first.label

        val ukeTabView = holder.ukeTabProgress.findViewById<UkeTabView>(R.id.ukeTabView)
        ukeTabView.setTabs(chordTabs[position].first.tab, UkeTabView.TabState.DEFAULT)

        val progressBar = holder.ukeTabProgress.findViewById<ProgressBar>(R.id.chordProgress)
        // The float is scaled by 100 and truncated, so 0.756 gives 75; ProgressBar clamps values
        // outside its min and max.
        progressBar.progress = (chordTabs[position].second * 100).toInt()
    }

    // Return the size of the dataset
    override fun getItemCount() = chordTabs.size
}
