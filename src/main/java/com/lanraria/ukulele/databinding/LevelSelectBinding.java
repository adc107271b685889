/*
 * Wraps the level_select layout so callers reach its card, level label, lock icon, stars row and
 * three star images through typed fields instead of repeated lookups. Both inflate overloads end
 * in bind, which searches the tree for each child by id in a fixed order. It either builds the
 * binding or throws, naming the first id it could not find. The fields are set once in the private
 * constructor, so one binding always refers to the views of a single inflated tree.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class LevelSelectBinding implements ViewBinding {
  /**
   * Top view of the tree, returned by getRoot; bind casts the given view to RelativeLayout, so a
   * root of another class fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout levelCard;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final ImageView locked;

  @NonNull
  public final ImageView star1ImageView;

  @NonNull
  public final ImageView star2ImageView;

  @NonNull
  public final ImageView star3ImageView;

  @NonNull
  public final LinearLayout starsLayout;

  private LevelSelectBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout levelCard,
      @NonNull TextView levelTextView, @NonNull ImageView locked, @NonNull ImageView star1ImageView,
      @NonNull ImageView star2ImageView, @NonNull ImageView star3ImageView,
      @NonNull LinearLayout starsLayout) {
    this.rootView = rootView;
    this.levelCard = levelCard;
    this.levelTextView = levelTextView;
    this.locked = locked;
    this.star1ImageView = star1ImageView;
    this.star2ImageView = star2ImageView;
    this.star3ImageView = star3ImageView;
    this.starsLayout = starsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LevelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated view gets no layout params from a container and stays
    // detached until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LevelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view below, so the parent only
    // supplies layout params here. Passing true requires a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.level_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LevelSelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break leaves this block with id still holding the id just tried; if levelCard and
    // levelTextView are found but locked is null, id is R.id.locked and the message names that
    // resource.
    missingId: {
      id = R.id.levelCard;
      LinearLayout levelCard = rootView.findViewById(id);
      if (levelCard == null) {
        break missingId;
      }

      id = R.id.levelTextView;
      TextView levelTextView = rootView.findViewById(id);
      if (levelTextView == null) {
        break missingId;
      }

      id = R.id.locked;
      ImageView locked = rootView.findViewById(id);
      if (locked == null) {
        break missingId;
      }

      id = R.id.star1ImageView;
      ImageView star1ImageView = rootView.findViewById(id);
      if (star1ImageView == null) {
        break missingId;
      }

      id = R.id.star2ImageView;
      ImageView star2ImageView = rootView.findViewById(id);
      if (star2ImageView == null) {
        break missingId;
      }

      id = R.id.star3ImageView;
      ImageView star3ImageView = rootView.findViewById(id);
      if (star3ImageView == null) {
        break missingId;
      }

      id = R.id.starsLayout;
      LinearLayout starsLayout = rootView.findViewById(id);
      if (starsLayout == null) {
        break missingId;
      }

      return new LevelSelectBinding((RelativeLayout) rootView, levelCard, levelTextView, locked,
          star1ImageView, star2ImageView, star3ImageView, starsLayout);
    }
    // getResourceName turns the int id into its package:type/entry name so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
