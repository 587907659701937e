/*
 * Wraps the nas_edit layout, exposing four EditText fields (account, IP address, password and
 * workgroup) beneath a LinearLayout root. inflate creates the views and hands the root to bind.
 * bind looks each field up in that order and either builds the binding with all four or throws
 * NullPointerException naming the first id that is missing.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class NasEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four fields are final and set once in the constructor. The binding stores the views
   * themselves, so text entered into them is read directly through these references.
   */
  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etIpAddress;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etWorkgroup;

  private NasEditBinding(@NonNull LinearLayout rootView, @NonNull EditText etAccount,
      @NonNull EditText etIpAddress, @NonNull EditText etPassword, @NonNull EditText etWorkgroup) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etIpAddress = etIpAddress;
    this.etPassword = etPassword;
    this.etWorkgroup = etWorkgroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NasEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NasEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the parent's layout parameters apply
    // while leaving the attaching to addView.
    View root = inflater.inflate(R.layout.nas_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NasEditBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its resource name.
    int id;
    // For example, with et_password absent, et_account and et_ip_address are found, id becomes
    // et_password, and the break skips both the et_workgroup lookup and the return, landing on the
    // throw.
    missingId: {
      EditText etAccount = ViewBindings.findChildViewById(rootView, R.id.et_account);
      if (etAccount == null) {
        id = R.id.et_account;
        break missingId;
      }

      EditText etIpAddress = ViewBindings.findChildViewById(rootView, R.id.et_ip_address);
      if (etIpAddress == null) {
        id = R.id.et_ip_address;
        break missingId;
      }

      EditText etPassword = ViewBindings.findChildViewById(rootView, R.id.et_password);
      if (etPassword == null) {
        id = R.id.et_password;
        break missingId;
      }

      EditText etWorkgroup = ViewBindings.findChildViewById(rootView, R.id.et_workgroup);
      if (etWorkgroup == null) {
        id = R.id.et_workgroup;
        break missingId;
      }

      return new NasEditBinding((LinearLayout) rootView, etAccount, etIpAddress, etPassword,
          etWorkgroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
