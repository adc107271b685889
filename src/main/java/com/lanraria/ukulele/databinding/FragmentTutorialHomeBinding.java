/*
 * Holds twenty required views of the fragment_tutorial_home layout, among them nested
 * ConstraintLayouts, eight guidelines, image buttons and text views, under a ConstraintLayout
 * root. Either inflate overload creates the tree and hands its root to bind. bind searches for
 * each id in sequence under that root and builds the binding through the private constructor only
 * after every lookup succeeds. The first failed lookup aborts the rest and throws a
 * NullPointerException carrying that id's resource name, so fields are never null on a returned
 * instance.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class FragmentTutorialHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton cancelButton;

  /**
   * holder1, holder2 and layout must be ConstraintLayouts in the inflated tree; a view with one of
   * these ids but another class makes bind throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout holder1;

  @NonNull
  public final ConstraintLayout holder2;

  /**
   * The eight guidelines are exposed one by one, and each must exist for bind to succeed.
   */
  @NonNull
  public final Guideline horizontalGuideline11;

  @NonNull
  public final Guideline horizontalGuideline12;

  @NonNull
  public final Guideline horizontalGuideline21;

  @NonNull
  public final Guideline horizontalGuideline22;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final TextView questionMark1;

  @NonNull
  public final TextView questionMark2;

  @NonNull
  public final ImageButton readButton;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView title;

  @NonNull
  public final Guideline verticalGuideline11;

  @NonNull
  public final Guideline verticalGuideline12;

  @NonNull
  public final Guideline verticalGuideline21;

  @NonNull
  public final Guideline verticalGuideline22;

  /**
   * Private so that instances come only from bind, which passes non-null views for every
   * parameter.
   */
  private FragmentTutorialHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton cancelButton, @NonNull ConstraintLayout holder1,
      @NonNull ConstraintLayout holder2, @NonNull Guideline horizontalGuideline11,
      @NonNull Guideline horizontalGuideline12, @NonNull Guideline horizontalGuideline21,
      @NonNull Guideline horizontalGuideline22, @NonNull ImageView imageView,
      @NonNull ConstraintLayout layout, @NonNull ImageButton playButton,
      @NonNull TextView questionMark1, @NonNull TextView questionMark2,
      @NonNull ImageButton readButton, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView title, @NonNull Guideline verticalGuideline11,
      @NonNull Guideline verticalGuideline12, @NonNull Guideline verticalGuideline21,
      @NonNull Guideline verticalGuideline22) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.holder1 = holder1;
    this.holder2 = holder2;
    this.horizontalGuideline11 = horizontalGuideline11;
    this.horizontalGuideline12 = horizontalGuideline12;
    this.horizontalGuideline21 = horizontalGuideline21;
    this.horizontalGuideline22 = horizontalGuideline22;
    this.imageView = imageView;
    this.layout = layout;
    this.playButton = playButton;
    this.questionMark1 = questionMark1;
    this.questionMark2 = questionMark2;
    this.readButton = readButton;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.title = title;
    this.verticalGuideline11 = verticalGuideline11;
    this.verticalGuideline12 = verticalGuideline12;
    this.verticalGuideline21 = verticalGuideline21;
    this.verticalGuideline22 = verticalGuideline22;
  }

  /**
   * Returns the same root view bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout's own root, which bind needs for its
    // cast; attaching then happens via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tutorial_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Code after this labeled block runs only through a break, because the block otherwise ends by
    // returning; this is what routes every failed lookup to the single error path.
    missingId: {
      id = R.id.cancel_button;
      ImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.holder1;
      ConstraintLayout holder1 = rootView.findViewById(id);
      if (holder1 == null) {
        break missingId;
      }

      id = R.id.holder2;
      ConstraintLayout holder2 = rootView.findViewById(id);
      if (holder2 == null) {
        break missingId;
      }

      // horizontalGuideline11 is read from R.id.horizontalGuideline1_1, while its three siblings
      // use ids with an underscore before the first digit, so renaming ids in the layout must keep
      // this mapping.
      id = R.id.horizontalGuideline1_1;
      Guideline horizontalGuideline11 = rootView.findViewById(id);
      if (horizontalGuideline11 == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline_1_2;
      Guideline horizontalGuideline12 = rootView.findViewById(id);
      if (horizontalGuideline12 == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline_2_1;
      Guideline horizontalGuideline21 = rootView.findViewById(id);
      if (horizontalGuideline21 == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline_2_2;
      Guideline horizontalGuideline22 = rootView.findViewById(id);
      if (horizontalGuideline22 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      // play_button and read_button are looked up only within this root, so views with the same
      // ids in other layouts do not interfere.
      id = R.id.play_button;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.question_mark1;
      TextView questionMark1 = rootView.findViewById(id);
      if (questionMark1 == null) {
        break missingId;
      }

      id = R.id.question_mark2;
      TextView questionMark2 = rootView.findViewById(id);
      if (questionMark2 == null) {
        break missingId;
      }

      id = R.id.read_button;
      ImageButton readButton = rootView.findViewById(id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      // R.id.title is also bound by other layouts in this package; each binding searches only its
      // own tree, and if several views here share the id, the one findViewById finds first is
      // bound.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verticalGuideline_1_1;
      Guideline verticalGuideline11 = rootView.findViewById(id);
      if (verticalGuideline11 == null) {
        break missingId;
      }

      id = R.id.verticalGuideline_1_2;
      Guideline verticalGuideline12 = rootView.findViewById(id);
      if (verticalGuideline12 == null) {
        break missingId;
      }

      id = R.id.verticalGuideline_2_1;
      Guideline verticalGuideline21 = rootView.findViewById(id);
      if (verticalGuideline21 == null) {
        break missingId;
      }

      id = R.id.verticalGuideline_2_2;
      Guideline verticalGuideline22 = rootView.findViewById(id);
      if (verticalGuideline22 == null) {
        break missingId;
      }

      // All twenty lookups succeeded, so every argument is non-null.
      return new FragmentTutorialHomeBinding((ConstraintLayout) rootView, cancelButton, holder1,
          holder2, horizontalGuideline11, horizontalGuideline12, horizontalGuideline21,
          horizontalGuideline22, imageView, layout, playButton, questionMark1, questionMark2,
          readButton, textView2, textView3, title, verticalGuideline11, verticalGuideline12,
          verticalGuideline21, verticalGuideline22);
    }
    // Example: if cancel_button and holder1 are present but holder2 is absent, the break leaves id
    // at R.id.holder2, and the exception names it without checking the remaining seventeen ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
