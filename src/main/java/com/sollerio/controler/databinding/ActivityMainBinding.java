/*
 * Builds a typed holder for the activity_main layout, whose RelativeLayout root must contain a
 * ListView and a TextView under the checked ids. inflate creates the tree and passes it to bind,
 * which constructs the binding only if neither view is missing.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView deviceListView;

  @NonNull
  public final TextView deviceNotify;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ListView deviceListView,
      @NonNull TextView deviceNotify) {
    this.rootView = rootView;
    this.deviceListView = deviceListView;
    this.deviceNotify = deviceNotify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root is returned, and a given parent only
    // supplies layout parameters. parent must be non-null when attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below names the first missing view.
    int id;
    // On the first null lookup, break leaves the block with id naming that view; for example, if
    // only device_notify is absent, the message names device_notify.
    missingId: {
      id = R.id.device_list_view;
      ListView deviceListView = ViewBindings.findChildViewById(rootView, id);
      if (deviceListView == null) {
        break missingId;
      }

      id = R.id.device_notify;
      TextView deviceNotify = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotify == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root of another type throws ClassCastException here
      // even after both lookups succeed.
      return new ActivityMainBinding((RelativeLayout) rootView, deviceListView, deviceNotify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
