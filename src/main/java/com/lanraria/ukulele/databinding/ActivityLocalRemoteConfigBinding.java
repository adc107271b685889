/*
 * Collects the five views of the activity_local_remote_config layout into final fields on one
 * object rooted at a ConstraintLayout, among them an AppCompat SwitchCompat, a ScrollView and a
 * LinearLayout. inflate produces the tree and passes it to bind. bind resolves the ids one by one
 * and either returns a fully populated instance or throws a NullPointerException naming the first
 * id it failed to find.
 */
package com.lanraria.ukulele.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanraria.ukulele.R;

public final class ActivityLocalRemoteConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deviceIdTextView;

  @NonNull
  public final LinearLayout localRemoteLinearLayout;

  /**
   * Typed as SwitchCompat, so the view under qa_enabled_switch must be a SwitchCompat or a
   * subclass; a framework Switch there would fail with ClassCastException inside bind, since it
   * does not extend SwitchCompat.
   */
  @NonNull
  public final SwitchCompat qaEnabledSwitch;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView versionTextView;

  private ActivityLocalRemoteConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deviceIdTextView, @NonNull LinearLayout localRemoteLinearLayout,
      @NonNull SwitchCompat qaEnabledSwitch, @NonNull ScrollView scrollView2,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.deviceIdTextView = deviceIdTextView;
    this.localRemoteLinearLayout = localRemoteLinearLayout;
    this.qaEnabledSwitch = qaEnabledSwitch;
    this.scrollView2 = scrollView2;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalRemoteConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalRemoteConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps the inflater from adding the view itself, so the addView below is the
    // only add and cannot happen twice.
    View root = inflater.inflate(R.layout.activity_local_remote_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalRemoteConfigBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // findViewById searches the root and all its descendants, so each view may sit at any depth,
    // for instance inside scrollView2 or the linear layout.
    missingId: {
      id = R.id.device_id_text_view;
      TextView deviceIdTextView = rootView.findViewById(id);
      if (deviceIdTextView == null) {
        break missingId;
      }

      id = R.id.local_remote_linear_layout;
      LinearLayout localRemoteLinearLayout = rootView.findViewById(id);
      if (localRemoteLinearLayout == null) {
        break missingId;
      }

      id = R.id.qa_enabled_switch;
      SwitchCompat qaEnabledSwitch = rootView.findViewById(id);
      if (qaEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = rootView.findViewById(id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = rootView.findViewById(id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null, which is what makes the @NonNull
      // field annotations hold.
      return new ActivityLocalRemoteConfigBinding((ConstraintLayout) rootView, deviceIdTextView,
          localRemoteLinearLayout, qaEnabledSwitch, scrollView2, versionTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind itself, so an inflate call passes it unchanged to its own caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
