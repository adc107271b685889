/*
 * Binds the fragment_how_to_read layout, a ConstraintLayout root with two image buttons, a title
 * and a CarouselView. The inflate overloads create the tree and pass the root to bind. bind
 * resolves the four ids in turn and constructs the binding only when all of them are present;
 * otherwise it throws a NullPointerException that names the first missing id.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.carousel.CarouselView;

public final class FragmentHowToReadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final CarouselView carouselView;

  @NonNull
  public final TextView title;

  private FragmentHowToReadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton cancelButton,
      @NonNull CarouselView carouselView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.carouselView = carouselView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHowToReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHowToReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below so that bind always receives the inflated root itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_how_to_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHowToReadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first failure. If back_button and cancel_button resolve but carouselView
    // does not, id equals R.id.carouselView at the break and that name is reported.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.carouselView;
      // The result is cast to the app's CarouselView on assignment; a view with this id of another
      // class throws ClassCastException.
      CarouselView carouselView = rootView.findViewById(id);
      if (carouselView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // All four views are non-null here; rootView must be a ConstraintLayout for the cast.
      return new FragmentHowToReadBinding((ConstraintLayout) rootView, backButton, cancelButton,
          carouselView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
