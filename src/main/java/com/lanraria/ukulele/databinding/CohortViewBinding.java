/*
 * Wraps a layout whose root is itself a CohortOption view and exposes no child fields. inflate
 * delegates to bind, which only checks the root for null and casts it.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.localRemoteConfig.CohortOption;

public final class CohortViewBinding implements ViewBinding {
    @NonNull
    private final CohortOption rootView;

    private CohortViewBinding(@NonNull CohortOption rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CohortOption getRoot() {
        return rootView;
    }

    @NonNull
    public static CohortViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CohortViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the CohortOption root instead of parent, so bind's cast
        // applies to the right view.
        View root = inflater.inflate(R.layout.cohort_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * There are no id lookups here, so the null check is the only validation. A root that is not a
     * CohortOption fails the cast with ClassCastException.
     */
    @NonNull
    public static CohortViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new CohortViewBinding((CohortOption) rootView);
    }
}
