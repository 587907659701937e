/*
 * Wraps the music_list_item row layout, holding typed references to its LinearLayout root, three
 * ImageViews and the file_name TextView. inflate creates the views, optionally adds them to a
 * parent, and hands the root to bind. bind resolves each child by id and either returns a complete
 * binding or throws NullPointerException naming the first id it could not find, so a returned
 * binding never holds a null field.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;

public final class MusicListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView attr1Icon;

  @NonNull
  public final ImageView attrIcon;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileName;

  private MusicListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView attr1Icon,
      @NonNull ImageView attrIcon, @NonNull ImageView fileIcon, @NonNull TextView fileName) {
    this.rootView = rootView;
    this.attr1Icon = attr1Icon;
    this.attrIcon = attrIcon;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the views. When a parent is given, it still
    // shapes the layout parameters, and addView then attaches the root only if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.music_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicListItemBinding bind(@NonNull View rootView) {
    // Look up every required child; the first one missing is reported by its resource name.
    int id;
    // The labelled block ends in a return, so control reaches the throw below only through a
    // break, and every break first assigns id; this is what makes id definitely assigned there.
    // For example, if file_icon and file_name are both absent, the break at file_icon fires and
    // file_name is never looked up.
    missingId: {
      ImageView attr1Icon = ViewBindings.findChildViewById(rootView, R.id.attr1_icon);
      if (attr1Icon == null) {
        id = R.id.attr1_icon;
        break missingId;
      }

      ImageView attrIcon = ViewBindings.findChildViewById(rootView, R.id.attr_icon);
      if (attrIcon == null) {
        id = R.id.attr_icon;
        break missingId;
      }

      ImageView fileIcon = ViewBindings.findChildViewById(rootView, R.id.file_icon);
      if (fileIcon == null) {
        id = R.id.file_icon;
        break missingId;
      }

      TextView fileName = ViewBindings.findChildViewById(rootView, R.id.file_name);
      if (fileName == null) {
        id = R.id.file_name;
        break missingId;
      }

      return new MusicListItemBinding((LinearLayout) rootView, attr1Icon, attrIcon, fileIcon,
          fileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
