/*
 * Binds R.layout.chord_tab_view, which holds a chord-name TextView and a UkeTabView, to typed
 * fields. inflate creates the layout and hands its root to bind, which finds both children by id.
 * bind throws NullPointerException naming the first id that is missing, or ClassCastException if
 * the root is not a ConstraintLayout.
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
import com.lanraria.ukulele.ui.UkeTabView;

public final class ChordTabViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView chordName;

    @NonNull
    public final UkeTabView tabView;

    private ChordTabViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView chordName,
            @NonNull UkeTabView tabView) {
        this.rootView = rootView;
        this.chordName = chordName;
        this.tabView = tabView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChordTabViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChordTabViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root rather than parent, which
        // bind needs for its cast. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.chord_tab_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChordTabViewBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.chordName;
            TextView chordName = rootView.findViewById(id);
            if (chordName == null) {
                break missingId;
            }

            // The tabView lookup runs only after chordName was found, so a layout missing both ids
            // reports chordName.
            id = R.id.tabView;
            UkeTabView tabView = rootView.findViewById(id);
            if (tabView == null) {
                break missingId;
            }

            return new ChordTabViewBinding((ConstraintLayout) rootView, chordName, tabView);
        }
        // id still holds the failed lookup, and getResourceName gives its full package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
