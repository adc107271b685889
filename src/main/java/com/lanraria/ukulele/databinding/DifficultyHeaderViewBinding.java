/*
 * Holds the views of the difficulty_header_view layout, whose root must be a LinearLayout,
 * together with one required TextView. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up the TextView by id and returns a binding holding both views, or
 * throws if the TextView is absent.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class DifficultyHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView difficultyHeader;

  private DifficultyHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView difficultyHeader) {
    this.rootView = rootView;
    this.difficultyHeader = difficultyHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DifficultyHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DifficultyHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching is done below, so attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.difficulty_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DifficultyHeaderViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.difficulty_header;
      TextView difficultyHeader = rootView.findViewById(id);
      if (difficultyHeader == null) {
        break missingId;
      }

      // The root itself is cast, so bind throws ClassCastException when handed a view that is not
      // a LinearLayout.
      return new DifficultyHeaderViewBinding((LinearLayout) rootView, difficultyHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
