/*
 * Binds the item_page layout, a ConstraintLayout root with text views, guidelines, two
 * LinearLayout holders and the app's HandView, UkuleleNeckView and UkeTabView. The inflate
 * overloads build this tree and delegate to bind. bind resolves the twelve child ids in a fixed
 * sequence and passes them to the private constructor. The first id that cannot be found stops the
 * sequence and is reported by name in a NullPointerException, so a returned binding has all fields
 * set.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.HandView;
import com.lanraria.ukulele.ui.UkeTabView;
import com.lanraria.ukulele.ui.UkuleleNeckView;

public final class ItemPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chordName;

  @NonNull
  public final TextView description;

  /**
   * handView, neckView and tabView are the app's own view classes; findViewById's result is cast
   * to these types on assignment in bind.
   */
  @NonNull
  public final HandView handView;

  @NonNull
  public final Guideline horizontalGuideline1;

  @NonNull
  public final Guideline horizontalGuideline3;

  @NonNull
  public final LinearLayout neckHandViewHolder;

  @NonNull
  public final UkuleleNeckView neckView;

  @NonNull
  public final UkeTabView tabView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout ukeTabViewHolder;

  @NonNull
  public final Guideline verticalGuideline1;

  @NonNull
  public final Guideline verticalGuideline2;

  /**
   * Private; bind is the only caller and has already checked that every argument is non-null.
   */
  private ItemPageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chordName,
      @NonNull TextView description, @NonNull HandView handView,
      @NonNull Guideline horizontalGuideline1, @NonNull Guideline horizontalGuideline3,
      @NonNull LinearLayout neckHandViewHolder, @NonNull UkuleleNeckView neckView,
      @NonNull UkeTabView tabView, @NonNull TextView title,
      @NonNull LinearLayout ukeTabViewHolder, @NonNull Guideline verticalGuideline1,
      @NonNull Guideline verticalGuideline2) {
    this.rootView = rootView;
    this.chordName = chordName;
    this.description = description;
    this.handView = handView;
    this.horizontalGuideline1 = horizontalGuideline1;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.neckHandViewHolder = neckHandViewHolder;
    this.neckView = neckView;
    this.tabView = tabView;
    this.title = title;
    this.ukeTabViewHolder = ukeTabViewHolder;
    this.verticalGuideline1 = verticalGuideline1;
    this.verticalGuideline2 = verticalGuideline2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller is responsible for placing
    // getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating item_page constructs the custom views it declares, so exceptions from their
    // constructors propagate out of this call before bind runs.
    View root = inflater.inflate(R.layout.item_page, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so attachToParent true with a null parent is not
      // allowed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chord_name;
      TextView chordName = rootView.findViewById(id);
      if (chordName == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.handView;
      // A view with this id that is not a HandView throws ClassCastException here instead of being
      // reported as missing.
      HandView handView = rootView.findViewById(id);
      if (handView == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline1;
      Guideline horizontalGuideline1 = rootView.findViewById(id);
      if (horizontalGuideline1 == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline3;
      Guideline horizontalGuideline3 = rootView.findViewById(id);
      if (horizontalGuideline3 == null) {
        break missingId;
      }

      id = R.id.neck_hand_view_holder;
      LinearLayout neckHandViewHolder = rootView.findViewById(id);
      if (neckHandViewHolder == null) {
        break missingId;
      }

      // Same rule as handView: the found view must be an UkuleleNeckView, and the same goes for
      // tabView below with UkeTabView.
      id = R.id.neckView;
      UkuleleNeckView neckView = rootView.findViewById(id);
      if (neckView == null) {
        break missingId;
      }

      id = R.id.tabView;
      UkeTabView tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uke_tab_view_holder;
      LinearLayout ukeTabViewHolder = rootView.findViewById(id);
      if (ukeTabViewHolder == null) {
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

      // All twelve views were found; the root must be a ConstraintLayout or this cast fails.
      return new ItemPageBinding((ConstraintLayout) rootView, chordName, description, handView,
          horizontalGuideline1, horizontalGuideline3, neckHandViewHolder, neckView, tabView, title,
          ukeTabViewHolder, verticalGuideline1, verticalGuideline2);
    }
    // Example: if chord_name, description and handView resolve but horizontalGuideline1 does not,
    // id is R.id.horizontalGuideline1 at the break, and that name goes into the message while the
    // eight later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
