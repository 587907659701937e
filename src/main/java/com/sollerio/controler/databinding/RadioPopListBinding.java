/*
 * Wraps the radio_pop_list layout, holding typed references to its RelativeLayout root, three
 * ImageViews, a close Button, a LinearLayout, a title TextView and a ListView. inflate builds the
 * tree and forwards the root to bind. bind looks up the seven children in a fixed order and
 * returns a binding only when all are present; otherwise it throws NullPointerException naming the
 * first absent id. The binding stores the live views, so changes made through its fields show in
 * the displayed hierarchy.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class RadioPopListBinding implements ViewBinding {
  /**
   * getRoot returns this as a RelativeLayout, so callers get the concrete root class without
   * casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final ImageView lineBottom;

  @NonNull
  public final ImageView lineTop;

  @NonNull
  public final Button radioListCloseBtn;

  @NonNull
  public final LinearLayout radioListFirstLine;

  @NonNull
  public final TextView radioListTitle;

  /**
   * Typed as ListView, so an adapter can be set on it straight from the binding.
   */
  @NonNull
  public final ListView radioListView;

  /**
   * Private: only bind creates instances, and only after each argument has been checked for null.
   */
  private RadioPopListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView homeIcon,
      @NonNull ImageView lineBottom, @NonNull ImageView lineTop, @NonNull Button radioListCloseBtn,
      @NonNull LinearLayout radioListFirstLine, @NonNull TextView radioListTitle,
      @NonNull ListView radioListView) {
    this.rootView = rootView;
    this.homeIcon = homeIcon;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.radioListCloseBtn = radioListCloseBtn;
    this.radioListFirstLine = radioListFirstLine;
    this.radioListTitle = radioListTitle;
    this.radioListView = radioListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioPopListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioPopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the views. When a parent is given, it still supplies
    // layout parameters, and attachToParent alone triggers addView.
    View root = inflater.inflate(R.layout.radio_pop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioPopListBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its resource name.
    int id;
    // Order matters only for reporting. If radio_list_title and radio_list_view are both absent,
    // the break at radio_list_title fires first and radio_list_view is never looked up. id is
    // assigned before each break, so it is always set at the throw.
    missingId: {
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, R.id.home_icon);
      if (homeIcon == null) {
        id = R.id.home_icon;
        break missingId;
      }

      ImageView lineBottom = ViewBindings.findChildViewById(rootView, R.id.line_bottom);
      if (lineBottom == null) {
        id = R.id.line_bottom;
        break missingId;
      }

      ImageView lineTop = ViewBindings.findChildViewById(rootView, R.id.line_top);
      if (lineTop == null) {
        id = R.id.line_top;
        break missingId;
      }

      Button radioListCloseBtn = ViewBindings.findChildViewById(rootView, R.id.radio_list_close_btn);
      if (radioListCloseBtn == null) {
        id = R.id.radio_list_close_btn;
        break missingId;
      }

      LinearLayout radioListFirstLine = ViewBindings.findChildViewById(rootView, R.id.radio_list_first_line);
      if (radioListFirstLine == null) {
        id = R.id.radio_list_first_line;
        break missingId;
      }

      TextView radioListTitle = ViewBindings.findChildViewById(rootView, R.id.radio_list_title);
      if (radioListTitle == null) {
        id = R.id.radio_list_title;
        break missingId;
      }

      ListView radioListView = ViewBindings.findChildViewById(rootView, R.id.radio_list_view);
      if (radioListView == null) {
        id = R.id.radio_list_view;
        break missingId;
      }

      return new RadioPopListBinding((RelativeLayout) rootView, homeIcon, lineBottom, lineTop,
          radioListCloseBtn, radioListFirstLine, radioListTitle, radioListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
