/*
 * Binds the views of the R.layout.activity_tuner layout to typed final fields, so callers reach
 * them without their own findViewById calls. Either inflate overload creates the layout and hands
 * its root to bind. bind looks up each required child by id in a fixed order and passes them all
 * to the private constructor, and it can also be called directly on a view inflated elsewhere. A
 * missing child stops binding with a NullPointerException naming its resource, so an instance
 * exists only when every field is non-null. The binding holds view references and keeps no other
 * state.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.tuner.CircleIndicatorView;
import com.lanraria.ukulele.tuner.TunerGridView;
import com.lanraria.ukulele.ui.SwitchButton;
import com.lanraria.ukulele.ui.tuner.TunerHeadView;

/**
 * Every public field is final and set once in the constructor, so the references stay tied to the
 * one view tree that bind received; binding a new tree needs a new instance.
 */
public final class ActivityTunerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView autoManualText;

    @NonNull
    public final Button continueButton;

    /**
     * One of four CircleIndicatorView fields (first, second, third, forth), each paired with a
     * TextView of the same prefix. All of them are looked up separately, so removing any one id
     * from the layout makes bind fail.
     */
    @NonNull
    public final CircleIndicatorView firstCircle;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final CircleIndicatorView forthCircle;

    @NonNull
    public final TextView forthText;

    @NonNull
    public final TextView helpingText;

    /**
     * indications, skipPopup and tunedPopup are child ConstraintLayouts found by id. They are
     * distinct from the root, which is held privately and reached only through getRoot.
     */
    @NonNull
    public final ConstraintLayout indications;

    @NonNull
    public final Button okSkipButton;

    @NonNull
    public final Button replayButton;

    @NonNull
    public final Button retuneButton;

    @NonNull
    public final CircleIndicatorView secondCircle;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final Button skipButton;

    @NonNull
    public final ConstraintLayout skipPopup;

    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final CircleIndicatorView thirdCircle;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final ConstraintLayout tunedPopup;

    @NonNull
    public final TunerGridView tunerGridView;

    @NonNull
    public final TunerHeadView tunerHeadView;

    @NonNull
    public final TextView ukuleleTunedText;

    /**
     * Private, so a binding can only be obtained through bind or inflate, and each argument has
     * then been found in the same tree and checked to be non-null.
     */
    private ActivityTunerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView autoManualText,
            @NonNull Button continueButton, @NonNull CircleIndicatorView firstCircle,
            @NonNull TextView firstText, @NonNull CircleIndicatorView forthCircle,
            @NonNull TextView forthText, @NonNull TextView helpingText,
            @NonNull ConstraintLayout indications, @NonNull Button okSkipButton,
            @NonNull Button replayButton, @NonNull Button retuneButton,
            @NonNull CircleIndicatorView secondCircle, @NonNull TextView secondText,
            @NonNull Button skipButton, @NonNull ConstraintLayout skipPopup,
            @NonNull SwitchButton switchButton, @NonNull CircleIndicatorView thirdCircle,
            @NonNull TextView thirdText, @NonNull ConstraintLayout tunedPopup,
            @NonNull TunerGridView tunerGridView, @NonNull TunerHeadView tunerHeadView,
            @NonNull TextView ukuleleTunedText) {
        this.rootView = rootView;
        this.autoManualText = autoManualText;
        this.continueButton = continueButton;
        this.firstCircle = firstCircle;
        this.firstText = firstText;
        this.forthCircle = forthCircle;
        this.forthText = forthText;
        this.helpingText = helpingText;
        this.indications = indications;
        this.okSkipButton = okSkipButton;
        this.replayButton = replayButton;
        this.retuneButton = retuneButton;
        this.secondCircle = secondCircle;
        this.secondText = secondText;
        this.skipButton = skipButton;
        this.skipPopup = skipPopup;
        this.switchButton = switchButton;
        this.thirdCircle = thirdCircle;
        this.thirdText = thirdText;
        this.tunedPopup = tunedPopup;
        this.tunerGridView = tunerGridView;
        this.tunerHeadView = tunerHeadView;
        this.ukuleleTunedText = ukuleleTunedText;
    }

    /**
     * Returns the ConstraintLayout that bind cast the root view to; this is the view to pass to
     * setContentView or to add to a container.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's XML layout parameters are not resolved against any
     * container, and the caller must attach the returned root itself.
     */
    @NonNull
    public static ActivityTunerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the view is added with
     * parent.addView and a null parent throws NullPointerException there.
     */
    @NonNull
    public static ActivityTunerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes LayoutInflater return the inflated root instead of the parent, so
        // bind receives the layout's own root. A non-null parent still supplies layout parameters
        // for that root.
        View root = inflater.inflate(R.layout.activity_tuner, parent, false);
        if (attachToParent) {
            // Adding the view here after inflation has the same effect as attachToRoot true, but
            // root keeps pointing at the layout view rather than the parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout. Any other root type passes the id lookups but then
     * fails the constructor-call cast with ClassCastException.
     */
    @NonNull
    public static ActivityTunerBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        // Lookups run in a fixed order and stop at the first null, so when several ids are missing
        // only the earliest is reported. For example, with both forthText and tunerGridView
        // absent, the exception names forthText.
        missingId: {
            id = R.id.autoManualText;
            // findViewById searches rootView and its descendants. The assignment to the declared
            // type throws ClassCastException if the view carrying this id is of an unrelated
            // class.
            TextView autoManualText = rootView.findViewById(id);
            if (autoManualText == null) {
                break missingId;
            }

            id = R.id.continueButton;
            Button continueButton = rootView.findViewById(id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.firstCircle;
            CircleIndicatorView firstCircle = rootView.findViewById(id);
            if (firstCircle == null) {
                break missingId;
            }

            id = R.id.firstText;
            TextView firstText = rootView.findViewById(id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.forthCircle;
            CircleIndicatorView forthCircle = rootView.findViewById(id);
            if (forthCircle == null) {
                break missingId;
            }

            id = R.id.forthText;
            TextView forthText = rootView.findViewById(id);
            if (forthText == null) {
                break missingId;
            }

            id = R.id.helpingText;
            TextView helpingText = rootView.findViewById(id);
            if (helpingText == null) {
                break missingId;
            }

            id = R.id.indications;
            ConstraintLayout indications = rootView.findViewById(id);
            if (indications == null) {
                break missingId;
            }

            id = R.id.okSkipButton;
            Button okSkipButton = rootView.findViewById(id);
            if (okSkipButton == null) {
                break missingId;
            }

            id = R.id.replayButton;
            Button replayButton = rootView.findViewById(id);
            if (replayButton == null) {
                break missingId;
            }

            id = R.id.retuneButton;
            Button retuneButton = rootView.findViewById(id);
            if (retuneButton == null) {
                break missingId;
            }

            id = R.id.secondCircle;
            CircleIndicatorView secondCircle = rootView.findViewById(id);
            if (secondCircle == null) {
                break missingId;
            }

            id = R.id.secondText;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.skipButton;
            Button skipButton = rootView.findViewById(id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.skipPopup;
            ConstraintLayout skipPopup = rootView.findViewById(id);
            if (skipPopup == null) {
                break missingId;
            }

            id = R.id.switchButton;
            SwitchButton switchButton = rootView.findViewById(id);
            if (switchButton == null) {
                break missingId;
            }

            id = R.id.thirdCircle;
            CircleIndicatorView thirdCircle = rootView.findViewById(id);
            if (thirdCircle == null) {
                break missingId;
            }

            id = R.id.thirdText;
            TextView thirdText = rootView.findViewById(id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.tunedPopup;
            ConstraintLayout tunedPopup = rootView.findViewById(id);
            if (tunedPopup == null) {
                break missingId;
            }

            id = R.id.tunerGridView;
            TunerGridView tunerGridView = rootView.findViewById(id);
            if (tunerGridView == null) {
                break missingId;
            }

            id = R.id.tunerHeadView;
            TunerHeadView tunerHeadView = rootView.findViewById(id);
            if (tunerHeadView == null) {
                break missingId;
            }

            id = R.id.ukuleleTunedText;
            TextView ukuleleTunedText = rootView.findViewById(id);
            if (ukuleleTunedText == null) {
                break missingId;
            }

            // Reached only when no lookup returned null, so every argument meets the constructor's
            // @NonNull contract.
            return new ActivityTunerBinding((ConstraintLayout) rootView, autoManualText,
                    continueButton, firstCircle, firstText, forthCircle, forthText, helpingText,
                    indications, okSkipButton, replayButton, retuneButton, secondCircle, secondText,
                    skipButton, skipPopup, switchButton, thirdCircle, thirdText, tunedPopup,
                    tunerGridView, tunerHeadView, ukuleleTunedText);
        }
        // id still holds the value from the failed lookup. getResourceName turns that number into
        // its full package:type/entry name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
