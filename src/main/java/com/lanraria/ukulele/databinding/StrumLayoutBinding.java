/*
 * Binds the strum_layout view tree and hands out its three custom strumming views as typed fields.
 * bind looks each one up by id in a fixed order: the active window view, the strings view, then
 * the strum pattern view. It throws naming the first id it could not find. The inflate overloads
 * inflate the layout and pass the result to bind.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.strumming.ActiveWindowView;
import com.lanraria.ukulele.strumming.StringsView;
import com.lanraria.ukulele.strumming.StrumPatternView;

public final class StrumLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActiveWindowView activeWindowView;

  @NonNull
  public final StringsView stringsView;

  @NonNull
  public final StrumPatternView strumPatternView;

  private StrumLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActiveWindowView activeWindowView, @NonNull StringsView stringsView,
      @NonNull StrumPatternView strumPatternView) {
    this.rootView = rootView;
    this.activeWindowView = activeWindowView;
    this.stringsView = stringsView;
    this.strumPatternView = strumPatternView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StrumLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StrumLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only supplies layout params unless
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.strum_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StrumLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // findViewById is generic, so each assignment below casts to the declared class; a view with
    // the right id but another class throws ClassCastException rather than taking the missing-view
    // path.
    missingId: {
      id = R.id.activeWindowView;
      ActiveWindowView activeWindowView = rootView.findViewById(id);
      if (activeWindowView == null) {
        break missingId;
      }

      // If activeWindowView was found but this lookup returns null, id stays R.id.stringsView and
      // the message names it.
      id = R.id.stringsView;
      StringsView stringsView = rootView.findViewById(id);
      if (stringsView == null) {
        break missingId;
      }

      id = R.id.strumPatternView;
      StrumPatternView strumPatternView = rootView.findViewById(id);
      if (strumPatternView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after every
      // child was already found.
      return new StrumLayoutBinding((ConstraintLayout) rootView, activeWindowView, stringsView,
          strumPatternView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
