/*
 * Binds the tuner_grid_view layout and gives typed access to its grid, pointer and trace history
 * views, from the tuner package, and to three text labels. bind looks up the six children in a
 * fixed order and builds the binding only when all are present. Otherwise it throws, naming the
 * first missing id. Both inflate overloads inflate the layout and pass the tree to bind.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.tuner.GridView;
import com.lanraria.ukulele.tuner.PointerView;
import com.lanraria.ukulele.tuner.TraceHistoryView;

public final class TunerGridViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final PointerView pointerView;

  @NonNull
  public final TextView tooHighLabel;

  @NonNull
  public final TextView tooLowLabel;

  @NonNull
  public final TraceHistoryView traceHistoryView;

  private TunerGridViewBinding(@NonNull ConstraintLayout rootView, @NonNull GridView gridView,
      @NonNull TextView noteLabel, @NonNull PointerView pointerView,
      @NonNull TextView tooHighLabel, @NonNull TextView tooLowLabel,
      @NonNull TraceHistoryView traceHistoryView) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.noteLabel = noteLabel;
    this.pointerView = pointerView;
    this.tooHighLabel = tooHighLabel;
    this.tooLowLabel = tooLowLabel;
    this.traceHistoryView = traceHistoryView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TunerGridViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TunerGridViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; with attachToParent true the view is added afterwards,
    // so the parent must not be null in that case.
    View root = inflater.inflate(R.layout.tuner_grid_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TunerGridViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each typed assignment casts the result of findViewById, so a view with the right id but the
    // wrong class throws ClassCastException instead of the missing-view exception.
    missingId: {
      id = R.id.gridView;
      GridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.noteLabel;
      TextView noteLabel = rootView.findViewById(id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.pointerView;
      PointerView pointerView = rootView.findViewById(id);
      if (pointerView == null) {
        break missingId;
      }

      // When gridView, noteLabel and pointerView resolve but this lookup fails, id is
      // R.id.tooHighLabel and tooLowLabel and traceHistoryView are never searched.
      id = R.id.tooHighLabel;
      TextView tooHighLabel = rootView.findViewById(id);
      if (tooHighLabel == null) {
        break missingId;
      }

      id = R.id.tooLowLabel;
      TextView tooLowLabel = rootView.findViewById(id);
      if (tooLowLabel == null) {
        break missingId;
      }

      id = R.id.traceHistoryView;
      TraceHistoryView traceHistoryView = rootView.findViewById(id);
      if (traceHistoryView == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout fails only after all six
      // children were found.
      return new TunerGridViewBinding((ConstraintLayout) rootView, gridView, noteLabel, pointerView,
          tooHighLabel, tooLowLabel, traceHistoryView);
    }
    // getResourceName turns the int id into its package:type/entry name so the exception text
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
