/*
 * Binds the bluetooth_list_item layout: a LinearLayout root with an attribute icon and two text
 * views for a device's name and state. Instances come only from bind, reached directly or through
 * either inflate overload; bind checks all three children in order and throws on the first absent
 * one, so the public fields are never null.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class BluetoothListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView attrIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceState;

  private BluetoothListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView attrIcon,
      @NonNull TextView deviceName, @NonNull TextView deviceState) {
    this.rootView = rootView;
    this.attrIcon = attrIcon;
    this.deviceName = deviceName;
    this.deviceState = deviceState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; when attachToParent is true the root is added
    // explicitly, which requires the parent to be non-null.
    View root = inflater.inflate(R.layout.bluetooth_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Order of checks matters for the error text only: with attr_icon present and device_name
      // absent, the exception names device_name and device_state is never looked up.
      id = R.id.attr_icon;
      ImageView attrIcon = ViewBindings.findChildViewById(rootView, id);
      if (attrIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_state;
      // deviceState and deviceName are both TextViews, so only their ids tell them apart; swapping
      // the ids in the layout would bind the fields to each other's views without any error.
      TextView deviceState = ViewBindings.findChildViewById(rootView, id);
      if (deviceState == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException.
      return new BluetoothListItemBinding((LinearLayout) rootView, attrIcon, deviceName,
          deviceState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
