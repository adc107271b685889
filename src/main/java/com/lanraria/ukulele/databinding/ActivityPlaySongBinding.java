/*
 * Binds the activity_play_song layout to typed fields: the chord diagram sequence, a play and a
 * reset button that share the PlayPauseButton class, a progress bar, the song name, a divider and
 * the included strum layout. inflate creates the view tree and passes its root to bind. bind
 * checks each required id in a fixed order and either builds the immutable binding or throws,
 * naming the first id it could not find.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.PlayPauseButton;
import com.lanraria.ukulele.ui.chordDiagram.ChordDiagramSequenceView;

public final class ActivityPlaySongBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChordDiagramSequenceView chordDiagramSequenceView;

  /**
   * Held as a plain View, since only its presence is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final PlayPauseButton playPauseButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PlayPauseButton resetButton;

  @NonNull
  public final TextView songName;

  /**
   * A nested binding, built by StrumLayoutBinding.bind from the root view of the included layout.
   */
  @NonNull
  public final StrumLayoutBinding strumLayout;

  private ActivityPlaySongBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChordDiagramSequenceView chordDiagramSequenceView, @NonNull View divider,
      @NonNull PlayPauseButton playPauseButton, @NonNull ProgressBar progressBar,
      @NonNull PlayPauseButton resetButton, @NonNull TextView songName,
      @NonNull StrumLayoutBinding strumLayout) {
    this.rootView = rootView;
    this.chordDiagramSequenceView = chordDiagramSequenceView;
    this.divider = divider;
    this.playPauseButton = playPauseButton;
    this.progressBar = progressBar;
    this.resetButton = resetButton;
    this.songName = songName;
    this.strumLayout = strumLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaySongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaySongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but never attached here, so it can supply layout params while the
    // returned value stays the new root, which bind needs. Attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_play_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaySongBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // A null lookup breaks to the throw after this block, and id still identifies the failed
    // lookup. For example, a missing song_Name is reported by that name even though the five views
    // before it were found.
    missingId: {
      id = R.id.chordDiagramSequenceView;
      ChordDiagramSequenceView chordDiagramSequenceView = rootView.findViewById(id);
      if (chordDiagramSequenceView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      PlayPauseButton playPauseButton = rootView.findViewById(id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resetButton;
      PlayPauseButton resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.song_Name;
      TextView songName = rootView.findViewById(id);
      if (songName == null) {
        break missingId;
      }

      id = R.id.strum_layout;
      // Looked up as a generic View and then wrapped, because the nested binding does its own
      // lookups inside it.
      View strumLayout = rootView.findViewById(id);
      if (strumLayout == null) {
        break missingId;
      }
      StrumLayoutBinding binding_strumLayout = StrumLayoutBinding.bind(strumLayout);

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityPlaySongBinding((ConstraintLayout) rootView, chordDiagramSequenceView,
          divider, playPauseButton, progressBar, resetButton, songName, binding_strumLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
