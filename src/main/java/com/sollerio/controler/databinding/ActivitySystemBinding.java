/*
 * Binds the system screen, built like the settings binding: a RelativeLayout root with two
 * layouts, a Button and a TextView, each required. inflate hands the layout root to bind. bind
 * looks up the four children in a fixed order and throws at the first missing one, giving its
 * resource name; otherwise it stores them in final fields.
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

public final class ActivitySystemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout systemFirstLine;

  @NonNull
  public final LinearLayout systemFragmentContainer;

  @NonNull
  public final Button systemReturnBtn;

  @NonNull
  public final TextView systemTitle;

  /**
   * Private, so instances come only from bind after every lookup has returned non-null.
   */
  private ActivitySystemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout systemFirstLine, @NonNull LinearLayout systemFragmentContainer,
      @NonNull Button systemReturnBtn, @NonNull TextView systemTitle) {
    this.rootView = rootView;
    this.systemFirstLine = systemFirstLine;
    this.systemFragmentContainer = systemFragmentContainer;
    this.systemReturnBtn = systemReturnBtn;
    this.systemTitle = systemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root rather than the parent; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves the ID of the first absent view. Example:
    // with system_fragment_container missing, the search stops there and the message names that
    // entry, not system_return_btn or system_title.
    missingId: {
      id = R.id.system_first_line;
      RelativeLayout systemFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (systemFirstLine == null) {
        break missingId;
      }

      id = R.id.system_fragment_container;
      LinearLayout systemFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (systemFragmentContainer == null) {
        break missingId;
      }

      id = R.id.system_return_btn;
      Button systemReturnBtn = ViewBindings.findChildViewById(rootView, id);
      if (systemReturnBtn == null) {
        break missingId;
      }

      id = R.id.system_title;
      TextView systemTitle = ViewBindings.findChildViewById(rootView, id);
      if (systemTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivitySystemBinding((RelativeLayout) rootView, systemFirstLine,
          systemFragmentContainer, systemReturnBtn, systemTitle);
    }
    // Reached only through a break; converts the saved ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
