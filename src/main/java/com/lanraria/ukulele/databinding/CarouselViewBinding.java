/*
 * Binds the views of R.layout.carousel_view to typed fields: a ViewPager2 with a CircleIndicator3,
 * four Guidelines and a background TextView. inflate delegates to bind, which resolves each child
 * by id in order and throws NullPointerException naming the first absent id. Unlike the other
 * fields, parentLayout is not looked up; it is the root view itself, so parentLayout and getRoot
 * return the same object.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lanraria.ukulele.R;

import me.relex.circleindicator.CircleIndicator3;

public final class CarouselViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CircleIndicator3 circleIndicator3;

    /**
     * Each of the four Guideline fields is a separate lookup, so removing any of them from the
     * layout makes bind fail even when the pager and indicator are present.
     */
    @NonNull
    public final Guideline horizontalGuideline1;

    @NonNull
    public final Guideline horizontalGuideline2;

    /**
     * Set from the cast root rather than from a findViewById result, so it is never a child view
     * and has no id check.
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    @NonNull
    public final Guideline verticalGuideline1;

    @NonNull
    public final Guideline verticalGuideline2;

    @NonNull
    public final ViewPager2 viewPager2;

    /**
     * Filled from R.id.viewPager_background, whose spelling differs from the field name. Renaming
     * that id in the layout requires changing the matching lookup in bind.
     */
    @NonNull
    public final TextView viewPagerBackground;

    private CarouselViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull CircleIndicator3 circleIndicator3, @NonNull Guideline horizontalGuideline1,
            @NonNull Guideline horizontalGuideline2, @NonNull ConstraintLayout parentLayout,
            @NonNull Guideline verticalGuideline1, @NonNull Guideline verticalGuideline2,
            @NonNull ViewPager2 viewPager2, @NonNull TextView viewPagerBackground) {
        this.rootView = rootView;
        this.circleIndicator3 = circleIndicator3;
        this.horizontalGuideline1 = horizontalGuideline1;
        this.horizontalGuideline2 = horizontalGuideline2;
        this.parentLayout = parentLayout;
        this.verticalGuideline1 = verticalGuideline1;
        this.verticalGuideline2 = verticalGuideline2;
        this.viewPager2 = viewPager2;
        this.viewPagerBackground = viewPagerBackground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CarouselViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CarouselViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the carousel root, which bind casts. With
        // attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.carousel_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarouselViewBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.circleIndicator3;
            CircleIndicator3 circleIndicator3 = rootView.findViewById(id);
            if (circleIndicator3 == null) {
                break missingId;
            }

            id = R.id.horizontalGuideline1;
            Guideline horizontalGuideline1 = rootView.findViewById(id);
            if (horizontalGuideline1 == null) {
                break missingId;
            }

            id = R.id.horizontalGuideline2;
            Guideline horizontalGuideline2 = rootView.findViewById(id);
            if (horizontalGuideline2 == null) {
                break missingId;
            }

            // This cast sits between lookups. A non-ConstraintLayout root therefore fails here
            // with ClassCastException, but only after the circle indicator and both horizontal
            // guidelines were found; an earlier missing id is reported first.
            ConstraintLayout parentLayout = (ConstraintLayout) rootView;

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

            id = R.id.viewPager2;
            ViewPager2 viewPager2 = rootView.findViewById(id);
            if (viewPager2 == null) {
                break missingId;
            }

            id = R.id.viewPager_background;
            TextView viewPagerBackground = rootView.findViewById(id);
            if (viewPagerBackground == null) {
                break missingId;
            }

            return new CarouselViewBinding((ConstraintLayout) rootView, circleIndicator3,
                    horizontalGuideline1, horizontalGuideline2, parentLayout, verticalGuideline1,
                    verticalGuideline2, viewPager2, viewPagerBackground);
        }
        // id holds the last lookup attempted, which is the one that failed. getResourceName turns
        // it into a readable package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
