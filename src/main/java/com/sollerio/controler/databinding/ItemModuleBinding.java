/*
 * Binds the item_module layout, a RelativeLayout holding an icon and a title. bind resolves both
 * children by id and also exposes the root a second time through the public rootView field, so
 * getRoot() and rootView return the same RelativeLayout. Both inflate overloads funnel into bind,
 * and the first missing child is reported through a NullPointerException naming its id.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class ItemModuleBinding implements ViewBinding {
  /**
   * Backs getRoot(); named root because the public field rootView is already taken.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView icon;

  /**
   * Refers to the same object as root: bind passes one cast of the argument for both.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  private ItemModuleBinding(@NonNull RelativeLayout root, @NonNull ImageView icon,
      @NonNull RelativeLayout rootView, @NonNull TextView title) {
    this.root = root;
    this.icon = icon;
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent only supplies
    // layout parameters until addView attaches it.
    View root = inflater.inflate(R.layout.item_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemModuleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // No lookup is made for rootView; the root is cast once and reused, so this step cannot
      // trigger the missing-id branch, though a root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, once as the value for getRoot() and once as the public rootView
      // field.
      return new ItemModuleBinding((RelativeLayout) rootView, icon, rootView_, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
