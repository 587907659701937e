/*
 * Wraps the radio_list_item row layout, exposing its LinearLayout root and the radio_name
 * TextView. inflate builds the row, and bind checks that the text view exists before returning the
 * binding.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class RadioListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView radioName;

  private RadioListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView radioName) {
    this.rootView = rootView;
    this.radioName = radioName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, as the one-argument inflate passes, the row is returned
    // unattached and the caller decides where it goes.
    View root = inflater.inflate(R.layout.radio_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioListItemBinding bind(@NonNull View rootView) {
    // With a single required child there is no labelled block: a null lookup throws at once,
    // naming radio_name through its resource name.
    TextView radioName = ViewBindings.findChildViewById(rootView, R.id.radio_name);
    if (radioName == null) {
      String missingId = rootView.getResources().getResourceName(R.id.radio_name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RadioListItemBinding((LinearLayout) rootView, radioName);
  }
}
