/*
 * Gives typed access to the seven named child views of the baidu_pop_list layout under its
 * RelativeLayout root. Callers either inflate the layout through one of the inflate overloads or
 * hand an already inflated view to bind. Both routes end in bind, which resolves every child
 * before the private constructor runs, so an instance exists only when the whole layout matched.
 * The single-argument inflate passes no parent, so the root gets no layout parameters from a
 * container and is attached nowhere.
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

public final class BaiduPopListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final ImageView lineBottom;

  @NonNull
  public final ImageView lineTop;

  @NonNull
  public final Button musicListCloseBtn;

  @NonNull
  public final LinearLayout musicListFirstLine;

  @NonNull
  public final TextView musicListTitle;

  @NonNull
  public final ListView musicListView;

  private BaiduPopListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView homeIcon,
      @NonNull ImageView lineBottom, @NonNull ImageView lineTop, @NonNull Button musicListCloseBtn,
      @NonNull LinearLayout musicListFirstLine, @NonNull TextView musicListTitle,
      @NonNull ListView musicListView) {
    this.rootView = rootView;
    this.homeIcon = homeIcon;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.musicListCloseBtn = musicListCloseBtn;
    this.musicListFirstLine = musicListFirstLine;
    this.musicListTitle = musicListTitle;
    this.musicListView = musicListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaiduPopListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout parameters for the root, and
    // attachToParent false keeps addView from being reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaiduPopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attachment is left to the explicit addView so that bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.baidu_pop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaiduPopListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The first lookup that returns null fixes id: if home_icon and line_bottom are found but
      // line_top is not, the message names line_top, even when later views are missing too.
      id = R.id.home_icon;
      // findChildViewById searches below rootView, and the result takes the type of the variable,
      // so a view with this id but of another class fails with ClassCastException instead of
      // falling into the missing-view branch.
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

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

      id = R.id.music_list_close_btn;
      Button musicListCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (musicListCloseBtn == null) {
        break missingId;
      }

      id = R.id.music_list_first_line;
      LinearLayout musicListFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (musicListFirstLine == null) {
        break missingId;
      }

      id = R.id.music_list_title;
      TextView musicListTitle = ViewBindings.findChildViewById(rootView, id);
      if (musicListTitle == null) {
        break missingId;
      }

      id = R.id.music_list_view;
      ListView musicListView = ViewBindings.findChildViewById(rootView, id);
      if (musicListView == null) {
        break missingId;
      }

      return new BaiduPopListBinding((RelativeLayout) rootView, homeIcon, lineBottom, lineTop,
          musicListCloseBtn, musicListFirstLine, musicListTitle, musicListView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // shows the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
