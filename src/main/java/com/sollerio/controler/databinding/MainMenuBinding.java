/*
 * Wraps the main_menu layout. inflate builds the view tree and passes its root to bind, which
 * checks that the local_music button exists and returns an object holding typed references to the
 * root and that button. The root also fills the hx600MainMenu field, so one LinearLayout is
 * reachable under two names.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class MainMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout hx600MainMenu;

  @NonNull
  public final Button localMusic;

  private MainMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hx600MainMenu,
      @NonNull Button localMusic) {
    this.rootView = rootView;
    this.hx600MainMenu = hx600MainMenu;
    this.localMusic = localMusic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters here; attaching, when asked
    // for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuBinding bind(@NonNull View rootView) {
    // The root view itself is the main menu layout.
    LinearLayout hx600MainMenu = (LinearLayout) rootView;

    // A null result means no view under the root carries local_music. The exception then names the
    // id by its resource name rather than by the bare integer.
    Button localMusic = ViewBindings.findChildViewById(rootView, R.id.local_music);
    if (localMusic == null) {
      String missingId = rootView.getResources().getResourceName(R.id.local_music);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new MainMenuBinding((LinearLayout) rootView, hx600MainMenu, localMusic);
  }
}
