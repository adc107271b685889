/*
 * Binds the activity_test layout, exposing chord, lyrics and strum pattern labels, three buttons,
 * a tab view and a waveform view as typed fields. inflate creates the view tree and passes its
 * root to bind. bind looks up the eight required views in order and builds the immutable binding,
 * or throws naming the first missing id. Some ids here, such as needHelpButton and ukeTabView,
 * also appear in other layouts. Each binding searches only its own root, so the shared names do
 * not conflict, although needHelpButton is typed as AppCompatButton here.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.UkeTabView;
import com.lanraria.ukulele.ui.WaveformView;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chordLabel;

  @NonNull
  public final TextView lyricsLabel;

  @NonNull
  public final AppCompatButton needHelpButton;

  @NonNull
  public final AppCompatButton resultButton;

  @NonNull
  public final AppCompatButton startTimerButton;

  @NonNull
  public final TextView strumPatternLabel;

  @NonNull
  public final UkeTabView ukeTabView;

  /**
   * Typed as WaveformView; the assignment in bind throws ClassCastException if the view under
   * waveformtest has another class.
   */
  @NonNull
  public final WaveformView waveformtest;

  private ActivityTestBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chordLabel,
      @NonNull TextView lyricsLabel, @NonNull AppCompatButton needHelpButton,
      @NonNull AppCompatButton resultButton, @NonNull AppCompatButton startTimerButton,
      @NonNull TextView strumPatternLabel, @NonNull UkeTabView ukeTabView,
      @NonNull WaveformView waveformtest) {
    this.rootView = rootView;
    this.chordLabel = chordLabel;
    this.lyricsLabel = lyricsLabel;
    this.needHelpButton = needHelpButton;
    this.resultButton = resultButton;
    this.startTimerButton = startTimerButton;
    this.strumPatternLabel = strumPatternLabel;
    this.ukeTabView = ukeTabView;
    this.waveformtest = waveformtest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root rather than the parent.
    // Attaching is done afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks past the return to the throw, with id still set to that lookup. For
    // example, if strumPatternLabel is missing, the five lookups before it succeed and the message
    // names strumPatternLabel.
    missingId: {
      id = R.id.chordLabel;
      TextView chordLabel = rootView.findViewById(id);
      if (chordLabel == null) {
        break missingId;
      }

      id = R.id.lyricsLabel;
      TextView lyricsLabel = rootView.findViewById(id);
      if (lyricsLabel == null) {
        break missingId;
      }

      id = R.id.needHelpButton;
      AppCompatButton needHelpButton = rootView.findViewById(id);
      if (needHelpButton == null) {
        break missingId;
      }

      id = R.id.resultButton;
      AppCompatButton resultButton = rootView.findViewById(id);
      if (resultButton == null) {
        break missingId;
      }

      id = R.id.startTimerButton;
      AppCompatButton startTimerButton = rootView.findViewById(id);
      if (startTimerButton == null) {
        break missingId;
      }

      id = R.id.strumPatternLabel;
      TextView strumPatternLabel = rootView.findViewById(id);
      if (strumPatternLabel == null) {
        break missingId;
      }

      id = R.id.ukeTabView;
      UkeTabView ukeTabView = rootView.findViewById(id);
      if (ukeTabView == null) {
        break missingId;
      }

      id = R.id.waveformtest;
      WaveformView waveformtest = rootView.findViewById(id);
      if (waveformtest == null) {
        break missingId;
      }

      // The cast requires the root view to be a ConstraintLayout.
      return new ActivityTestBinding((ConstraintLayout) rootView, chordLabel, lyricsLabel,
          needHelpButton, resultButton, startTimerButton, strumPatternLabel, ukeTabView,
          waveformtest);
    }
    // Converts the id left in id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
