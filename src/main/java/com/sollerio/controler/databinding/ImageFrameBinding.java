/*
 * Binds the image_frame layout, a LinearLayout that both is the root and serves as the icon frame,
 * holding a PreferenceImageView. bind resolves the icon under the platform id android.R.id.icon
 * and takes the frame from the root itself, so iconFrame and getRoot() return the same object.
 * Both inflate overloads reach bind, and a missing icon raises a NullPointerException naming the
 * id.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.internal.PreferenceImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class ImageFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PreferenceImageView icon;

  @NonNull
  public final LinearLayout iconFrame;

  private ImageFrameBinding(@NonNull LinearLayout rootView, @NonNull PreferenceImageView icon,
      @NonNull LinearLayout iconFrame) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconFrame = iconFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only determines layout parameters; attaching is done with addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.image_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFrameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The id comes from android.R, the platform's resource class, not the app's R; the layout
      // must use that platform id for the icon to be found.
      id = android.R.id.icon;
      // The found view must be a PreferenceImageView from the androidx preference library, or the
      // assignment throws ClassCastException.
      PreferenceImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The frame is the root view itself rather than a looked-up child, so there is no missing-id
      // case for it; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout iconFrame = (LinearLayout) rootView;

      return new ImageFrameBinding((LinearLayout) rootView, icon, iconFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
