/*
 * Wraps the music_pop_list layout, holding typed references to its RelativeLayout root and
 * fourteen children, among them an EditText, two Buttons, a ListView and several ImageViews,
 * TextViews and LinearLayouts. inflate builds the tree and forwards the root to bind. bind
 * resolves every child in a fixed order and returns a binding only when each one is present;
 * otherwise it throws NullPointerException naming the first absent id. The constructor only stores
 * the references, so callers work on the live views of the hierarchy the binding came from.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class MusicPopListBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, which is narrower than the View that the ViewBinding
   * interface declares, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attr1Icon;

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
  public final LinearLayout musicListSearchLine;

  @NonNull
  public final EditText musicListSearchTitle;

  @NonNull
  public final TextView musicListTitle;

  /**
   * Stored as a ListView, so callers can set an adapter on it straight from the binding.
   */
  @NonNull
  public final ListView musicListView;

  @NonNull
  public final ImageView searchBackBtn;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final LinearLayout searchStateLayout;

  @NonNull
  public final TextView searchStateText;

  /**
   * Private, so instances come only from bind, which has already checked that none of the
   * arguments is null.
   */
  private MusicPopListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView attr1Icon,
      @NonNull ImageView homeIcon, @NonNull ImageView lineBottom, @NonNull ImageView lineTop,
      @NonNull Button musicListCloseBtn, @NonNull LinearLayout musicListFirstLine,
      @NonNull LinearLayout musicListSearchLine, @NonNull EditText musicListSearchTitle,
      @NonNull TextView musicListTitle, @NonNull ListView musicListView,
      @NonNull ImageView searchBackBtn, @NonNull Button searchButton,
      @NonNull LinearLayout searchStateLayout, @NonNull TextView searchStateText) {
    this.rootView = rootView;
    this.attr1Icon = attr1Icon;
    this.homeIcon = homeIcon;
    this.lineBottom = lineBottom;
    this.lineTop = lineTop;
    this.musicListCloseBtn = musicListCloseBtn;
    this.musicListFirstLine = musicListFirstLine;
    this.musicListSearchLine = musicListSearchLine;
    this.musicListSearchTitle = musicListSearchTitle;
    this.musicListTitle = musicListTitle;
    this.musicListView = musicListView;
    this.searchBackBtn = searchBackBtn;
    this.searchButton = searchButton;
    this.searchStateLayout = searchStateLayout;
    this.searchStateText = searchStateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is
   * returned detached.
   */
  @NonNull
  public static MusicPopListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicPopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches the views. Attachment happens only through
    // the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.music_pop_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicPopListBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its resource name.
    int id;
    // The fourteen lookups run in declaration order. The first null sets id to that child's
    // resource id and breaks out, skipping the remaining lookups and the return. Because the block
    // can only be left by a break or by the return, id always holds a value at the throw.
    missingId: {
      // ViewBindings.findChildViewById yields null when no view under the root has the requested
      // id. Its generic result is cast at the assignment, so a view of a different class under
      // that id throws ClassCastException here.
      ImageView attr1Icon = ViewBindings.findChildViewById(rootView, R.id.attr1_icon);
      if (attr1Icon == null) {
        id = R.id.attr1_icon;
        break missingId;
      }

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

      Button musicListCloseBtn = ViewBindings.findChildViewById(rootView, R.id.music_list_close_btn);
      if (musicListCloseBtn == null) {
        id = R.id.music_list_close_btn;
        break missingId;
      }

      LinearLayout musicListFirstLine = ViewBindings.findChildViewById(rootView, R.id.music_list_first_line);
      if (musicListFirstLine == null) {
        id = R.id.music_list_first_line;
        break missingId;
      }

      LinearLayout musicListSearchLine = ViewBindings.findChildViewById(rootView, R.id.music_list_search_line);
      if (musicListSearchLine == null) {
        id = R.id.music_list_search_line;
        break missingId;
      }

      EditText musicListSearchTitle = ViewBindings.findChildViewById(rootView, R.id.music_list_search_title);
      if (musicListSearchTitle == null) {
        id = R.id.music_list_search_title;
        break missingId;
      }

      TextView musicListTitle = ViewBindings.findChildViewById(rootView, R.id.music_list_title);
      if (musicListTitle == null) {
        id = R.id.music_list_title;
        break missingId;
      }

      ListView musicListView = ViewBindings.findChildViewById(rootView, R.id.music_list_view);
      if (musicListView == null) {
        id = R.id.music_list_view;
        break missingId;
      }

      ImageView searchBackBtn = ViewBindings.findChildViewById(rootView, R.id.search_back_btn);
      if (searchBackBtn == null) {
        id = R.id.search_back_btn;
        break missingId;
      }

      Button searchButton = ViewBindings.findChildViewById(rootView, R.id.search_button);
      if (searchButton == null) {
        id = R.id.search_button;
        break missingId;
      }

      LinearLayout searchStateLayout = ViewBindings.findChildViewById(rootView, R.id.search_state_layout);
      if (searchStateLayout == null) {
        id = R.id.search_state_layout;
        break missingId;
      }

      TextView searchStateText = ViewBindings.findChildViewById(rootView, R.id.search_state_text);
      if (searchStateText == null) {
        id = R.id.search_state_text;
        break missingId;
      }

      // The root cast assumes a RelativeLayout; any other root class throws ClassCastException
      // even after all children were found.
      return new MusicPopListBinding((RelativeLayout) rootView, attr1Icon, homeIcon, lineBottom,
          lineTop, musicListCloseBtn, musicListFirstLine, musicListSearchLine, musicListSearchTitle,
          musicListTitle, musicListView, searchBackBtn, searchButton, searchStateLayout,
          searchStateText);
    }
    // getResourceName turns the integer id into its package:type/entry form, so an absent
    // search_button is reported by an id/search_button name rather than by a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
