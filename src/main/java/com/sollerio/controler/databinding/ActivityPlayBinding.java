/*
 * Inflates or wraps the play screen layout and exposes each of its views as a typed final field,
 * so callers reach every control without repeated lookups. Both inflate overloads end in bind.
 * bind resolves each child by resource ID and builds the object only when all of them are present;
 * one absent view aborts with an exception that names it. The one-argument inflate builds a
 * detached tree, while the three-argument form can add the tree to a parent before binding. Once
 * built, the fields never change, and getRoot returns the same RelativeLayout that also fills
 * playLayout.
 */
package com.sollerio.controler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollerio.controler.R;
import com.sollerio.controler.ui.AlbumView;
import com.sollerio.controler.ui.BgImageView;
import com.sollerio.controler.ui.MarqueeTextView;
import com.sollerio.controler.ui.ProgressSeekBar;

public final class ActivityPlayBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; it is the very object also stored in
   * playLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final and non-null once constructed, because bind never calls the
   * constructor while any lookup has returned null.
   */
  @NonNull
  public final AlbumView albumModule;

  @NonNull
  public final RelativeLayout albumPart;

  @NonNull
  public final TextView audioArtis;

  @NonNull
  public final TextView audioBitSize;

  @NonNull
  public final TextView audioCurTime;

  @NonNull
  public final RelativeLayout audioInfoLayout;

  @NonNull
  public final ProgressSeekBar audioProgress;

  @NonNull
  public final MarqueeTextView audioTitle;

  @NonNull
  public final LinearLayout audioTitleLine;

  @NonNull
  public final TextView audioTotalTime;

  @NonNull
  public final TextView audioType;

  @NonNull
  public final TextView auidoSampleRate;

  @NonNull
  public final ImageButton backwardBtn;

  @NonNull
  public final BgImageView bgImage;

  @NonNull
  public final TableLayout bottomLineLayout;

  @NonNull
  public final RelativeLayout centerLineLayout;

  @NonNull
  public final ImageButton favIcon;

  @NonNull
  public final ImageButton forwardBtn;

  @NonNull
  public final ImageButton listBtn;

  @NonNull
  public final ImageButton nextMusicBtn;

  @NonNull
  public final RelativeLayout playFirstLine;

  @NonNull
  public final ImageButton playFuncList;

  /**
   * Holds the root view itself rather than a descendant, since bind casts rootView into it instead
   * of searching the children.
   */
  @NonNull
  public final RelativeLayout playLayout;

  @NonNull
  public final ImageButton playMusicBtn;

  @NonNull
  public final ImageButton playReturnBtn;

  @NonNull
  public final RelativeLayout playSecondLine;

  @NonNull
  public final TextView playTitleView;

  @NonNull
  public final RelativeLayout playTop;

  @NonNull
  public final ImageButton playVolBtn;

  @NonNull
  public final ImageButton playVolDownBtn;

  @NonNull
  public final SeekBar playVolSeekBar;

  @NonNull
  public final TextView playVolText;

  @NonNull
  public final ImageButton playVolUpBtn;

  @NonNull
  public final ImageButton prevMusicBtn;

  @NonNull
  public final ImageButton repeatBtn;

  @NonNull
  public final TableLayout seekBarLineLayout;

  /**
   * A TextView looked up by the ID toast like any other child; it is not an android Toast object.
   */
  @NonNull
  public final TextView toast;

  /**
   * Private, so instances come only from bind, which has already checked every view argument for
   * null; the constructor only stores them.
   */
  private ActivityPlayBinding(@NonNull RelativeLayout rootView, @NonNull AlbumView albumModule,
      @NonNull RelativeLayout albumPart, @NonNull TextView audioArtis,
      @NonNull TextView audioBitSize, @NonNull TextView audioCurTime,
      @NonNull RelativeLayout audioInfoLayout, @NonNull ProgressSeekBar audioProgress,
      @NonNull MarqueeTextView audioTitle, @NonNull LinearLayout audioTitleLine,
      @NonNull TextView audioTotalTime, @NonNull TextView audioType,
      @NonNull TextView auidoSampleRate, @NonNull ImageButton backwardBtn,
      @NonNull BgImageView bgImage, @NonNull TableLayout bottomLineLayout,
      @NonNull RelativeLayout centerLineLayout, @NonNull ImageButton favIcon,
      @NonNull ImageButton forwardBtn, @NonNull ImageButton listBtn,
      @NonNull ImageButton nextMusicBtn, @NonNull RelativeLayout playFirstLine,
      @NonNull ImageButton playFuncList, @NonNull RelativeLayout playLayout,
      @NonNull ImageButton playMusicBtn, @NonNull ImageButton playReturnBtn,
      @NonNull RelativeLayout playSecondLine, @NonNull TextView playTitleView,
      @NonNull RelativeLayout playTop, @NonNull ImageButton playVolBtn,
      @NonNull ImageButton playVolDownBtn, @NonNull SeekBar playVolSeekBar,
      @NonNull TextView playVolText, @NonNull ImageButton playVolUpBtn,
      @NonNull ImageButton prevMusicBtn, @NonNull ImageButton repeatBtn,
      @NonNull TableLayout seekBarLineLayout, @NonNull TextView toast) {
    this.rootView = rootView;
    this.albumModule = albumModule;
    this.albumPart = albumPart;
    this.audioArtis = audioArtis;
    this.audioBitSize = audioBitSize;
    this.audioCurTime = audioCurTime;
    this.audioInfoLayout = audioInfoLayout;
    this.audioProgress = audioProgress;
    this.audioTitle = audioTitle;
    this.audioTitleLine = audioTitleLine;
    this.audioTotalTime = audioTotalTime;
    this.audioType = audioType;
    this.auidoSampleRate = auidoSampleRate;
    this.backwardBtn = backwardBtn;
    this.bgImage = bgImage;
    this.bottomLineLayout = bottomLineLayout;
    this.centerLineLayout = centerLineLayout;
    this.favIcon = favIcon;
    this.forwardBtn = forwardBtn;
    this.listBtn = listBtn;
    this.nextMusicBtn = nextMusicBtn;
    this.playFirstLine = playFirstLine;
    this.playFuncList = playFuncList;
    this.playLayout = playLayout;
    this.playMusicBtn = playMusicBtn;
    this.playReturnBtn = playReturnBtn;
    this.playSecondLine = playSecondLine;
    this.playTitleView = playTitleView;
    this.playTop = playTop;
    this.playVolBtn = playVolBtn;
    this.playVolDownBtn = playVolDownBtn;
    this.playVolSeekBar = playVolSeekBar;
    this.playVolText = playVolText;
    this.playVolUpBtn = playVolUpBtn;
    this.prevMusicBtn = prevMusicBtn;
    this.repeatBtn = repeatBtn;
    this.seekBarLineLayout = seekBarLineLayout;
    this.toast = toast;
  }

  /**
   * Returns exactly the view passed to bind, narrowed from View to RelativeLayout by the covariant
   * override.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from any
   * container.
   */
  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to LayoutInflater even when attaching, because an attaching inflate returns the
   * parent rather than the new root, and bind needs the layout's own root; a non-null parent still
   * supplies layout parameters. When attachToParent is true, parent must be non-null, since
   * addView is called on it directly.
   */
  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    // Adding the root after inflation places it as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required view in a fixed order and either returns a fully populated binding or
   * throws. rootView must be a RelativeLayout, since it is cast when playLayout is filled and
   * again at construction; any other type raises ClassCastException once the lookups before that
   * point have succeeded.
   */
  @NonNull
  public static ActivityPlayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set just before each lookup, so a break leaves the ID of the failed lookup in place
    // for the code after the block to report. Example: if album_part is absent, id equals
    // R.id.album_part at the break and the exception names that entry.
    missingId: {
      id = R.id.album_module;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, and returns null when no view has the ID; the value is cast to the declared type
      // on assignment, so a view of another type carrying this ID raises ClassCastException.
      AlbumView albumModule = ViewBindings.findChildViewById(rootView, id);
      if (albumModule == null) {
        break missingId;
      }

      // Lookups stop at the first null, so only the first missing ID in this order is reported,
      // even when several views are absent.
      id = R.id.album_part;
      RelativeLayout albumPart = ViewBindings.findChildViewById(rootView, id);
      if (albumPart == null) {
        break missingId;
      }

      id = R.id.audio_artis;
      TextView audioArtis = ViewBindings.findChildViewById(rootView, id);
      if (audioArtis == null) {
        break missingId;
      }

      id = R.id.audio_bit_size;
      TextView audioBitSize = ViewBindings.findChildViewById(rootView, id);
      if (audioBitSize == null) {
        break missingId;
      }

      id = R.id.audio_cur_time;
      TextView audioCurTime = ViewBindings.findChildViewById(rootView, id);
      if (audioCurTime == null) {
        break missingId;
      }

      id = R.id.audio_info_layout;
      RelativeLayout audioInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioInfoLayout == null) {
        break missingId;
      }

      id = R.id.audio_progress;
      ProgressSeekBar audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.audio_title;
      MarqueeTextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      id = R.id.audio_title_line;
      LinearLayout audioTitleLine = ViewBindings.findChildViewById(rootView, id);
      if (audioTitleLine == null) {
        break missingId;
      }

      id = R.id.audio_total_time;
      TextView audioTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (audioTotalTime == null) {
        break missingId;
      }

      id = R.id.audio_type;
      TextView audioType = ViewBindings.findChildViewById(rootView, id);
      if (audioType == null) {
        break missingId;
      }

      id = R.id.auido_sample_rate;
      TextView auidoSampleRate = ViewBindings.findChildViewById(rootView, id);
      if (auidoSampleRate == null) {
        break missingId;
      }

      id = R.id.backward_btn;
      ImageButton backwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (backwardBtn == null) {
        break missingId;
      }

      id = R.id.bg_image;
      BgImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.bottom_line_layout;
      TableLayout bottomLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLineLayout == null) {
        break missingId;
      }

      id = R.id.center_line_layout;
      RelativeLayout centerLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLineLayout == null) {
        break missingId;
      }

      id = R.id.fav_icon;
      ImageButton favIcon = ViewBindings.findChildViewById(rootView, id);
      if (favIcon == null) {
        break missingId;
      }

      id = R.id.forward_btn;
      ImageButton forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      id = R.id.list_btn;
      ImageButton listBtn = ViewBindings.findChildViewById(rootView, id);
      if (listBtn == null) {
        break missingId;
      }

      id = R.id.next_music_btn;
      ImageButton nextMusicBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextMusicBtn == null) {
        break missingId;
      }

      id = R.id.play_first_line;
      RelativeLayout playFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (playFirstLine == null) {
        break missingId;
      }

      id = R.id.play_func_list;
      ImageButton playFuncList = ViewBindings.findChildViewById(rootView, id);
      if (playFuncList == null) {
        break missingId;
      }

      // The root is the play layout itself, so it is cast rather than searched for;
      // findChildViewById would never match the root, and no null check is needed because rootView
      // is non-null.
      RelativeLayout playLayout = (RelativeLayout) rootView;

      id = R.id.play_music_btn;
      ImageButton playMusicBtn = ViewBindings.findChildViewById(rootView, id);
      if (playMusicBtn == null) {
        break missingId;
      }

      id = R.id.play_return_btn;
      ImageButton playReturnBtn = ViewBindings.findChildViewById(rootView, id);
      if (playReturnBtn == null) {
        break missingId;
      }

      id = R.id.play_second_line;
      RelativeLayout playSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (playSecondLine == null) {
        break missingId;
      }

      id = R.id.play_title_view;
      TextView playTitleView = ViewBindings.findChildViewById(rootView, id);
      if (playTitleView == null) {
        break missingId;
      }

      id = R.id.play_top;
      RelativeLayout playTop = ViewBindings.findChildViewById(rootView, id);
      if (playTop == null) {
        break missingId;
      }

      id = R.id.play_vol_btn;
      ImageButton playVolBtn = ViewBindings.findChildViewById(rootView, id);
      if (playVolBtn == null) {
        break missingId;
      }

      id = R.id.play_vol_down_btn;
      ImageButton playVolDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (playVolDownBtn == null) {
        break missingId;
      }

      id = R.id.play_vol_seek_bar;
      SeekBar playVolSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (playVolSeekBar == null) {
        break missingId;
      }

      id = R.id.play_vol_text;
      TextView playVolText = ViewBindings.findChildViewById(rootView, id);
      if (playVolText == null) {
        break missingId;
      }

      id = R.id.play_vol_up_btn;
      ImageButton playVolUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (playVolUpBtn == null) {
        break missingId;
      }

      id = R.id.prev_music_btn;
      ImageButton prevMusicBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevMusicBtn == null) {
        break missingId;
      }

      id = R.id.repeat_btn;
      ImageButton repeatBtn = ViewBindings.findChildViewById(rootView, id);
      if (repeatBtn == null) {
        break missingId;
      }

      id = R.id.seek_bar_line_layout;
      TableLayout seekBarLineLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLineLayout == null) {
        break missingId;
      }

      // Last of the thirty-six child lookups; reaching the return below means every one of them
      // found its view.
      id = R.id.toast;
      TextView toast = ViewBindings.findChildViewById(rootView, id);
      if (toast == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null; the root is cast
      // once more and stored both as rootView and, through playLayout, as a public field.
      return new ActivityPlayBinding((RelativeLayout) rootView, albumModule, albumPart, audioArtis,
          audioBitSize, audioCurTime, audioInfoLayout, audioProgress, audioTitle, audioTitleLine,
          audioTotalTime, audioType, auidoSampleRate, backwardBtn, bgImage, bottomLineLayout,
          centerLineLayout, favIcon, forwardBtn, listBtn, nextMusicBtn, playFirstLine, playFuncList,
          playLayout, playMusicBtn, playReturnBtn, playSecondLine, playTitleView, playTop,
          playVolBtn, playVolDownBtn, playVolSeekBar, playVolText, playVolUpBtn, prevMusicBtn,
          repeatBtn, seekBarLineLayout, toast);
    }
    // Runs only after a break. getResourceName turns the saved integer into its full
    // package:type/name form for the message, and throws Resources.NotFoundException for an ID the
    // resources do not know. The local String reuses the label's name, which Java allows because
    // labels live in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, with the missing ID in the message, keeps a missing view from surfacing later
    // as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
