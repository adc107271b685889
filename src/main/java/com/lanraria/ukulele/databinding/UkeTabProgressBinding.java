/*
 * Binds the uke_tab_progress layout and exposes its chord label, progress bar and tab view as
 * typed fields. bind looks the three children up in order and either builds the binding or throws
 * naming the first missing id. The inflate overloads inflate the layout and then call bind.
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
import com.lanraria.ukulele.ui.UkeTabView;

public final class UkeTabProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chordLabel;

  @NonNull
  public final ProgressBar chordProgress;

  @NonNull
  public final UkeTabView ukeTabView;

  private UkeTabProgressBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chordLabel,
      @NonNull ProgressBar chordProgress, @NonNull UkeTabView ukeTabView) {
    this.rootView = rootView;
    this.chordLabel = chordLabel;
    this.chordProgress = chordProgress;
    this.ukeTabView = ukeTabView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UkeTabProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UkeTabProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only supplies layout params unless
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.uke_tab_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UkeTabProgressBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // For example, if chordLabel resolves but chordProgress is null, the break leaves id at
    // R.id.chordProgress and ukeTabView is never searched.
    missingId: {
      id = R.id.chordLabel;
      TextView chordLabel = rootView.findViewById(id);
      if (chordLabel == null) {
        break missingId;
      }

      id = R.id.chordProgress;
      ProgressBar chordProgress = rootView.findViewById(id);
      if (chordProgress == null) {
        break missingId;
      }

      // The assignment casts to UkeTabView, so a view with this id but another class throws
      // ClassCastException.
      id = R.id.ukeTabView;
      UkeTabView ukeTabView = rootView.findViewById(id);
      if (ukeTabView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after all three children were
      // found.
      return new UkeTabProgressBinding((ConstraintLayout) rootView, chordLabel, chordProgress,
          ukeTabView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
