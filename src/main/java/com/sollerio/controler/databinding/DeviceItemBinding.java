/*
 * Binds one device_item row: a LinearLayout root containing a SwipeMenuLayout, the row content
 * with a list image, the device name, saved-state text, a state image and state text, plus a
 * delete button. Both inflate overloads inflate without attaching, add the root to the parent only
 * when asked, and pass it to bind. bind resolves all eight children in field order and constructs
 * the binding only when every lookup succeeded, so its public fields are never null. The first
 * missing id is turned into its resource name and thrown inside a NullPointerException.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;
import com.sollerio.controler.ui.SwipeMenuLayout;

public final class DeviceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final TextView deviceItemName;

  @NonNull
  public final ImageView deviceListImage;

  @NonNull
  public final TextView deviceSaveText;

  @NonNull
  public final ImageView deviceStateImg;

  @NonNull
  public final TextView deviceStateText;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final SwipeMenuLayout swipeMenuLayout;

  private DeviceItemBinding(@NonNull LinearLayout rootView, @NonNull Button btnDelete,
      @NonNull TextView deviceItemName, @NonNull ImageView deviceListImage,
      @NonNull TextView deviceSaveText, @NonNull ImageView deviceStateImg,
      @NonNull TextView deviceStateText, @NonNull RelativeLayout itemLayout,
      @NonNull SwipeMenuLayout swipeMenuLayout) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.deviceItemName = deviceItemName;
    this.deviceListImage = deviceListImage;
    this.deviceSaveText = deviceSaveText;
    this.deviceStateImg = deviceStateImg;
    this.deviceStateText = deviceStateText;
    this.itemLayout = itemLayout;
    this.swipeMenuLayout = swipeMenuLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the view returned is the layout root; the parent is only
    // consulted for layout parameters until addView runs.
    View root = inflater.inflate(R.layout.device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // btnDelete, item_layout and swipeMenuLayout share their R.id constants with
      // CifsItemBinding; since every search is limited to this rootView's subtree, a device row
      // and a CIFS row on screen at once still bind to their own views.
      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.device_item_name;
      TextView deviceItemName = ViewBindings.findChildViewById(rootView, id);
      if (deviceItemName == null) {
        break missingId;
      }

      id = R.id.device_list_image;
      ImageView deviceListImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceListImage == null) {
        break missingId;
      }

      id = R.id.device_save_text;
      // deviceSaveText and deviceStateText are both TextViews told apart only by id; exchanging
      // their ids in the layout would silently swap what each field points to.
      TextView deviceSaveText = ViewBindings.findChildViewById(rootView, id);
      if (deviceSaveText == null) {
        break missingId;
      }

      id = R.id.device_state_img;
      // The image and the text for the state come from separate ids, so a layout may not drop
      // either one: each is required and its absence throws.
      ImageView deviceStateImg = ViewBindings.findChildViewById(rootView, id);
      if (deviceStateImg == null) {
        break missingId;
      }

      id = R.id.device_state_text;
      TextView deviceStateText = ViewBindings.findChildViewById(rootView, id);
      if (deviceStateText == null) {
        break missingId;
      }

      // Lookups stop at the first null: if the first six views are found but item_layout is not,
      // the exception names item_layout and swipeMenuLayout is never searched for.
      id = R.id.item_layout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.swipeMenuLayout;
      // The found view must be a SwipeMenuLayout or subclass; otherwise the assignment throws
      // ClassCastException.
      SwipeMenuLayout swipeMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeMenuLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root class fails here with
      // ClassCastException.
      return new DeviceItemBinding((LinearLayout) rootView, btnDelete, deviceItemName,
          deviceListImage, deviceSaveText, deviceStateImg, deviceStateText, itemLayout,
          swipeMenuLayout);
    }
    // getResourceName converts the stored numeric id into a readable package:type/entry name, so
    // the message points at the entry in the layout that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
