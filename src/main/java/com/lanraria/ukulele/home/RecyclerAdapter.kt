/*
 * Feeds the home song list into a RecyclerView as one mixed list of Header rows and Song rows.
 * setSongData replaces the list and the per-song state map together and redraws everything.
 * getItemViewType maps each entry to a view type: the Header's own type (1 or 2), 3 for a locked
 * song, and 0 for any other song. onCreateViewHolder and onBindViewHolder branch on the same
 * numbers. Taps go to the SongClickListener given at construction.
 */
package com.lanraria.ukulele.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.home.SongClickListener.State
import com.lanraria.ukulele.services.database.song.Song

class RecyclerAdapter(private val onSongClickListener: SongClickListener) : RecyclerView.Adapter<RecyclerAdapter.ViewHolder>(){


    /**
     * Both references are swapped before notifyDataSetChanged, so the rebuild sees matching rows
     * and states; the collections are kept as given, not copied.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun setSongData(songsAndHeaders: List<Any>, states: Map<Song, State>) {
        this.songsAndHeaders = songsAndHeaders
        this.states = states
        notifyDataSetChanged()
    }


    /**
     * Entries must be Header or Song; anything else fails the Song cast in onBindViewHolder.
     */
    private var songsAndHeaders: List<Any> = emptyList()
    /**
     * Keyed by Song equality; a song missing here gets a null state.
     */
    private var states: Map<Song, State> = emptyMap()

    // Headers carry their own view type; songs are 3 when locked, otherwise 0
    override fun getItemViewType(position: Int): Int {
        if (songsAndHeaders[position] is Header) {
            return (songsAndHeaders[position] as Header).type
        }
        // The Header check comes first, so only songs reach this lookup. A song with no entry
        // gives null rather than LOCKED and falls through to 0.
        if (states[songsAndHeaders[position]] == State.LOCKED) {
            return 3
        }
        return 0
    }


    /**
     * Type 1 gets the list header layout, 2 the difficulty header, and 3 the locked song card; 0
     * or any other number gets the default song card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = when (viewType) {
            1 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.list_header_view, parent, false)

            2 -> LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.difficulty_header_view,
                    parent,
                    false
                )

            3 -> LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.song_text_view_locked,
                    parent,
                    false
                )

            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.song_text_view_default, parent, false)
        }
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return songsAndHeaders.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Branches on the holder's stored type, which matches the layout inflated for it, rather
        // than recomputing the type from the list.
        val type = holder.itemViewType
        when (type) {
            1 -> holder.itemView.findViewById<TextView>(R.id.list_header).text =
                (songsAndHeaders[position] as Header).title
            2 -> holder.itemView.findViewById<TextView>(R.id.difficulty_header).text =
                (songsAndHeaders[position] as Header).title
            // A locked card binds name and artist only and always reports LOCKED when tapped.
            3 -> {
                val song = songsAndHeaders[position] as Song
                holder.itemView.apply {
                    this.findViewById<TextView>(R.id.song_name).text = song.name
                    this.findViewById<TextView>(R.id.artist_name).text = song.artist
                    this.setOnClickListener {
                        onSongClickListener.onSongClicked(song, State.LOCKED)
                    }
                }
            }
            else -> {
                val song = songsAndHeaders[position] as Song
                // The state sets the card alpha and decides which of the unlocked and finished
                // markers show: FINISHED dims the card to 0.9 and shows only the finished marker,
                // while CURRENT keeps full alpha and shows the unlocked marker.
                val state = states[song]
                holder.itemView.apply {
                    this.findViewById<TextView>(R.id.song_name).text = song.name
                    this.findViewById<TextView>(R.id.artist_name).text = song.artist
                    when (state) {
                        State.UNLOCKED_ALL -> {
                            this.findViewById<ConstraintLayout>(R.id.songCard).alpha = 1.0f
                            this.findViewById<View>(R.id.unlocked).visibility = View.INVISIBLE
                            this.findViewById<FrameLayout>(R.id.finished).visibility = View.INVISIBLE
                        }
                        State.UNLOCKED -> {
                            this.findViewById<ConstraintLayout>(R.id.songCard).alpha = 0.9f
                            this.findViewById<View>(R.id.unlocked).visibility = View.VISIBLE
                            this.findViewById<FrameLayout>(R.id.finished).visibility = View.INVISIBLE
                        }
                        State.FINISHED -> {
                            this.findViewById<ConstraintLayout>(R.id.songCard).alpha = 0.9f
                            this.findViewById<View>(R.id.unlocked).visibility = View.INVISIBLE
                            this.findViewById<FrameLayout>(R.id.finished).visibility = View.VISIBLE
                        }
                        State.CURRENT -> {
                            this.findViewById<ConstraintLayout>(R.id.songCard).alpha = 1.0f
                            this.findViewById<View>(R.id.unlocked).visibility = View.VISIBLE
                            this.findViewById<FrameLayout>(R.id.finished).visibility =
                                View.INVISIBLE
                        }
                        else -> {}
                    }
                    // Every non-locked card, including FINISHED and CURRENT ones, reports UNLOCKED
                    // to the listener.
                    this.setOnClickListener {
                        onSongClickListener.onSongClicked(song, State.UNLOCKED)
                    }
                }
            }
        }
    }

    /**
     * Holds only the item view, so each bind looks up its child views again with findViewById.
     */
    inner class ViewHolder(textView: View) : RecyclerView.ViewHolder(textView)
}
