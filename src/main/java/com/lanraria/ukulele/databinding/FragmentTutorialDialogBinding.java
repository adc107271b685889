/*
 * Binds the fragment_tutorial_dialog layout: a ConstraintLayout root holding a background View and
 * a FrameLayout. Inflation goes through bind, which resolves background_view and then
 * fragment_container. It returns a binding only if both ids are found, and otherwise throws with
 * the missing id's resource name.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class FragmentTutorialDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private FragmentTutorialDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because the view is added to it explicitly
    // after inflation.
    View root = inflater.inflate(R.layout.fragment_tutorial_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.background_view;
      // Any view class is accepted for background_view since it is bound as plain View.
      View backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Only reached when both lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentTutorialDialogBinding((ConstraintLayout) rootView, backgroundView,
          fragmentContainer);
    }
    // id holds whichever lookup failed: R.id.background_view if the first one did, otherwise
    // R.id.fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
