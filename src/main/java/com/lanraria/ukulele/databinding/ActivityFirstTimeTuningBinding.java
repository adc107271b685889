/*
 * Wraps the views of the activity_first_time_tuning layout in one object, so callers reach them as
 * typed final fields instead of repeated lookups. A caller either calls an inflate overload, which
 * inflates the layout and hands the result to bind, or calls bind directly on a view tree it
 * already has. bind resolves all thirteen child ids first and only then runs the private
 * constructor, so a built instance never holds a null field. A layout lacking any of those ids
 * fails at bind time with a NullPointerException naming that id.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

/**
 * Instances are fixed once built: the root and every child reference are set only by the
 * constructor, and all are final.
 */
public final class ActivityFirstTimeTuningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueTuning;

  @NonNull
  public final TextView firstTimeTuningDescription1;

  @NonNull
  public final TextView firstTimeTuningDescription2;

  @NonNull
  public final TextView firstTimeTuningTitle;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final TextView iDontHave;

  @NonNull
  public final Button imInTune;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final Button okSkip;

  @NonNull
  public final ImageView tuningFork;

  /**
   * Private, so bind is the only way in, and bind calls it only after every argument has been
   * found in the tree.
   */
  private ActivityFirstTimeTuningBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueTuning, @NonNull TextView firstTimeTuningDescription1,
      @NonNull TextView firstTimeTuningDescription2, @NonNull TextView firstTimeTuningTitle,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull TextView iDontHave, @NonNull Button imInTune, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull Button okSkip, @NonNull ImageView tuningFork) {
    this.rootView = rootView;
    this.continueTuning = continueTuning;
    this.firstTimeTuningDescription1 = firstTimeTuningDescription1;
    this.firstTimeTuningDescription2 = firstTimeTuningDescription2;
    this.firstTimeTuningTitle = firstTimeTuningTitle;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.iDontHave = iDontHave;
    this.imInTune = imInTune;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.okSkip = okSkip;
    this.tuningFork = tuningFork;
  }

  /**
   * Returns the same ConstraintLayout object that was passed to bind, not a fresh lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstTimeTuningBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from any parent, and nothing is
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstTimeTuningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; parent only
    // shapes the root's layout params, and the add happens just below, so parent must be non-null
    // whenever attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.activity_first_time_tuning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any add, so if a view is missing the exception comes after the root has
    // already joined the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFirstTimeTuningBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id keeps the last id tried, so after a break it names the missing view; e.g. if
    // continue_tuning is found but first_time_tuning_description1 is not, id still holds
    // R.id.first_time_tuning_description1 and later ids are never checked.
    missingId: {
      id = R.id.continue_tuning;
      Button continueTuning = rootView.findViewById(id);
      if (continueTuning == null) {
        break missingId;
      }

      id = R.id.first_time_tuning_description1;
      TextView firstTimeTuningDescription1 = rootView.findViewById(id);
      if (firstTimeTuningDescription1 == null) {
        break missingId;
      }

      id = R.id.first_time_tuning_description2;
      TextView firstTimeTuningDescription2 = rootView.findViewById(id);
      if (firstTimeTuningDescription2 == null) {
        break missingId;
      }

      id = R.id.first_time_tuning_title;
      TextView firstTimeTuningTitle = rootView.findViewById(id);
      if (firstTimeTuningTitle == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = rootView.findViewById(id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.i_dont_have;
      TextView iDontHave = rootView.findViewById(id);
      if (iDontHave == null) {
        break missingId;
      }

      id = R.id.im_in_tune;
      Button imInTune = rootView.findViewById(id);
      if (imInTune == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.ok_skip;
      Button okSkip = rootView.findViewById(id);
      if (okSkip == null) {
        break missingId;
      }

      id = R.id.tuning_fork;
      ImageView tuningFork = rootView.findViewById(id);
      if (tuningFork == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must itself be a ConstraintLayout; any other root
      // type throws ClassCastException even when all thirteen child ids exist.
      return new ActivityFirstTimeTuningBinding((ConstraintLayout) rootView, continueTuning,
          firstTimeTuningDescription1, firstTimeTuningDescription2, firstTimeTuningTitle,
          guideline2, guideline3, guideline4, iDontHave, imInTune, imageView2, imageView3, okSkip,
          tuningFork);
    }
    // The message carries the resource name in package:type/entry form, e.g.
    // "com.lanraria.ukulele:id/continue_tuning" when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so neither inflate nor bind declares it, and it propagates
    // to whoever inflated or bound the screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
