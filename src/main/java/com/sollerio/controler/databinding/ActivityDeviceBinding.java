/*
 * Builds a typed holder for the activity_device layout. inflate creates the view tree and hands it
 * to bind, which finds each required child by id and passes them all to the private constructor,
 * so a caller only ever gets an instance whose view fields are filled. bind also accepts a tree
 * inflated elsewhere, as long as its root is a RelativeLayout containing every listed id. The
 * object holds final references into one tree and no other state.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;
import com.sollerio.controler.ui.MarqueeTextView;

/**
 * Fields mirror the layout's views one to one and are set once in the constructor, so callers read
 * them directly instead of repeating findViewById lookups.
 */
public final class ActivityDeviceBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object as deviceLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout deviceFirstLine;

  @NonNull
  public final ImageView deviceImage;

  /**
   * Not looked up by id: bind fills it by casting the root view itself, so this field and getRoot
   * return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout deviceLayout;

  @NonNull
  public final RecyclerView deviceModulePart;

  @NonNull
  public final LinearLayout devicePlayModule;

  @NonNull
  public final Button devicePowerBtn;

  @NonNull
  public final Button deviceReturnBtn;

  @NonNull
  public final RelativeLayout deviceSecondLine;

  @NonNull
  public final RelativeLayout deviceThirdLine;

  @NonNull
  public final TextView deviceTitle;

  @NonNull
  public final RelativeLayout deviceTop;

  @NonNull
  public final Button deviceVolBtn;

  @NonNull
  public final Button deviceVolDown;

  @NonNull
  public final SeekBar deviceVolSeekBar;

  @NonNull
  public final TextView deviceVolText;

  @NonNull
  public final Button deviceVolUp;

  @NonNull
  public final ImageView ivPlayBarCover;

  @NonNull
  public final ImageView ivPlayBarNext;

  @NonNull
  public final ImageView ivPlayBarPlay;

  @NonNull
  public final TextView tvPlayBarInfo;

  @NonNull
  public final MarqueeTextView tvPlayBarTitle;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivityDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout deviceFirstLine, @NonNull ImageView deviceImage,
      @NonNull RelativeLayout deviceLayout, @NonNull RecyclerView deviceModulePart,
      @NonNull LinearLayout devicePlayModule, @NonNull Button devicePowerBtn,
      @NonNull Button deviceReturnBtn, @NonNull RelativeLayout deviceSecondLine,
      @NonNull RelativeLayout deviceThirdLine, @NonNull TextView deviceTitle,
      @NonNull RelativeLayout deviceTop, @NonNull Button deviceVolBtn, @NonNull Button deviceVolDown,
      @NonNull SeekBar deviceVolSeekBar, @NonNull TextView deviceVolText,
      @NonNull Button deviceVolUp, @NonNull ImageView ivPlayBarCover,
      @NonNull ImageView ivPlayBarNext, @NonNull ImageView ivPlayBarPlay,
      @NonNull TextView tvPlayBarInfo, @NonNull MarqueeTextView tvPlayBarTitle) {
    this.rootView = rootView;
    this.deviceFirstLine = deviceFirstLine;
    this.deviceImage = deviceImage;
    this.deviceLayout = deviceLayout;
    this.deviceModulePart = deviceModulePart;
    this.devicePlayModule = devicePlayModule;
    this.devicePowerBtn = devicePowerBtn;
    this.deviceReturnBtn = deviceReturnBtn;
    this.deviceSecondLine = deviceSecondLine;
    this.deviceThirdLine = deviceThirdLine;
    this.deviceTitle = deviceTitle;
    this.deviceTop = deviceTop;
    this.deviceVolBtn = deviceVolBtn;
    this.deviceVolDown = deviceVolDown;
    this.deviceVolSeekBar = deviceVolSeekBar;
    this.deviceVolText = deviceVolText;
    this.deviceVolUp = deviceVolUp;
    this.ivPlayBarCover = ivPlayBarCover;
    this.ivPlayBarNext = ivPlayBarNext;
    this.ivPlayBarPlay = ivPlayBarPlay;
    this.tvPlayBarInfo = tvPlayBarInfo;
    this.tvPlayBarTitle = tvPlayBarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container; the caller attaches it later, for example through getRoot.
   */
  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand below, so the inflater returns
    // the layout's own root rather than the parent, while a given parent still supplies matching
    // layout parameters. parent must be non-null whenever attachToParent is true, because addView
    // is then called on it.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if it throws, the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the error below names the first missing view.
    int id;
    // The labeled block gives every failed lookup one exit: break skips the return and reaches the
    // error code with id still holding the failed id.
    missingId: {
      // findChildViewById searches below rootView, and lookups run in field-name order. For
      // example, if both device_vol_up and iv_play_bar_cover are absent, the message names only
      // device_vol_up.
      id = R.id.device_first_line;
      RelativeLayout deviceFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (deviceFirstLine == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      // The root is cast, not searched for, so it needs no id check; a root that is not a
      // RelativeLayout fails here with ClassCastException rather than the missing-view error.
      RelativeLayout deviceLayout = (RelativeLayout) rootView;

      id = R.id.device_module_part;
      RecyclerView deviceModulePart = ViewBindings.findChildViewById(rootView, id);
      if (deviceModulePart == null) {
        break missingId;
      }

      id = R.id.device_play_module;
      LinearLayout devicePlayModule = ViewBindings.findChildViewById(rootView, id);
      if (devicePlayModule == null) {
        break missingId;
      }

      id = R.id.device_power_btn;
      Button devicePowerBtn = ViewBindings.findChildViewById(rootView, id);
      if (devicePowerBtn == null) {
        break missingId;
      }

      id = R.id.device_return_btn;
      Button deviceReturnBtn = ViewBindings.findChildViewById(rootView, id);
      if (deviceReturnBtn == null) {
        break missingId;
      }

      id = R.id.device_second_line;
      RelativeLayout deviceSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (deviceSecondLine == null) {
        break missingId;
      }

      id = R.id.device_third_line;
      RelativeLayout deviceThirdLine = ViewBindings.findChildViewById(rootView, id);
      if (deviceThirdLine == null) {
        break missingId;
      }

      id = R.id.device_title;
      TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.device_top;
      RelativeLayout deviceTop = ViewBindings.findChildViewById(rootView, id);
      if (deviceTop == null) {
        break missingId;
      }

      id = R.id.device_vol_btn;
      Button deviceVolBtn = ViewBindings.findChildViewById(rootView, id);
      if (deviceVolBtn == null) {
        break missingId;
      }

      id = R.id.device_vol_down;
      Button deviceVolDown = ViewBindings.findChildViewById(rootView, id);
      if (deviceVolDown == null) {
        break missingId;
      }

      id = R.id.device_vol_seek_bar;
      SeekBar deviceVolSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (deviceVolSeekBar == null) {
        break missingId;
      }

      id = R.id.device_vol_text;
      TextView deviceVolText = ViewBindings.findChildViewById(rootView, id);
      if (deviceVolText == null) {
        break missingId;
      }

      id = R.id.device_vol_up;
      Button deviceVolUp = ViewBindings.findChildViewById(rootView, id);
      if (deviceVolUp == null) {
        break missingId;
      }

      id = R.id.iv_play_bar_cover;
      ImageView ivPlayBarCover = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayBarCover == null) {
        break missingId;
      }

      id = R.id.iv_play_bar_next;
      ImageView ivPlayBarNext = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayBarNext == null) {
        break missingId;
      }

      id = R.id.iv_play_bar_play;
      ImageView ivPlayBarPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayBarPlay == null) {
        break missingId;
      }

      id = R.id.tv_play_bar_info;
      TextView tvPlayBarInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBarInfo == null) {
        break missingId;
      }

      id = R.id.tv_play_bar_title;
      // A view with this id but of another type fails with ClassCastException at this assignment,
      // not with the missing-view error.
      MarqueeTextView tvPlayBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBarTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what lets each field carry
      // @NonNull.
      return new ActivityDeviceBinding((RelativeLayout) rootView, deviceFirstLine, deviceImage,
          deviceLayout, deviceModulePart, devicePlayModule, devicePowerBtn, deviceReturnBtn,
          deviceSecondLine, deviceThirdLine, deviceTitle, deviceTop, deviceVolBtn, deviceVolDown,
          deviceVolSeekBar, deviceVolText, deviceVolUp, ivPlayBarCover, ivPlayBarNext,
          ivPlayBarPlay, tvPlayBarInfo, tvPlayBarTitle);
    }
    // Reached only through a break; turns the saved numeric id into its full resource name, of the
    // form package:id/device_top, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
