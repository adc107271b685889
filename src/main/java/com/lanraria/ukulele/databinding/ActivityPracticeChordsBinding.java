/*
 * Binds the activity_practice_chords layout, holding its text views, help button, progress bar,
 * separator, tab view and waveform view as typed fields. Creation always ends in bind, which looks
 * up nine views by id in a fixed order and throws on the first one that is absent. Unlike layouts
 * with included parts, this one has no nested bindings, so every field is a direct view reference.
 * The fields are final and set once, so a binding always refers to the view tree it was bound to.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.practiceChords.PracticeChordsProgressBar;
import com.lanraria.ukulele.ui.UkeTabView;
import com.lanraria.ukulele.ui.WaveformView;

public final class ActivityPracticeChordsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chordTextView;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final TextView lyricsTextView;

  @NonNull
  public final Button needHelpButton;

  /**
   * Typed as PracticeChordsProgressBar under the id progress_bar. The assignment in bind throws
   * ClassCastException if the view under that id is of another class.
   */
  @NonNull
  public final PracticeChordsProgressBar progressBar;

  /**
   * Stored as a plain View; bind only requires that it exists.
   */
  @NonNull
  public final View seperator;

  @NonNull
  public final TextView songTitle;

  @NonNull
  public final UkeTabView ukeTabView;

  @NonNull
  public final WaveformView waveform;

  private ActivityPracticeChordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chordTextView, @NonNull TextView helpTextView,
      @NonNull TextView lyricsTextView, @NonNull Button needHelpButton,
      @NonNull PracticeChordsProgressBar progressBar, @NonNull View seperator,
      @NonNull TextView songTitle, @NonNull UkeTabView ukeTabView,
      @NonNull WaveformView waveform) {
    this.rootView = rootView;
    this.chordTextView = chordTextView;
    this.helpTextView = helpTextView;
    this.lyricsTextView = lyricsTextView;
    this.needHelpButton = needHelpButton;
    this.progressBar = progressBar;
    this.seperator = seperator;
    this.songTitle = songTitle;
    this.ukeTabView = ukeTabView;
    this.waveform = waveform;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeChordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeChordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true the inflater would return the parent, and bind
    // would then search from and cast the wrong view. The parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_practice_chords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeChordsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Each failed lookup breaks past the return to the throw below, while id keeps the identifier
    // being searched. For example, if waveform is the only view missing, all eight earlier lookups
    // succeed, and the error names waveform.
    missingId: {
      id = R.id.chordTextView;
      TextView chordTextView = rootView.findViewById(id);
      if (chordTextView == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = rootView.findViewById(id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.lyricsTextView;
      TextView lyricsTextView = rootView.findViewById(id);
      if (lyricsTextView == null) {
        break missingId;
      }

      id = R.id.needHelpButton;
      Button needHelpButton = rootView.findViewById(id);
      if (needHelpButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      PracticeChordsProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seperator;
      View seperator = rootView.findViewById(id);
      if (seperator == null) {
        break missingId;
      }

      id = R.id.songTitle;
      TextView songTitle = rootView.findViewById(id);
      if (songTitle == null) {
        break missingId;
      }

      id = R.id.ukeTabView;
      UkeTabView ukeTabView = rootView.findViewById(id);
      if (ukeTabView == null) {
        break missingId;
      }

      id = R.id.waveform;
      WaveformView waveform = rootView.findViewById(id);
      if (waveform == null) {
        break missingId;
      }

      // Reached only when all nine lookups are non-null. The cast still fails if the root is not a
      // ConstraintLayout.
      return new ActivityPracticeChordsBinding((ConstraintLayout) rootView, chordTextView,
          helpTextView, lyricsTextView, needHelpButton, progressBar, seperator, songTitle,
          ukeTabView, waveform);
    }
    // Converts the id left in id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
