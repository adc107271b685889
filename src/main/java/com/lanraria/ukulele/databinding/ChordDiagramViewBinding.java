/*
 * Binds R.layout.chord_diagram_view, which holds a chord label and a UkeTabView, to typed fields.
 * inflate creates the layout and passes its root to bind. bind looks up both children by id and
 * throws NullPointerException naming the first one absent.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.UkeTabView;

public final class ChordDiagramViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as AppCompatTextView, so the view found under chordLabel must be an AppCompatTextView
     * or a subclass; otherwise the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatTextView chordLabel;

    @NonNull
    public final UkeTabView ukeTabView;

    private ChordDiagramViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView chordLabel, @NonNull UkeTabView ukeTabView) {
        this.rootView = rootView;
        this.chordLabel = chordLabel;
        this.ukeTabView = ukeTabView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChordDiagramViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChordDiagramViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout root for bind to cast. The addView that follows
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.chord_diagram_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChordDiagramViewBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.chordLabel;
            AppCompatTextView chordLabel = rootView.findViewById(id);
            if (chordLabel == null) {
                break missingId;
            }

            id = R.id.ukeTabView;
            UkeTabView ukeTabView = rootView.findViewById(id);
            if (ukeTabView == null) {
                break missingId;
            }

            // Both lookups returned non-null by this point; the root must still be a
            // ConstraintLayout for the cast to succeed.
            return new ChordDiagramViewBinding((ConstraintLayout) rootView, chordLabel,
                    ukeTabView);
        }
        // id holds whichever lookup failed, chordLabel or ukeTabView, and getResourceName turns it
        // into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
