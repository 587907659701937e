/*
 * Builds a typed holder for the activity_nas layout. inflate creates the tree and passes it to
 * bind, which looks up six required children of the RelativeLayout root in field-name order and
 * stops at the first one missing. Only a complete set reaches the private constructor, so each
 * public field is non-null and refers to a view inside the tree returned by getRoot.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class ActivityNasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView cifsListView;

  @NonNull
  public final TextView cifsNotify;

  /**
   * Shares its id name with the title in the device layout; lookups are scoped to this binding's
   * root, so neither binding resolves to the other's view.
   */
  @NonNull
  public final TextView deviceTitle;

  @NonNull
  public final Button nasAddBtn;

  @NonNull
  public final RelativeLayout nasFirstLine;

  @NonNull
  public final Button nasReturnBtn;

  private ActivityNasBinding(@NonNull RelativeLayout rootView, @NonNull ListView cifsListView,
      @NonNull TextView cifsNotify, @NonNull TextView deviceTitle, @NonNull Button nasAddBtn,
      @NonNull RelativeLayout nasFirstLine, @NonNull Button nasReturnBtn) {
    this.rootView = rootView;
    this.cifsListView = cifsListView;
    this.cifsNotify = cifsNotify;
    this.deviceTitle = deviceTitle;
    this.nasAddBtn = nasAddBtn;
    this.nasFirstLine = nasFirstLine;
    this.nasReturnBtn = nasReturnBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attaching happens through addView below, so the returned
    // root is the layout's own. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_nas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNasBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below names the first missing view.
    int id;
    // A missing view breaks out with id still set to it; for example, with nas_add_btn and
    // nas_return_btn both absent, the exception names nas_add_btn, the first one checked.
    missingId: {
      id = R.id.cifs_list_view;
      ListView cifsListView = ViewBindings.findChildViewById(rootView, id);
      if (cifsListView == null) {
        break missingId;
      }

      id = R.id.cifs_notify;
      TextView cifsNotify = ViewBindings.findChildViewById(rootView, id);
      if (cifsNotify == null) {
        break missingId;
      }

      id = R.id.device_title;
      TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.nas_add_btn;
      Button nasAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (nasAddBtn == null) {
        break missingId;
      }

      id = R.id.nas_first_line;
      RelativeLayout nasFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (nasFirstLine == null) {
        break missingId;
      }

      id = R.id.nas_return_btn;
      Button nasReturnBtn = ViewBindings.findChildViewById(rootView, id);
      if (nasReturnBtn == null) {
        break missingId;
      }

      return new ActivityNasBinding((RelativeLayout) rootView, cifsListView, cifsNotify,
          deviceTitle, nasAddBtn, nasFirstLine, nasReturnBtn);
    }
    // Reached only by a break; turns the failed id into its full name, of the form
    // package:id/cifs_notify, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
