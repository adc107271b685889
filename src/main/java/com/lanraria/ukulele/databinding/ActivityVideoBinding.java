/*
 * Binds the views of R.layout.activity_video to typed fields, among them a VideoView, a SeekBar
 * and a PlayPauseButton. inflate creates the layout and delegates to bind, which resolves each
 * child by id in order. bind throws NullPointerException naming the first absent id, so a returned
 * binding never holds a null field. The root is kept privately and exposed through getRoot as a
 * ConstraintLayout.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;
import com.lanraria.ukulele.ui.PlayPauseButton;

public final class ActivityVideoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final LinearLayout controlsHolder;

    @NonNull
    public final PlayPauseButton playPauseButton;

    @NonNull
    public final SeekBar seekBar;

    /**
     * Declared as a plain View, so a view of any type carrying the videoLayer id satisfies the
     * lookup.
     */
    @NonNull
    public final View videoLayer;

    @NonNull
    public final VideoView videoView;

    private ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
            @NonNull LinearLayout controlsHolder, @NonNull PlayPauseButton playPauseButton,
            @NonNull SeekBar seekBar, @NonNull View videoLayer, @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.controlsHolder = controlsHolder;
        this.playPauseButton = playPauseButton;
        this.seekBar = seekBar;
        this.videoLayer = videoLayer;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own root rather than parent,
        // and bind needs that root to cast to ConstraintLayout. Attachment, if requested, is done
        // by the next statement and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoBinding bind(@NonNull View rootView) {
        // Breaks out of the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.backButton;
            ImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.controlsHolder;
            LinearLayout controlsHolder = rootView.findViewById(id);
            if (controlsHolder == null) {
                break missingId;
            }

            id = R.id.playPauseButton;
            PlayPauseButton playPauseButton = rootView.findViewById(id);
            if (playPauseButton == null) {
                break missingId;
            }

            id = R.id.seekBar;
            SeekBar seekBar = rootView.findViewById(id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.videoLayer;
            View videoLayer = rootView.findViewById(id);
            if (videoLayer == null) {
                break missingId;
            }

            id = R.id.videoView;
            VideoView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            return new ActivityVideoBinding((ConstraintLayout) rootView, backButton, controlsHolder,
                    playPauseButton, seekBar, videoLayer, videoView);
        }
        // id holds the lookup that failed, so the message names exactly that resource. For
        // example, a layout without seekBar yields a message ending in seekBar's full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
