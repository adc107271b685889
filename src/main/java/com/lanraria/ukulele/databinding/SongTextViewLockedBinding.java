/*
 * Binds the song_text_view_locked layout and exposes its artist label, one frame layout and song
 * label as typed fields. bind finds the three children in a fixed order and throws naming the
 * first one missing. The inflate overloads inflate and then call bind.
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

public final class SongTextViewLockedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artistName;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView songName;

  private SongTextViewLockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView artistName, @NonNull FrameLayout frameLayout, @NonNull TextView songName) {
    this.rootView = rootView;
    this.artistName = artistName;
    this.frameLayout = frameLayout;
    this.songName = songName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongTextViewLockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongTextViewLockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; a true attachToParent adds the view afterwards and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.song_text_view_locked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongTextViewLockedBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // For example, if artist_name is found but frameLayout is null, the break fires with id equal
    // to R.id.frameLayout and the song_name lookup is never tried.
    missingId: {
      id = R.id.artist_name;
      TextView artistName = rootView.findViewById(id);
      if (artistName == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.song_name;
      TextView songName = rootView.findViewById(id);
      if (songName == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a missing child is reported before
      // a wrong root class could raise ClassCastException.
      return new SongTextViewLockedBinding((ConstraintLayout) rootView, artistName, frameLayout,
          songName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
