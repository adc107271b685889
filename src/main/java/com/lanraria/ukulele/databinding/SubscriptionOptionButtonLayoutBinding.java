/*
 * Binds the subscription_option_button_layout tree and exposes its check shapes row, selected and
 * unselected shapes, title and subtitle as typed fields. The root view is also exposed as
 * rootlayout. bind checks the children in a fixed order and throws naming the first absent id. The
 * inflate overloads inflate and then call bind.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class SubscriptionOptionButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout checkShapes;

  @NonNull
  public final ConstraintLayout rootlayout;

  @NonNull
  public final ConstraintLayout selectedShape;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Typed as plain View, so any view class with this id binds without a cast error.
   */
  @NonNull
  public final View unselectedShape;

  private SubscriptionOptionButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout checkShapes, @NonNull ConstraintLayout rootlayout,
      @NonNull ConstraintLayout selectedShape, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull View unselectedShape) {
    this.rootView = rootView;
    this.checkShapes = checkShapes;
    this.rootlayout = rootlayout;
    this.selectedShape = selectedShape;
    this.subtitle = subtitle;
    this.title = title;
    this.unselectedShape = unselectedShape;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionOptionButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionOptionButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached only through addView below; a true attachToParent with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.subscription_option_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionOptionButtonLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If check_shapes and selected_shape resolve but subtitle is null, the break leaves id as
    // R.id.subtitle, and the title and unselected_shape lookups are skipped.
    missingId: {
      id = R.id.check_shapes;
      LinearLayout checkShapes = rootView.findViewById(id);
      if (checkShapes == null) {
        break missingId;
      }

      // rootlayout is the root itself, found without any lookup, so it can never be missing and it
      // is the same object getRoot returns.
      ConstraintLayout rootlayout = (ConstraintLayout) rootView;

      id = R.id.selected_shape;
      ConstraintLayout selectedShape = rootView.findViewById(id);
      if (selectedShape == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unselected_shape;
      View unselectedShape = rootView.findViewById(id);
      if (unselectedShape == null) {
        break missingId;
      }

      return new SubscriptionOptionButtonLayoutBinding((ConstraintLayout) rootView, checkShapes,
          rootlayout, selectedShape, subtitle, title, unselectedShape);
    }
    // Only a break reaches here, so id always belongs to the view that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
