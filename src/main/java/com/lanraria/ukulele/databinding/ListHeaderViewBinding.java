/*
 * Binds the list_header_view layout, a LinearLayout root holding one TextView, and exposes that
 * text view as a typed field. Both inflate overloads end in bind, which either finds the header by
 * id or throws naming the missing id.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class ListHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listHeader;

  private ListHeaderViewBinding(@NonNull LinearLayout rootView, @NonNull TextView listHeader) {
    this.rootView = rootView;
    this.listHeader = listHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the view is added only when attachToParent is true, and
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.list_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With a single lookup, reaching the code after this block always means R.id.list_header was
    // absent.
    missingId: {
      id = R.id.list_header;
      TextView listHeader = rootView.findViewById(id);
      if (listHeader == null) {
        break missingId;
      }

      // The cast needs the bound view to be a LinearLayout; any other class throws
      // ClassCastException.
      return new ListHeaderViewBinding((LinearLayout) rootView, listHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
