/*
 * Wraps the progress_dialog layout: a LinearLayout root holding a loading-message TextView and a
 * loading ImageView. inflate creates the views, optionally adds them to a parent, and passes the
 * root to bind, which returns the binding only if both children are found.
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

public final class ProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both fields are final and non-null once bind returns, so callers can set the message text or
   * the image without null checks.
   */
  @NonNull
  public final TextView idTvLoadingmsg;

  @NonNull
  public final ImageView loadingImageView;

  private ProgressDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView idTvLoadingmsg,
      @NonNull ImageView loadingImageView) {
    this.rootView = rootView;
    this.idTvLoadingmsg = idTvLoadingmsg;
    this.loadingImageView = loadingImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its resource name.
    int id;
    // There are two lookups, message first. If both children are absent, only id_tv_loadingmsg is
    // named in the exception, because the first break ends the search.
    missingId: {
      TextView idTvLoadingmsg = ViewBindings.findChildViewById(rootView, R.id.id_tv_loadingmsg);
      if (idTvLoadingmsg == null) {
        id = R.id.id_tv_loadingmsg;
        break missingId;
      }

      ImageView loadingImageView = ViewBindings.findChildViewById(rootView, R.id.loadingImageView);
      if (loadingImageView == null) {
        id = R.id.loadingImageView;
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the inflated layout has a
      // root of another class.
      return new ProgressDialogBinding((LinearLayout) rootView, idTvLoadingmsg, loadingImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
