/*
 * Binds R.layout.chord_diagram_sequence_view to typed fields. The layout holds ChordDiagramView
 * fields for a current and a next diagram, each with a shadow counterpart, plus a plain grey
 * background View. inflate delegates to bind, which looks each child up by id in order and throws
 * NullPointerException naming the first one absent, so a built binding has no null field.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.chordDiagram.ChordDiagramView;

public final class ChordDiagramSequenceViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ChordDiagramView currentDiagramView;

    /**
     * A plain View, so a view of any type carrying the greyBackgroundView id satisfies the lookup.
     */
    @NonNull
    public final View greyBackgroundView;

    @NonNull
    public final ChordDiagramView nextDiagramView;

    /**
     * The shadow views have the same class as currentDiagramView and nextDiagramView but are
     * separate instances under their own ids, so each of them must exist in the layout.
     */
    @NonNull
    public final ChordDiagramView shadowCurrentDiagramView;

    @NonNull
    public final ChordDiagramView shadowNextDiagramView;

    private ChordDiagramSequenceViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ChordDiagramView currentDiagramView, @NonNull View greyBackgroundView,
            @NonNull ChordDiagramView nextDiagramView,
            @NonNull ChordDiagramView shadowCurrentDiagramView,
            @NonNull ChordDiagramView shadowNextDiagramView) {
        this.rootView = rootView;
        this.currentDiagramView = currentDiagramView;
        this.greyBackgroundView = greyBackgroundView;
        this.nextDiagramView = nextDiagramView;
        this.shadowCurrentDiagramView = shadowCurrentDiagramView;
        this.shadowNextDiagramView = shadowNextDiagramView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChordDiagramSequenceViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChordDiagramSequenceViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root, which bind casts. The
        // optional addView that follows requires a non-null parent.
        View root = inflater.inflate(R.layout.chord_diagram_sequence_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout; otherwise the cast in the constructor call throws
     * ClassCastException after all five lookups succeed.
     */
    @NonNull
    public static ChordDiagramSequenceViewBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.currentDiagramView;
            ChordDiagramView currentDiagramView = rootView.findViewById(id);
            if (currentDiagramView == null) {
                break missingId;
            }

            id = R.id.greyBackgroundView;
            View greyBackgroundView = rootView.findViewById(id);
            if (greyBackgroundView == null) {
                break missingId;
            }

            id = R.id.nextDiagramView;
            ChordDiagramView nextDiagramView = rootView.findViewById(id);
            if (nextDiagramView == null) {
                break missingId;
            }

            id = R.id.shadowCurrentDiagramView;
            ChordDiagramView shadowCurrentDiagramView = rootView.findViewById(id);
            if (shadowCurrentDiagramView == null) {
                break missingId;
            }

            id = R.id.shadowNextDiagramView;
            ChordDiagramView shadowNextDiagramView = rootView.findViewById(id);
            if (shadowNextDiagramView == null) {
                break missingId;
            }

            return new ChordDiagramSequenceViewBinding((ConstraintLayout) rootView,
                    currentDiagramView, greyBackgroundView, nextDiagramView,
                    shadowCurrentDiagramView, shadowNextDiagramView);
        }
        // Converts the id of the failed lookup into its full resource name so the exception says
        // which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
