/*
 * Holds typed references to the four views of the activity_home_view layout, among them a
 * RecyclerView and a SubscribeButton from the app's ui package, under a ConstraintLayout root.
 * inflate turns the layout resource into a view tree and passes it to bind. bind looks up each id,
 * and only when all four are present does it build the instance through the private constructor;
 * otherwise it throws a NullPointerException naming the first absent id.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.SubscribeButton;

public final class ActivityHomeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView qaButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final SubscribeButton subscriptionBadge;

  private ActivityHomeViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView qaButton,
      @NonNull RecyclerView recyclerView, @NonNull Button resetButton,
      @NonNull SubscribeButton subscriptionBadge) {
    this.rootView = rootView;
    this.qaButton = qaButton;
    this.recyclerView = recyclerView;
    this.resetButton = resetButton;
    this.subscriptionBadge = subscriptionBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home_view, parent, false);
    // parent must be non-null here; the inflater above was given attach false, so this call is the
    // only place the view is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Lookups run in the order qaButton, recycler_view, resetButton, subscription_badge, so if
    // both resetButton and subscription_badge are absent the error names resetButton.
    missingId: {
      id = R.id.qaButton;
      ImageView qaButton = rootView.findViewById(id);
      if (qaButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.subscription_badge;
      // findViewById is generic, so the result is cast to SubscribeButton at this assignment; a
      // view of another type under this id throws ClassCastException instead of being reported as
      // missing.
      SubscribeButton subscriptionBadge = rootView.findViewById(id);
      if (subscriptionBadge == null) {
        break missingId;
      }

      // All four lookups have succeeded by this point, which is what lets the constructor's
      // @NonNull parameters hold.
      return new ActivityHomeViewBinding((ConstraintLayout) rootView, qaButton, recyclerView,
          resetButton, subscriptionBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
