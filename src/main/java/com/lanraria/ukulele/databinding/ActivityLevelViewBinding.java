/*
 * Binds the activity_level_view layout to six typed fields, two TextViews, a plain View, a
 * ListView, a LinearLayout and an ImageView, plus the ConstraintLayout root. inflate builds the
 * tree without attaching, optionally adds it to a parent, and then calls bind. bind checks each id
 * in turn and either constructs the immutable holder or throws a NullPointerException naming the
 * missing id.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class ActivityLevelViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bigQuestion;

  /**
   * Typed only as View, so any view class may carry this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ListView levelListView;

  @NonNull
  public final TextView songTitleTextView;

  @NonNull
  public final LinearLayout tunerButton;

  @NonNull
  public final ImageView tunerIcon;

  private ActivityLevelViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bigQuestion, @NonNull View divider, @NonNull ListView levelListView,
      @NonNull TextView songTitleTextView, @NonNull LinearLayout tunerButton,
      @NonNull ImageView tunerIcon) {
    this.rootView = rootView;
    this.bigQuestion = bigQuestion;
    this.divider = divider;
    this.levelListView = levelListView;
    this.songTitleTextView = songTitleTextView;
    this.tunerButton = tunerButton;
    this.tunerIcon = tunerIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLevelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLevelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false still lets the root take layout params from the
    // parent, which an inflate with a null parent would drop.
    View root = inflater.inflate(R.layout.activity_level_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLevelViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Order only affects the message: with bigQuestion present and levelListView absent, the break
    // comes at levelListView, and the error names levelListView even if later ids are also absent.
    missingId: {
      id = R.id.bigQuestion;
      TextView bigQuestion = rootView.findViewById(id);
      if (bigQuestion == null) {
        break missingId;
      }

      id = R.id.divider;
      // Because the target type is View, this lookup cannot fail on type; it breaks only if no
      // view carries the divider id.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.levelListView;
      ListView levelListView = rootView.findViewById(id);
      if (levelListView == null) {
        break missingId;
      }

      id = R.id.songTitleTextView;
      TextView songTitleTextView = rootView.findViewById(id);
      if (songTitleTextView == null) {
        break missingId;
      }

      id = R.id.tunerButton;
      // The view under tunerButton must be a LinearLayout or a subclass of it, or the cast at this
      // assignment throws ClassCastException.
      LinearLayout tunerButton = rootView.findViewById(id);
      if (tunerButton == null) {
        break missingId;
      }

      id = R.id.tunerIcon;
      ImageView tunerIcon = rootView.findViewById(id);
      if (tunerIcon == null) {
        break missingId;
      }

      return new ActivityLevelViewBinding((ConstraintLayout) rootView, bigQuestion, divider,
          levelListView, songTitleTextView, tunerButton, tunerIcon);
    }
    // This line is reached only through a break, so id is always one of the six ids assigned
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
