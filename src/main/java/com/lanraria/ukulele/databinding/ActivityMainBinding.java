/*
 * Wraps the activity_main layout, whose only required child is a TunerGridView from the app's
 * tuner package, together with its ConstraintLayout root. inflate builds the tree and calls bind.
 * bind returns a holder when the grid is found and otherwise throws a NullPointerException naming
 * the tunerGridView id.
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
import com.lanraria.ukulele.tuner.TunerGridView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TunerGridView tunerGridView;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TunerGridView tunerGridView) {
    this.rootView = rootView;
    this.tunerGridView = tunerGridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.tunerGridView;
      // A view with this id that is not a TunerGridView fails here with ClassCastException, not
      // with the missing-view error.
      TunerGridView tunerGridView = rootView.findViewById(id);
      if (tunerGridView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any type other than ConstraintLayout
      // throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, tunerGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
