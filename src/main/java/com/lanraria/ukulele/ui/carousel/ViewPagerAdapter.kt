/*
 * Binds each PageItem of a chord tutorial to one carousel page. The title and description go
 * straight into text views, and the item's flags choose which of the neck and hand diagrams are
 * shown and animated. Its finger list is passed to the tab view and then to whichever diagram is
 * visible. The chord name given to the constructor is written only on pages whose first finger
 * entry has a finger number above zero.
 */
package com.lanraria.ukulele.ui.carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.chordsTutorial.PageItem
import com.lanraria.ukulele.ui.HandView
import com.lanraria.ukulele.ui.UkeTabView
import com.lanraria.ukulele.ui.UkuleleNeckView
import java.lang.ref.WeakReference
import android.view.View

class ViewPagerAdapter(private var data: List<PageItem>, private var chord_name: String) : RecyclerView.Adapter<ViewPagerAdapter.ItemViewPager>() {
    private lateinit var parentContext: WeakReference<Context>
    private val TAG = "ViewPagerAdapter"

    inner class ItemViewPager(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.title)
        var description = itemView.findViewById<TextView>(R.id.description)
        var chordName = itemView.findViewById<TextView>(R.id.chord_name)

        val neck_hand_view_holder = itemView.findViewById<LinearLayout>(R.id.neck_hand_view_holder)
        val tabView = itemView.findViewById<UkeTabView>(R.id.tabView)
        val neckView = itemView.findViewById<UkuleleNeckView>(R.id.neckView)
        val handView = itemView.findViewById<HandView>(R.id.handView)
    }

    //
    // Implemented member functions:
    //////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewPager
    {
        // The page layout is inflated without being attached, because the pager adds the returned
        // holder's view itself.
        parentContext = WeakReference(parent.context)
        return ItemViewPager(LayoutInflater.from(parent.context).inflate(R.layout.item_page, parent, false))
    }

    //////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: ItemViewPager, position: Int) {
        val item = data[position]
        holder.title.text = item.title
        holder.description.text = item.description

        // With both flags false the whole container is hidden. Otherwise each diagram's visibility
        // follows its own flag, so a page can show the neck, the hand, or both.
        if (!item.hasHandView && !item.hasUkuNeckView)
            holder.neck_hand_view_holder.visibility = View.GONE
        else {
            holder.neck_hand_view_holder.visibility = View.VISIBLE
            holder.neckView.visibility = if (item.hasUkuNeckView) View.VISIBLE else View.GONE
            holder.handView.visibility = if (item.hasHandView) View.VISIBLE else View.GONE
        }

        if (item.animateStrings)
        {
            holder.tabView.highlightStrings()
            holder.neckView.animateStrings()
        }

        if (item.animateFrets)
        {
            holder.tabView.highlightFrets()
            holder.neckView.animateFrets()
        }

        // if first entry has finger set the chord name
        if (item.fingers.isNotEmpty() && item.fingers[0].fingerNumber > 0)
        {
            holder.chordName.text = chord_name
        }

        if (item.fingers.isNotEmpty()) {

            holder.tabView.setTabs(item.fingers, UkeTabView.TabState.DEFAULT)

            // The neck view takes precedence. If both diagrams are visible, only the neck receives
            // the fingers and the hand view is left unhighlighted.
            if (holder.neckView.visibility == View.VISIBLE) {
                holder.neckView.placeFingers(item.fingers)
            } else if (holder.handView.visibility == View.VISIBLE)
            {
                // Entries whose finger number is 0 or less are skipped and the rest shifted down
                // by one, so numbers [0, 2, 3, 1] become [1, 2, 0].
                val fingers = arrayListOf<Int>()
                for (i in item.fingers.indices)
                {
                    if (item.fingers[i].fingerNumber > 0)
                        fingers.add(item.fingers[i].fingerNumber - 1)       // hand view indexes fingers from 0
                }
                holder.handView.highlightFingers(fingers.toTypedArray())
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    override fun getItemCount(): Int {
        // One page per item, so an empty list gives a carousel with no pages.
        return data.size
    }
}
