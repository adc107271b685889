/*
 * Binds the views of the activity_monetization layout to typed fields so callers reach them
 * without repeated id lookups. Both inflate overloads create the view tree and hand its root to
 * bind. bind finds each required view by id, wraps the two included subscription option views in
 * their own nested bindings, and throws with the name of the first absent id. Every field is final
 * and is set once by the private constructor, which only bind calls after all lookups have
 * succeeded.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class ActivityMonetizationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ImageView noteImage1;

  /**
   * A nested binding rather than a View: the views inside the included option layout are reached
   * through its own fields.
   */
  @NonNull
  public final SubscriptionOptionButtonLayoutBinding subOption1;

  @NonNull
  public final SubscriptionOptionButtonLayoutBinding subOption2;

  @NonNull
  public final AppCompatButton subscribeButton;

  @NonNull
  public final ConstraintLayout textHolder;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  private ActivityMonetizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageButton cancelButton,
      @NonNull ImageView imageView5, @NonNull LinearLayout linearLayout3,
      @NonNull ImageView noteImage1, @NonNull SubscriptionOptionButtonLayoutBinding subOption1,
      @NonNull SubscriptionOptionButtonLayoutBinding subOption2,
      @NonNull AppCompatButton subscribeButton, @NonNull ConstraintLayout textHolder,
      @NonNull TextView textView, @NonNull TextView textView4, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.cancelButton = cancelButton;
    this.imageView5 = imageView5;
    this.linearLayout3 = linearLayout3;
    this.noteImage1 = noteImage1;
    this.subOption1 = subOption1;
    this.subOption2 = subOption2;
    this.subscribeButton = subscribeButton;
    this.textHolder = textHolder;
    this.textView = textView;
    this.textView4 = textView4;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonetizationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonetizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true LayoutInflater
    // returns the parent instead of the new root, and bind would then search and cast the wrong
    // view. The parent is still passed so the root gets layout params from it. Callers that pass
    // attachToParent true must supply a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_monetization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonetizationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the return and falling through
    // to the throw, while id still holds the identifier that was being searched. For example, if
    // textHolder is absent, the eight lookups before it succeed, id is R.id.textHolder at the
    // break, and the message names that resource.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.noteImage1;
      ImageView noteImage1 = rootView.findViewById(id);
      if (noteImage1 == null) {
        break missingId;
      }

      id = R.id.sub_option_1;
      // Found as a plain View because only its nested binding is kept.
      View subOption1 = rootView.findViewById(id);
      if (subOption1 == null) {
        break missingId;
      }
      SubscriptionOptionButtonLayoutBinding binding_subOption1 = SubscriptionOptionButtonLayoutBinding.bind(subOption1);

      id = R.id.sub_option_2;
      View subOption2 = rootView.findViewById(id);
      if (subOption2 == null) {
        break missingId;
      }
      SubscriptionOptionButtonLayoutBinding binding_subOption2 = SubscriptionOptionButtonLayoutBinding.bind(subOption2);

      id = R.id.subscribeButton;
      AppCompatButton subscribeButton = rootView.findViewById(id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.textHolder;
      ConstraintLayout textHolder = rootView.findViewById(id);
      if (textHolder == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other class throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityMonetizationBinding((ConstraintLayout) rootView, backgroundImage,
          cancelButton, imageView5, linearLayout3, noteImage1, binding_subOption1, binding_subOption2,
          subscribeButton, textHolder, textView, textView4, textView5);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
