/*
 * Binds one cifs_item row: a LinearLayout root holding a SwipeMenuLayout, the row's RelativeLayout
 * content with an image and a server name, and a delete button. bind locates all five children by
 * id before the private constructor runs, and both inflate overloads go through bind, so a
 * constructed binding always has every field set. A missing child produces a NullPointerException
 * naming the first id that failed.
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

public final class CifsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ImageView cifsImage;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final SwipeMenuLayout swipeMenuLayout;

  private CifsItemBinding(@NonNull LinearLayout rootView, @NonNull Button btnDelete,
      @NonNull ImageView cifsImage, @NonNull RelativeLayout itemLayout,
      @NonNull TextView serverName, @NonNull SwipeMenuLayout swipeMenuLayout) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.cifsImage = cifsImage;
    this.itemLayout = itemLayout;
    this.serverName = serverName;
    this.swipeMenuLayout = swipeMenuLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CifsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CifsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view equal to the layout root; the parent, if any,
    // only contributes layout parameters, and attaching happens by addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cifs_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CifsItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // R.id.btnDelete, R.id.item_layout and R.id.swipeMenuLayout are the same constants used by
      // DeviceItemBinding; each lookup searches only this row's subtree, so rows do not interfere.
      id = R.id.btnDelete;
      // The variable type decides the cast on the found view; a view under btnDelete that is not a
      // Button throws ClassCastException rather than reaching the missing-id branch.
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.cifs_image;
      ImageView cifsImage = ViewBindings.findChildViewById(rootView, id);
      if (cifsImage == null) {
        break missingId;
      }

      id = R.id.item_layout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.server_name;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      // The lookup succeeds only if the view under this id is a SwipeMenuLayout or a subclass of
      // it.
      id = R.id.swipeMenuLayout;
      SwipeMenuLayout swipeMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeMenuLayout == null) {
        break missingId;
      }

      // If btnDelete, cifs_image, item_layout and server_name are found but swipeMenuLayout is
      // not, this line is never reached and the message names swipeMenuLayout.
      return new CifsItemBinding((LinearLayout) rootView, btnDelete, cifsImage, itemLayout,
          serverName, swipeMenuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
