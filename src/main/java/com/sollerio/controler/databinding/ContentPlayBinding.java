/*
 * Wraps the content_play layout, which has no child views to bind, so the binding carries only its
 * ConstraintLayout root. Both inflate overloads hand the inflated root to bind, which checks it
 * for null and casts it.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sollerio.controler.R;

public final class ContentPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentPlayBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; addView below attaches the root when asked and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.content_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPlayBinding bind(@NonNull View rootView) {
    // With no children to look up, this is the only check on the argument; without it a null would
    // pass the cast and getRoot would return null despite its NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    return new ContentPlayBinding((ConstraintLayout) rootView);
  }
}
