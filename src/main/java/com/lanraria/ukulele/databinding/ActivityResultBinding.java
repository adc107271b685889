/*
 * Binds the activity_result layout, the largest of these bindings, with eighteen required views.
 * They cover a buttons row with next and restart buttons, a chords list, separate circular
 * progress sections for chords and rhythm, a rhythm chords selector inside its own frame, a
 * message text and three star images in a row. inflate builds the tree and calls bind, which looks
 * up the eighteen views in a fixed order and constructs the binding only if all are present.
 * Otherwise it throws, naming the first missing id. Fields are final and assigned once, so the
 * binding stays tied to the tree it was made from.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.result.RhythmChordsSelector;

public final class ActivityResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final RelativeLayout chordProgressLayout;

  /**
   * Chords and rhythm each have a progress bar, a text view and an enclosing RelativeLayout, kept
   * as separate fields so the two sections can be updated independently.
   */
  @NonNull
  public final ProgressBar chordsCircularProgressBar;

  /**
   * A RecyclerView found by id; bind attaches no adapter or layout manager to it.
   */
  @NonNull
  public final RecyclerView chordsList;

  @NonNull
  public final TextView chordsProgressText;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final AppCompatButton restartButton;

  @NonNull
  public final FrameLayout rhythmChordsLayout;

  /**
   * Typed as the project's RhythmChordsSelector class; bind's assignment throws ClassCastException
   * if the view under this id has another class.
   */
  @NonNull
  public final RhythmChordsSelector rhythmChordsSelector;

  @NonNull
  public final ProgressBar rhythmCircularProgressBar;

  @NonNull
  public final TextView rhythmComingSoon;

  @NonNull
  public final RelativeLayout rhythmProgressLayout;

  @NonNull
  public final TextView rhythmProgressText;

  /**
   * The three star images are separate fields in a fixed order, with starsLayout held as a field
   * of its own.
   */
  @NonNull
  public final ImageView star1ImageView;

  @NonNull
  public final ImageView star2ImageView;

  @NonNull
  public final ImageView star3ImageView;

  @NonNull
  public final LinearLayout starsLayout;

  /**
   * Called only from bind after all eighteen lookups have returned non-null views, which is what
   * lets every field be marked NonNull.
   */
  private ActivityResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull RelativeLayout chordProgressLayout,
      @NonNull ProgressBar chordsCircularProgressBar, @NonNull RecyclerView chordsList,
      @NonNull TextView chordsProgressText, @NonNull TextView messageTextView,
      @NonNull AppCompatButton nextButton, @NonNull AppCompatButton restartButton,
      @NonNull FrameLayout rhythmChordsLayout, @NonNull RhythmChordsSelector rhythmChordsSelector,
      @NonNull ProgressBar rhythmCircularProgressBar, @NonNull TextView rhythmComingSoon,
      @NonNull RelativeLayout rhythmProgressLayout, @NonNull TextView rhythmProgressText,
      @NonNull ImageView star1ImageView, @NonNull ImageView star2ImageView,
      @NonNull ImageView star3ImageView, @NonNull LinearLayout starsLayout) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.chordProgressLayout = chordProgressLayout;
    this.chordsCircularProgressBar = chordsCircularProgressBar;
    this.chordsList = chordsList;
    this.chordsProgressText = chordsProgressText;
    this.messageTextView = messageTextView;
    this.nextButton = nextButton;
    this.restartButton = restartButton;
    this.rhythmChordsLayout = rhythmChordsLayout;
    this.rhythmChordsSelector = rhythmChordsSelector;
    this.rhythmCircularProgressBar = rhythmCircularProgressBar;
    this.rhythmComingSoon = rhythmComingSoon;
    this.rhythmProgressLayout = rhythmProgressLayout;
    this.rhythmProgressText = rhythmProgressText;
    this.star1ImageView = star1ImageView;
    this.star2ImageView = star2ImageView;
    this.star3ImageView = star3ImageView;
    this.starsLayout = starsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root comes back detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, because with attachToRoot true the call returns the
    // parent instead of the new root, and bind would search from the wrong view. The parent, when
    // given, still supplies layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // A null result from any lookup breaks out of this block to the throw, and id still holds the
    // identifier searched last. For example, if star3ImageView is absent, the sixteen lookups
    // before it succeed, id equals R.id.star3ImageView at the break, and the message names it.
    // findViewById searches the root and its descendants; if an id occurs more than once, only one
    // match is bound.
    missingId: {
      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.chord_progress_layout;
      RelativeLayout chordProgressLayout = rootView.findViewById(id);
      if (chordProgressLayout == null) {
        break missingId;
      }

      id = R.id.chords_circular_progress_bar;
      ProgressBar chordsCircularProgressBar = rootView.findViewById(id);
      if (chordsCircularProgressBar == null) {
        break missingId;
      }

      id = R.id.chords_list;
      RecyclerView chordsList = rootView.findViewById(id);
      if (chordsList == null) {
        break missingId;
      }

      id = R.id.chords_progress_text;
      TextView chordsProgressText = rootView.findViewById(id);
      if (chordsProgressText == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.restartButton;
      AppCompatButton restartButton = rootView.findViewById(id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.rhythm_chords_layout;
      FrameLayout rhythmChordsLayout = rootView.findViewById(id);
      if (rhythmChordsLayout == null) {
        break missingId;
      }

      id = R.id.rhythm_chords_selector;
      RhythmChordsSelector rhythmChordsSelector = rootView.findViewById(id);
      if (rhythmChordsSelector == null) {
        break missingId;
      }

      id = R.id.rhythm_circular_progress_bar;
      ProgressBar rhythmCircularProgressBar = rootView.findViewById(id);
      if (rhythmCircularProgressBar == null) {
        break missingId;
      }

      id = R.id.rhythm_coming_soon;
      TextView rhythmComingSoon = rootView.findViewById(id);
      if (rhythmComingSoon == null) {
        break missingId;
      }

      id = R.id.rhythm_progress_layout;
      RelativeLayout rhythmProgressLayout = rootView.findViewById(id);
      if (rhythmProgressLayout == null) {
        break missingId;
      }

      id = R.id.rhythm_progress_text;
      TextView rhythmProgressText = rootView.findViewById(id);
      if (rhythmProgressText == null) {
        break missingId;
      }

      id = R.id.star1ImageView;
      ImageView star1ImageView = rootView.findViewById(id);
      if (star1ImageView == null) {
        break missingId;
      }

      id = R.id.star2ImageView;
      ImageView star2ImageView = rootView.findViewById(id);
      if (star2ImageView == null) {
        break missingId;
      }

      id = R.id.star3ImageView;
      ImageView star3ImageView = rootView.findViewById(id);
      if (star3ImageView == null) {
        break missingId;
      }

      id = R.id.starsLayout;
      LinearLayout starsLayout = rootView.findViewById(id);
      if (starsLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown here.
      return new ActivityResultBinding((ConstraintLayout) rootView, buttonsLayout,
          chordProgressLayout, chordsCircularProgressBar, chordsList, chordsProgressText,
          messageTextView, nextButton, restartButton, rhythmChordsLayout, rhythmChordsSelector,
          rhythmCircularProgressBar, rhythmComingSoon, rhythmProgressLayout, rhythmProgressText,
          star1ImageView, star2ImageView, star3ImageView, starsLayout);
    }
    // Resolves the remaining id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
