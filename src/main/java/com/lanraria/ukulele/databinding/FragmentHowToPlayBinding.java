/*
 * Exposes the eleven required child views of the fragment_how_to_play layout, plus its
 * ConstraintLayout root, as final fields. The inflate overloads build the tree and delegate to
 * bind, which is the only path to the private constructor. bind looks up each id in a fixed order.
 * The first id that findViewById cannot find ends the lookups and is reported by resource name in
 * a NullPointerException, so a binding that exists always holds every view.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class FragmentHowToPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout buttonHolder;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline verticalGuideline1;

  @NonNull
  public final Guideline verticalGuideline2;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final View videoViewBackground;

  private FragmentHowToPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull LinearLayout buttonHolder,
      @NonNull ImageButton cancelButton, @NonNull Guideline horizontalGuideline,
      @NonNull ImageView playButton, @NonNull ProgressBar progressBar, @NonNull TextView title,
      @NonNull Guideline verticalGuideline1, @NonNull Guideline verticalGuideline2,
      @NonNull VideoView videoView, @NonNull View videoViewBackground) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonHolder = buttonHolder;
    this.cancelButton = cancelButton;
    this.horizontalGuideline = horizontalGuideline;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.title = title;
    this.verticalGuideline1 = verticalGuideline1;
    this.verticalGuideline2 = verticalGuideline2;
    this.videoView = videoView;
    this.videoViewBackground = videoViewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHowToPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned detached;
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHowToPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so layout params are derived from it without adding
    // the view; addView below does the attaching, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_how_to_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHowToPlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first missing id in this sequence is the one reported. For example, if back_button is
    // found but button_holder is not, id still holds R.id.button_holder when the break runs, so
    // the message names button_holder and no later lookup is tried.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.button_holder;
      LinearLayout buttonHolder = rootView.findViewById(id);
      if (buttonHolder == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline;
      Guideline horizontalGuideline = rootView.findViewById(id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verticalGuideline1;
      Guideline verticalGuideline1 = rootView.findViewById(id);
      if (verticalGuideline1 == null) {
        break missingId;
      }

      id = R.id.verticalGuideline2;
      Guideline verticalGuideline2 = rootView.findViewById(id);
      if (verticalGuideline2 == null) {
        break missingId;
      }

      id = R.id.video_view;
      // The assignment casts findViewById's result, so an element with this id that is not a
      // VideoView fails with ClassCastException rather than the missing-view error.
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.video_view_background;
      // Typed as plain View, so any view class carrying this id is accepted.
      View videoViewBackground = rootView.findViewById(id);
      if (videoViewBackground == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the layout's root must itself be a
      // ConstraintLayout or the cast throws.
      return new FragmentHowToPlayBinding((ConstraintLayout) rootView, backButton, buttonHolder,
          cancelButton, horizontalGuideline, playButton, progressBar, title, verticalGuideline1,
          verticalGuideline2, videoView, videoViewBackground);
    }
    // Runs only after a break, with id holding the failed lookup; getResourceName turns it into
    // its package:type/entry form, and it throws Resources.NotFoundException if the id cannot be
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
