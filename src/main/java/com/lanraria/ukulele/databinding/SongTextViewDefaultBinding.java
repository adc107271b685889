/*
 * Binds the song_text_view_default layout and gives typed access to its song and artist labels,
 * two frame layouts, a view with id unlocked, and the card. The card is the root view itself, not
 * a child. bind looks up each child in order and throws naming the first missing id. The inflate
 * overloads inflate first and then hand the tree to bind.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class SongTextViewDefaultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final FrameLayout finished;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final ConstraintLayout songCard;

  @NonNull
  public final TextView songName;

  /**
   * Typed as plain View, so any view class carrying this id is accepted without a cast failure.
   */
  @NonNull
  public final View unlocked;

  private SongTextViewDefaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView artistName, @NonNull FrameLayout finished,
      @NonNull FrameLayout frameLayout2, @NonNull ConstraintLayout songCard,
      @NonNull TextView songName, @NonNull View unlocked) {
    this.rootView = rootView;
    this.artistName = artistName;
    this.finished = finished;
    this.frameLayout2 = frameLayout2;
    this.songCard = songCard;
    this.songName = songName;
    this.unlocked = unlocked;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongTextViewDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongTextViewDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens through addView below, and a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.song_text_view_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongTextViewDefaultBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If artist_name and finished resolve but frameLayout2 does not, id holds R.id.frameLayout2
    // when the block is left, and that name goes into the message.
    missingId: {
      id = R.id.artist_name;
      TextView artistName = rootView.findViewById(id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.finished;
      FrameLayout finished = rootView.findViewById(id);
      if (finished == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      FrameLayout frameLayout2 = rootView.findViewById(id);
      if (frameLayout2 == null) {
        break missingId;
      }

      // The card is the root, so no lookup or null check happens here and id keeps the previous
      // value; songCard and getRoot return the same object.
      ConstraintLayout songCard = (ConstraintLayout) rootView;

      id = R.id.song_name;
      TextView songName = rootView.findViewById(id);
      if (songName == null) {
        break missingId;
      }

      id = R.id.unlocked;
      View unlocked = rootView.findViewById(id);
      if (unlocked == null) {
        break missingId;
      }

      return new SongTextViewDefaultBinding((ConstraintLayout) rootView, artistName, finished,
          frameLayout2, songCard, songName, unlocked);
    }
    // Reached only through a break, so id is always the id of the view that findViewById returned
    // null for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
