/*
 * Binds the settings screen: a RelativeLayout root with four required descendants, namely two
 * layouts, a Button and a TextView. Both inflate overloads pass the layout root to bind. bind
 * finds the four children by ID in a fixed order and throws at the first one missing; otherwise it
 * builds a binding whose fields never change.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout settingFirstLine;

  /**
   * The binding only exposes this LinearLayout; it adds nothing to it and removes nothing from it.
   */
  @NonNull
  public final LinearLayout settingFragmentContainer;

  @NonNull
  public final Button settingReturnBtn;

  @NonNull
  public final TextView settingTitle;

  /**
   * Private, so instances come only from bind after all four lookups have returned non-null.
   */
  private ActivitySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout settingFirstLine, @NonNull LinearLayout settingFragmentContainer,
      @NonNull Button settingReturnBtn, @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.settingFirstLine = settingFirstLine;
    this.settingFragmentContainer = settingFragmentContainer;
    this.settingReturnBtn = settingReturnBtn;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root rather than the parent; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves the ID of the first absent view. Example:
    // with setting_return_btn missing, the search stops there, setting_title is never looked up,
    // and the message names setting_return_btn.
    missingId: {
      id = R.id.setting_first_line;
      RelativeLayout settingFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (settingFirstLine == null) {
        break missingId;
      }

      id = R.id.setting_fragment_container;
      LinearLayout settingFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingFragmentContainer == null) {
        break missingId;
      }

      id = R.id.setting_return_btn;
      Button settingReturnBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingReturnBtn == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivitySettingBinding((RelativeLayout) rootView, settingFirstLine,
          settingFragmentContainer, settingReturnBtn, settingTitle);
    }
    // Reached only through a break; turns the saved ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
