/*
 * Gives typed access to the bluetooth_pop_list layout: a RelativeLayout root containing a close
 * button, a first-line container, a title, a ListView and two line images. The inflate overloads
 * inflate without attaching, optionally add the root to a parent, and pass it to bind. bind
 * resolves the six children in field order and constructs the binding only when all are present;
 * otherwise it reports the first missing id.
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

public final class BluetoothPopListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bluetoothListCloseBtn;

  @NonNull
  public final LinearLayout bluetoothListFirstLine;

  @NonNull
  public final TextView bluetoothListTitle;

  @NonNull
  public final ListView bluetoothListView;

  @NonNull
  public final ImageView lineBottom;

  @NonNull
  public final ImageView lineTop;

  private BluetoothPopListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bluetoothListCloseBtn, @NonNull LinearLayout bluetoothListFirstLine,
      @NonNull TextView bluetoothListTitle, @NonNull ListView bluetoothListView,
      @NonNull ImageView lineBottom, @NonNull ImageView lineTop) {
    this.rootView = rootView;
    this.bluetoothListCloseBtn = bluetoothListCloseBtn;
    this.bluetoothListFirstLine = bluetoothListFirstLine;
    this.bluetoothListTitle = bluetoothListTitle;
    this.bluetoothListView = bluetoothListView;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothPopListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothPopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which is what bind needs;
    // the parent is used only for layout parameters until addView runs.
    View root = inflater.inflate(R.layout.bluetooth_pop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothPopListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Checks stop at the first absence: if bluetooth_list_close_btn is found and
      // bluetooth_list_first_line is not, id keeps the second value and the remaining four lookups
      // are skipped.
      id = R.id.bluetooth_list_close_btn;
      Button bluetoothListCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothListCloseBtn == null) {
        break missingId;
      }

      id = R.id.bluetooth_list_first_line;
      LinearLayout bluetoothListFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothListFirstLine == null) {
        break missingId;
      }

      id = R.id.bluetooth_list_title;
      TextView bluetoothListTitle = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothListTitle == null) {
        break missingId;
      }

      id = R.id.bluetooth_list_view;
      // The ListView is only referenced here; any adapter or data has to be set by whoever holds
      // this binding.
      ListView bluetoothListView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothListView == null) {
        break missingId;
      }

      // line_bottom and line_top resolve to the same R.id constants used by BaiduPopListBinding,
      // which causes no clash because each lookup is confined to the subtree under this rootView.
      id = R.id.line_bottom;
      ImageView lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.line_top;
      ImageView lineTop = ViewBindings.findChildViewById(rootView, id);
      if (lineTop == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; a different root class throws
      // ClassCastException.
      return new BluetoothPopListBinding((RelativeLayout) rootView, bluetoothListCloseBtn,
          bluetoothListFirstLine, bluetoothListTitle, bluetoothListView, lineBottom, lineTop);
    }
    // The resource name shown in the exception lets a mismatch between layout and binding be
    // traced straight to the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
