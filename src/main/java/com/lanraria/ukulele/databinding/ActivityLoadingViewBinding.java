/*
 * Gives typed access to the activity_loading_view layout, which holds a progress bar, four text
 * views and two images inside a ConstraintLayout root. Callers get an instance from inflate, which
 * inflates the resource and defers to bind, or from bind on an existing tree. Unlike the other
 * fields, loadingViewParent is not looked up by id: bind takes it from the root itself, so it and
 * getRoot return the same object, and it can never be the cause of the missing-view error.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class ActivityLoadingViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView learnTextView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView loadingTextView;

  /**
   * Same object as rootView, held under a second name.
   */
  @NonNull
  public final ConstraintLayout loadingViewParent;

  @NonNull
  public final TextView noConnectionMessage;

  @NonNull
  public final ImageView roadieIcon;

  @NonNull
  public final ImageView ukuleleImage;

  @NonNull
  public final TextView ukuleleTextView;

  private ActivityLoadingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView learnTextView, @NonNull ProgressBar loadingProgressBar,
      @NonNull TextView loadingTextView, @NonNull ConstraintLayout loadingViewParent,
      @NonNull TextView noConnectionMessage, @NonNull ImageView roadieIcon,
      @NonNull ImageView ukuleleImage, @NonNull TextView ukuleleTextView) {
    this.rootView = rootView;
    this.learnTextView = learnTextView;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingTextView = loadingTextView;
    this.loadingViewParent = loadingViewParent;
    this.noConnectionMessage = noConnectionMessage;
    this.roadieIcon = roadieIcon;
    this.ukuleleImage = ukuleleImage;
    this.ukuleleTextView = ukuleleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not built from any parent, since there is
    // nothing to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_loading_view, parent, false);
    // When attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is set before every lookup except loadingViewParent's, so the error message always names
    // an id that was actually searched for.
    missingId: {
      id = R.id.learnTextView;
      TextView learnTextView = rootView.findViewById(id);
      if (learnTextView == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loadingTextView;
      TextView loadingTextView = rootView.findViewById(id);
      if (loadingTextView == null) {
        break missingId;
      }

      // No findViewById and no id assignment here: the root itself is used as loadingViewParent.
      // The cast throws ClassCastException if the root is not a ConstraintLayout, and this happens
      // after the first three lookups succeed but before the remaining four run.
      ConstraintLayout loadingViewParent = (ConstraintLayout) rootView;

      id = R.id.noConnectionMessage;
      TextView noConnectionMessage = rootView.findViewById(id);
      if (noConnectionMessage == null) {
        break missingId;
      }

      id = R.id.roadieIcon;
      ImageView roadieIcon = rootView.findViewById(id);
      if (roadieIcon == null) {
        break missingId;
      }

      id = R.id.ukuleleImage;
      ImageView ukuleleImage = rootView.findViewById(id);
      if (ukuleleImage == null) {
        break missingId;
      }

      id = R.id.ukuleleTextView;
      TextView ukuleleTextView = rootView.findViewById(id);
      if (ukuleleTextView == null) {
        break missingId;
      }

      // The same root goes in twice, once as rootView and once as loadingViewParent; this second
      // cast cannot fail because the one above already succeeded.
      return new ActivityLoadingViewBinding((ConstraintLayout) rootView, learnTextView,
          loadingProgressBar, loadingTextView, loadingViewParent, noConnectionMessage, roadieIcon,
          ukuleleImage, ukuleleTextView);
    }
    // getResourceName turns the int id back into its resource name; e.g. a tree without
    // ukuleleTextView passes the six earlier checks and ends here, with that id's name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
