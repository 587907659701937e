/*
 * Runs the now-playing screen for the connected device in GlobalData.device_instance, for the
 * play_mode passed in the launch intent. Device updates arrive as broadcasts that
 * msg_device_parser turns into messages on MsgHandler. Its cases either read device_instance
 * fields under the device's shared mutex and redraw views, or pass whole id blocks to the four
 * list panels. Buttons, the progress bar and the volume bar send commands through static TcpPacket
 * calls, and the device's replies come back as further messages. The receiver exists only between
 * onResume and onPause, and disable_msg mutes the handler once the screen starts leaving.
 */
package com.sollerio.controler;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.msg.msg_device_parser;
import com.sollerio.controler.network.NetworkCmd;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.ui.AlbumView;
import com.sollerio.controler.ui.BaiduFileList;
import com.sollerio.controler.ui.BgImageView;
import com.sollerio.controler.ui.BluetoothList;
import com.sollerio.controler.ui.MarqueeTextView;
import com.sollerio.controler.ui.MusicList;
import com.sollerio.controler.ui.ProgressDialog;
import com.sollerio.controler.ui.ProgressSeekBar;
import com.sollerio.controler.ui.RadioList;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.Random;

/**
 * Also acts as the progress bar's listener in the local and baidu modes. Its three callbacks work
 * with update_play_time so a user can drag the bar without device updates pulling it back
 * mid-drag.
 */
public class PlayActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read once from the intent extra "play_mode", with a default of 0, and handed to TcpPacket.
     * It decides the title, the visible buttons and which mode-specific handlers act.
     * play_mode_change compares it with the device's current mode.
     */
    private int play_mode = 0;
    /**
     * Intent extra. When nonzero, radio mode skips the home request, and baidu mode fetches auth
     * info before asking for the switch state.
     */
    private int switch_mode = 0;
    /**
     * Non-null only between onResume and onPause; each resume builds a fresh parser bound to
     * MsgHandler.
     */
    private msg_device_parser device_receiver = null;

    /**
     * The four list panels are created in init_view. They stay null when onCreate returns early
     * for a missing device, which is why onResume and play_mode_change null-check them.
     */
    private BaiduFileList baidu_file_list = null;
    private MusicList music_list = null;
    private RadioList radio_list = null;
    private BluetoothList bluetooth_list = null;

    /**
     * Becomes true only after init_album_size has sized the album area. show_song_info reads it so
     * the center line is never shown over an unsized album.
     */
    private boolean album_info_show = false;
    /**
     * Set by show_song_info. init_album_size honours it when it runs later, after layout.
     */
    private boolean is_show_song_info = true;
    /**
     * The device instance's own lock object. The update methods hold it while reading several
     * device fields, so one redraw sees one consistent set of values from any writer that locks
     * the same object.
     */
    private Object mutex;
    /**
     * At most one dialog is kept here. Every path that shows a new one first dismisses and nulls
     * the old one, and null means nothing is showing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Token for the pending radio home load, where 0 means none is pending. Delayed timer messages
     * carry the token they were posted with and act only while it still matches.
     */
    private int radio_getting_data_id = 0;
    /**
     * Set right before the screen leaves through onBackPressed, so messages still queued in
     * MsgHandler are dropped instead of touching a closing screen. onCreate resets it.
     */
    private boolean disable_msg = false;

    /**
     * Bound to the main looper, so every case runs on the UI thread and may touch views. Messages
     * come from the broadcast parser, from the list panels (which are given this handler) and from
     * this class's own posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler MsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (disable_msg)
                return;

            switch (msg.what) {
                case MsgType.device_message.vol_update:
                    update_vol_info();
                    break;

                case MsgType.device_message.play_info_update:
                    update_play_info();
                    break;

                case MsgType.device_message.play_state_update:
                    update_play_state();
                    break;

                case MsgType.device_message.album_pic_update:
                    update_album_image();
                    break;

                case MsgType.device_message.device_state_update:
                    update_device_state();
                    break;

                // The device connection thread has ended. The dialog is dismissed before finish so
                // it does not outlive its window.
                case MsgType.device_message.tcp_thread_exit:
                    util.LogInfo("play activity finish");
                    if (progressDialog != null) progressDialog.dismiss();
                    finish();
                    break;

                // Success and failure share one handler, which tells them apart by msg.what.
                case MsgType.device_message.add_favorite_music_failed:
                case MsgType.device_message.add_favorite_music:
                    add_favorite_music(msg.what);
                    break;

                // The delete result is shown here and also passed to music_list, so an open list
                // can react to the same reply.
                case MsgType.device_message.delete_favorite_music_failed:
                case MsgType.device_message.delete_favorite_music:
                    delete_favorite_music(msg.what);
                    music_list.handleMessage(msg);
                    break;

                case MsgType.device_message.delete_fav_list_failed:
                    show_toast_message(R.string.delete_favorite_list_error);
                    break;

                case MsgType.device_message.add_fav_list_failed:
                    show_toast_message(R.string.add_favorite_list_error);
                    break;

                case MsgType.device_message.rename_fav_list_failed:
                    show_toast_message(R.string.rename_favorite_list_error);
                    break;

                case MsgType.device_message.fav_list_name_repeat:
                    show_toast_message(R.string.favorite_list_name_repeat);
                    break;

                case MsgType.device_message.show_device_msg:
                    show_device_msg(msg);
                    break;

                // The device now plays in some other mode; play_mode_change leaves this screen
                // unless the mode still matches.
                case MsgType.device_message.device_play_mode_change:
                    play_mode_change();
                    break;

                case MsgType.device_message.load_radio_home_failed:
                    load_radio_home_failed();
                    break;

                case MsgType.device_message.load_radio_home_success:
                    load_radio_home_success();
                    break;

                case MsgType.device_message.load_radio_home_timeout:
                    load_radio_home_timeout(msg);
                    break;

                // Posted by get_radio_home, so the radio request and its timers start after
                // onCreate has finished building the views.
                case MsgType.device_message.load_radio_home_start:
                    get_radio_home_run(msg);
                    break;

                // This case and load_radio_home_timeout carry a random_id bundle value and are
                // ignored once the load they belong to is over.
                case MsgType.device_message.load_radio_data_delay_show:
                    load_radio_data_delay_show(msg);
                    break;

                // First step of the baidu login chain, posted from onCreate.
                case MsgType.device_message.start_baidu_auth_check:
                    get_baidu_auth_state();
                    break;

                case MsgType.device_message.update_baidu_auth_mode:
                    update_baidu_auth_state();
                    break;

                case MsgType.device_message.update_baidu_auth_info:
                    update_baidu_auth_info();
                    break;

                case MsgType.device_message.update_player_switch_state:
                    update_switch_state();
                    break;

                // Opens the current mode's list only while the device is stopped.
                case MsgType.device_message.check_list_show:
                    check_music_list_show();
                    break;

                // Ids not matched above are routed by block. Clearing the low 12 bits gives the
                // block base, so each list owns 4096 ids. For example, any id from music_list_type
                // to music_list_type + 0xfff goes to music_list. Ids in no known block are ignored.
                default:
                    // Forward message groups to the list that owns them
                    if( (msg.what & ~0xfff) == MsgType.device_message.music_list_type) {
                        music_list.handleMessage(msg);
                    }
                    else if( (msg.what & ~0xfff) == MsgType.device_message.radio_list_type) {
                        radio_list.handleMessage(msg);
                    }
                    else if( (msg.what & ~0xfff) == MsgType.device_message.bluetooth_list_type) {
                        bluetooth_list.handleMessage(msg);
                    }
                    else if( (msg.what & ~0xfff) == MsgType.device_message.baidu_list_type) {
                        baidu_file_list.handleMessage(msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must come before setContentView, or the platform throws. The window flags
        // give a full-screen view that keeps the display on.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disable_msg = false;

        // Created but not shown here. Every later path dismisses it before creating its own.
        progressDialog = ProgressDialog.createDialog(this);
        // Recreated without a device (e.g. after the process was killed): onResume finishes the
        // screen.
        if (GlobalData.device_instance == null) return;
        // The mutex must be set before init_view, because update_play_info and update_play_state
        // synchronize on it, and synchronizing on null throws NullPointerException.
        mutex = GlobalData.device_instance.mutex;
        play_mode = getIntent().getIntExtra("play_mode", 0);
        switch_mode = getIntent().getIntExtra("switch_mode", 0);
        // The packet layer learns the mode before any command from this screen is sent.
        TcpPacket.TcpPacketSetPlayerMode(play_mode);

        // The layout must be in place before init_view looks up views by id.
        setContentView(R.layout.activity_play);
        init_view();

        // Both startup handshakes only post a message, so they run after onCreate returns.
        if (play_mode == FinalData.player_mode.player_mode_radio) {
            get_radio_home();
        } else if (play_mode == FinalData.player_mode.player_mode_baidu) {
            start_baidu_auth_check();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handler is detached from the parser and the receiver is unregistered, so no device
        // message reaches this screen while it is paused. Any broadcasts missed meanwhile are made
        // up for by onResume's full redraw.
        if (device_receiver != null) {
            device_receiver.clear_hdl();
            unregisterReceiver(device_receiver);
            device_receiver = null;
        }

        util.LogInfo("pause activity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        util.LogInfo("resume activity");

        // A missing device, or one whose thread has stopped, ends the screen. finish only
        // schedules the close, so the device is also marked offline and destroyed, and the return
        // keeps the rest of the method from using it.
        if (GlobalData.device_instance == null || GlobalData.device_instance.check_thread_run() == false) {
            util.LogInfo("play activity finish");
            finish();

            if (GlobalData.device_instance != null) {
                GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                GlobalData.device_instance_destroy();
            }

            return;
        }

        // Clearing the stored track identity and re-enabling time updates means a drag cut short
        // by the pause cannot keep the time display frozen after resume.
        update_play_time = true;
        cur_play_file = "";
        cur_partition_uuid = "";

        // Any open list panel is closed so the screen comes back on the player view.
        if (baidu_file_list != null) {
            baidu_file_list.exit_baidu_list();
        }

        if (music_list != null) {
            music_list.exit_music_list();
        }

        if (radio_list != null) {
            radio_list.exit_radio_list();
        }

        if (bluetooth_list != null) {
            bluetooth_list.exit_bluetooth_list();
        }

        // Broadcasts were not received while paused, so every part of the view is redrawn from the
        // device's current state before listening starts again.
        update_play_info();
        update_play_state();
        update_album_image();
        update_device_state();
        device_receiver = new msg_device_parser(MsgHandler);

        //Register the msg broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FinalData.sys_info.action_name);
        registerReceiver(device_receiver, intentFilter);
    }

    /**
     * Runs when the device reports a mode change. The same mode needs nothing; any other mode
     * closes open lists, mutes the handler and leaves, because every view here was built for the
     * old mode.
     */
    private void play_mode_change() {
        if (play_mode == GlobalData.device_instance.play_mode) {
            return;
        }

        if (baidu_file_list != null) {
            baidu_file_list.exit_baidu_list();
        }

        if (music_list != null) {
            music_list.exit_music_list();
        }

        if (radio_list != null) {
            radio_list.exit_radio_list();
        }

        if (bluetooth_list != null) {
            bluetooth_list.exit_bluetooth_list();
        }

        disable_msg = true;
        super.onBackPressed();
    }

    /**
     * The list panels are built first, since the handler's default branch and several buttons use
     * them. After that, every part of the view is drawn from the device's current state.
     */
    protected void init_view() {
        baidu_file_list = new BaiduFileList(this, MsgHandler);
        music_list = new MusicList(this, MsgHandler);
        radio_list = new RadioList(this, MsgHandler);
        bluetooth_list = new BluetoothList(this, MsgHandler);
        // A status line on the screen, later written by update_switch_state in baidu mode.
        TextView toast_view = findViewById(R.id.toast);
        toast_view.setText("");

        init_title_view();
        init_album_info();
        update_play_info();
        update_play_state();
        update_album_image();
        update_device_state();
        init_vol_view();
        init_btn_view();
    }

    protected void init_title_view() {
        ImageButton return_button = findViewById(R.id.play_return_btn);
        TextView title_view = findViewById(R.id.play_title_view);
        // Modes not listed give a null title, and setText(null) leaves the title empty.
        String title = play_mode == FinalData.player_mode.player_mode_local ? getString(R.string.local_music) :
                play_mode == FinalData.player_mode.player_mode_dlna ? getString(R.string.dlna_music) :
                 play_mode == FinalData.player_mode.player_mode_airplay ? getString(R.string.airplay_music) :
                  play_mode == FinalData.player_mode.player_mode_roon ? getString(R.string.roon_music) :
                   play_mode == FinalData.player_mode.player_mode_radio ? getString(R.string.radio_music) :
                    play_mode == FinalData.player_mode.player_mode_bluetooth ? getString(R.string.bluetooth_music) :
                     play_mode == FinalData.player_mode.player_mode_baidu ? getString(R.string.baidu_pan) :
                      play_mode == FinalData.player_mode.player_mode_tidal ? getString(R.string.tidal_connect) :
                       null;

        title_view.setText(title);
        // Leaving by the return button mutes the handler first, so queued messages are not handled
        // during the close.
        return_button.setOnClickListener( v ->
        {
            disable_msg = true;
            super.onBackPressed();
        });
    }

    /**
     * Without a DAC on the device, all volume controls are hidden and no listeners are attached,
     * so the controls stay inert.
     */
    protected void init_vol_view() {
        SeekBar volume_bar = findViewById(R.id.play_vol_seek_bar);
        TextView volume_text = findViewById(R.id.play_vol_text);
        ImageButton mute_button = findViewById(R.id.play_vol_btn);
        ImageButton vol_up_button = findViewById(R.id.play_vol_up_btn);
        ImageButton vol_down_button = findViewById(R.id.play_vol_down_btn);

        if (!GlobalData.device_instance.has_dac) {
            volume_bar.setVisibility(View.INVISIBLE);
            volume_text.setVisibility(View.INVISIBLE);
            mute_button.setVisibility(View.INVISIBLE);
            vol_up_button.setVisibility(View.INVISIBLE);
            vol_down_button.setVisibility(View.INVISIBLE);
            return;
        } else {
            volume_bar.setVisibility(View.VISIBLE);
            volume_text.setVisibility(View.VISIBLE);
            mute_button.setVisibility(View.VISIBLE);
            vol_up_button.setVisibility(View.VISIBLE);
            vol_down_button.setVisibility(View.VISIBLE);
        }

        update_vol_info();
        // The number follows the thumb during a drag, but the device receives one SetVolValue,
        // when the finger lifts, rather than one per step.
        volume_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volume_text.setText(String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GlobalData.device_instance.SetVolValue((byte) seekBar.getProgress());
            }
        });

        // Toggles the device mute state between 1 and 0, then redraws colours and icon from
        // device_instance at once; a later vol_update message redraws them again.
        mute_button.setOnClickListener( v -> {
            if (GlobalData.device_instance.mute == 1) {
                GlobalData.device_instance.SetMute((byte) 0);
            } else {
                GlobalData.device_instance.SetMute((byte) 1);
            }
            update_vol_info();
        });

        // Steps from the device's stored volume, not from the bar, and stops at 100. For example,
        // a volume of 42 sends 43, and the text and bar show 43 without waiting for the device's
        // reply.
        vol_up_button.setOnClickListener( v -> {
            byte vol = GlobalData.device_instance.vol;
            byte temp_vol;

            if (vol >= 100)
                return;

            temp_vol = (byte) (vol + 1);
            util.LogInfo("vol:" + temp_vol);
            GlobalData.device_instance.SetVolValue(temp_vol);
            volume_text.setText(String.format("%d", temp_vol));
            volume_bar.setProgress(temp_vol);
        });

        // Mirror of the up button, stopping at 0. A volume of 1 sends 0 and shows 0.
        vol_down_button.setOnClickListener( v -> {
            byte vol = GlobalData.device_instance.vol;
            byte temp_vol;

            if (vol <= 0)
                return;

            temp_vol = (byte) (vol - 1);
            util.LogInfo("vol:" + temp_vol);
            GlobalData.device_instance.SetVolValue(temp_vol);
            volume_text.setText(String.format("%d", temp_vol));
            volume_bar.setProgress(temp_vol);
        });
    }

    /**
     * The album stays hidden until it can be sized. The post runs init_album_size after layout,
     * when the measured bounds it reads are real.
     */
    protected void init_album_info() {
        AlbumView album_view = findViewById(R.id.album_module);
        View center_line_view = findViewById(R.id.center_line_layout);
        View play_layout_view = findViewById(R.id.play_layout);

        album_view.setVisibility(View.INVISIBLE);
        center_line_view.setVisibility(View.INVISIBLE);
        album_info_show = false;

        play_layout_view.post(() -> init_album_size());
    }

    /**
     * Makes the album area as tall as it is wide, clamped to the space between the top bar and the
     * seek bar line, leaving room for the center line and a margin. For example, top 200 and
     * bottom 1400 give 1200. With a 300 center line, a margin of 45 and a width of 1000, the sum
     * is 1345 > 1200, so the height becomes 1200 - 300 - 45 = 855.
     */
    protected void init_album_size() {
        AlbumView album_view = findViewById(R.id.album_module);
        View play_top_view = findViewById(R.id.play_top);
        View seek_bar_line_view = findViewById(R.id.seek_bar_line_layout);
        View center_line_view = findViewById(R.id.center_line_layout);
        View album_part_view = findViewById(R.id.album_part);

        int top = play_top_view.getBottom();
        int bottom = seek_bar_line_view.getTop();
        int center_line_layout_height = center_line_view.getHeight();
        int album_part_height = album_part_view.getWidth();
        // Fifteen density-independent pixels in real pixels, rounded by adding 0.5 before
        // truncation. At density 3 that is (int)45.5 = 45.
        int margin = (int)(15 * getResources().getDisplayMetrics().density + 0.5);
        int total_height = bottom - top;

        if (album_part_height + center_line_layout_height + margin > total_height) {
            album_part_height = total_height - center_line_layout_height - margin;
        }

        ViewGroup.LayoutParams layoutParams = album_part_view.getLayoutParams();
        layoutParams.height = album_part_height;
        album_part_view.setLayoutParams(layoutParams);
        album_view.setVisibility(View.VISIBLE);
        // The center line appears only if song info is currently meant to be shown.
        if (is_show_song_info)
            center_line_view.setVisibility(View.VISIBLE);
        album_info_show = true;
    }

    /**
     * Sets, per mode, which transport buttons are visible and what they send. Modes without a
     * branch hide them all and attach no listeners. The progress bar gets this class as its
     * listener only in the local and baidu modes.
     */
    protected void init_btn_view() {
        ImageButton play_button = findViewById(R.id.play_music_btn);
        ImageButton forward_button = findViewById(R.id.forward_btn);
        ImageButton backward_button = findViewById(R.id.backward_btn);
        ImageButton prev_button = findViewById(R.id.prev_music_btn);
        ImageButton next_button = findViewById(R.id.next_music_btn);
        ImageButton repeat_button = findViewById(R.id.repeat_btn);
        ImageButton list_button = findViewById(R.id.list_btn);
        ImageButton fav_button = findViewById(R.id.fav_icon);
        ProgressSeekBar progress_bar = findViewById(R.id.audio_progress);

        if (play_mode == FinalData.player_mode.player_mode_local) {
            play_button.setVisibility(View.VISIBLE);
            forward_button.setVisibility(View.VISIBLE);
            backward_button.setVisibility(View.VISIBLE);
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            repeat_button.setVisibility(View.VISIBLE);
            list_button.setVisibility(View.VISIBLE);
            fav_button.setVisibility(View.VISIBLE);

            // Transport commands are ignored while play_status is 0, which the redraw code treats
            // as stopped.
            play_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDevicePause();
            });

            forward_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDeviceForward();
            });

            backward_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDeviceBackward();
            });

            prev_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDevicePrev();
            });

            next_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDeviceNext();
            });

            // Sent in any state; the new repeat icon arrives through the device_state_update
            // message.
            repeat_button.setOnClickListener(v -> {
                TcpPacket.TcpPacketSetDeviceRepeat();
            });

            list_button.setOnClickListener(v -> {
                music_list.show();
            });

            fav_button.setOnClickListener( v -> {
                click_fav_button();
            });

            // Seeking in this mode goes through onStartTrackingTouch and onStopTrackingTouch
            // below.
            progress_bar.setOnSeekBarChangeListener(this);
        } else if (play_mode == FinalData.player_mode.player_mode_baidu) {
            play_button.setVisibility(View.VISIBLE);
            forward_button.setVisibility(View.VISIBLE);
            backward_button.setVisibility(View.VISIBLE);
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            repeat_button.setVisibility(View.VISIBLE);
            list_button.setVisibility(View.VISIBLE);
            // Favourites are not offered in this mode, so the favourite button is hidden.
            fav_button.setVisibility(View.INVISIBLE);

            play_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDevicePause();
            });

            forward_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDeviceForward();
            });

            backward_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDeviceBackward();
            });

            prev_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDevicePrev();
            });

            next_button.setOnClickListener(v -> {
                if (GlobalData.device_instance.play_status == 0)
                    return;

                TcpPacket.TcpPacketSetDeviceNext();
            });

            repeat_button.setOnClickListener(v -> {
                TcpPacket.TcpPacketSetDeviceRepeat();
            });

            list_button.setOnClickListener(v -> {
                baidu_file_list.show();
            });

            progress_bar.setOnSeekBarChangeListener(this);
        } else if (play_mode == FinalData.player_mode.player_mode_radio) {
            // Radio mode hides transport controls and reuses the favourite button, drawn with the
            // list icon by update_play_info, to open the station list.
            play_button.setVisibility(View.INVISIBLE);
            forward_button.setVisibility(View.INVISIBLE);
            backward_button.setVisibility(View.INVISIBLE);
            prev_button.setVisibility(View.INVISIBLE);
            next_button.setVisibility(View.INVISIBLE);
            repeat_button.setVisibility(View.INVISIBLE);
            list_button.setVisibility(View.INVISIBLE);
            fav_button.setVisibility(View.VISIBLE);

            fav_button.setOnClickListener( v -> {
                radio_list.show();
            });
        } else if (play_mode == FinalData.player_mode.player_mode_bluetooth) {
            // An all-zero address means no source device is connected, so the three Bluetooth
            // commands are sent only when the device address differs from it. The favourite button
            // opens the Bluetooth device list.
            byte[] zero_address = { 0, 0, 0, 0, 0, 0};

            play_button.setVisibility(View.VISIBLE);
            forward_button.setVisibility(View.INVISIBLE);
            backward_button.setVisibility(View.INVISIBLE);
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            repeat_button.setVisibility(View.INVISIBLE);
            list_button.setVisibility(View.INVISIBLE);
            fav_button.setVisibility(View.VISIBLE);

            fav_button.setOnClickListener( v -> {
                bluetooth_list.show();
            });

            play_button.setOnClickListener(v -> {
                if (!util.CompareByteData(zero_address, 0,
                        GlobalData.device_instance.bluetooth_play_device_address, 0, 6))
                    TcpPacket.TcpPacketSetBluetoothPlayPause();
            });

            prev_button.setOnClickListener(v -> {
                if (!util.CompareByteData(zero_address, 0,
                        GlobalData.device_instance.bluetooth_play_device_address, 0, 6))
                    TcpPacket.TcpPacketSetBluetoothPlayPrev();
            });

            next_button.setOnClickListener(v -> {
                if (!util.CompareByteData(zero_address, 0,
                        GlobalData.device_instance.bluetooth_play_device_address, 0, 6))
                    TcpPacket.TcpPacketSetBluetoothPlayNext();
            });
        } else {
            play_button.setVisibility(View.INVISIBLE);
            forward_button.setVisibility(View.INVISIBLE);
            backward_button.setVisibility(View.INVISIBLE);
            prev_button.setVisibility(View.INVISIBLE);
            next_button.setVisibility(View.INVISIBLE);
            repeat_button.setVisibility(View.INVISIBLE);
            list_button.setVisibility(View.INVISIBLE);
            fav_button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the title, artist, format and favourite icon from device state. In radio mode, while
     * playing, the artist line is left alone here, because update_radio_play_state writes it as a
     * status line.
     */
    protected void update_play_info() {
        MarqueeTextView title_view = findViewById(R.id.audio_title);
        TextView artist_view = findViewById(R.id.audio_artis);
        TextView type_view = findViewById(R.id.audio_type);
        TextView sample_rate_view = findViewById(R.id.auido_sample_rate);
        TextView bit_size_view = findViewById(R.id.audio_bit_size);
        ImageButton fav_button = findViewById(R.id.fav_icon);

        synchronized (mutex) {
            if (play_mode == FinalData.player_mode.player_mode_radio) {
                if (GlobalData.device_instance.play_status == 0) {
                    title_view.setText(getString(R.string.player_stop));
                    artist_view.setText("");
                    type_view.setText("");
                    sample_rate_view.setText("");
                    bit_size_view.setText("");
                } else {
                    title_view.setText(GlobalData.device_instance.file_title);
                    type_view.setText(GlobalData.device_instance.get_file_type_string());
                    sample_rate_view.setText(GlobalData.device_instance.get_sample_rate_string());
                    bit_size_view.setText(GlobalData.device_instance.get_bit_info_string());
                }

                // In radio mode the favourite button opens the station list, so it always shows
                // the list icon.
                fav_button.setBackgroundResource(R.drawable.music_list);
            } else {
                // Outside radio mode the screen counts as stopped when play_status is 0 and, in
                // Bluetooth mode, also when no source address is set.
                set_bluetooth_title();
                if (GlobalData.device_instance.play_status == 0 && check_bluetooth_stop_state()) {
                    title_view.setText(getString(R.string.player_stop));
                    artist_view.setText("");
                    type_view.setText("");
                    sample_rate_view.setText("");
                    bit_size_view.setText("");
                } else {
                    title_view.setText(GlobalData.device_instance.file_title);
                    // Builds "artist - album", or either part alone, or null when both are
                    // missing, and null leaves the view empty. For example, artist "A" with album
                    // "B" gives "A - B".
                    String msg = null;
                    if (GlobalData.device_instance.file_artist != null) {
                        msg = new String(GlobalData.device_instance.file_artist);
                    }

                    if (GlobalData.device_instance.file_album != null) {
                        if (msg != null) {
                            msg += " - " + GlobalData.device_instance.file_album;
                        } else {
                            msg = new String(GlobalData.device_instance.file_album);
                        }
                    }

                    artist_view.setText(msg);
                    type_view.setText(GlobalData.device_instance.get_file_type_string());
                    // In roon mode the sample-rate slot is blanked and the sample-rate string is
                    // shown in the bit-size slot instead.
                    if (play_mode == FinalData.player_mode.player_mode_roon) {
                        sample_rate_view.setText("");
                        bit_size_view.setText(GlobalData.device_instance.get_sample_rate_string());
                    } else {
                        sample_rate_view.setText(GlobalData.device_instance.get_sample_rate_string());
                        bit_size_view.setText(GlobalData.device_instance.get_bit_info_string());
                    }
                }

                if (play_mode == FinalData.player_mode.player_mode_bluetooth) {
                    fav_button.setBackgroundResource(R.drawable.music_list);
                } else {
                    // The icon follows the same cases click_fav_button acts on. It is cleared when
                    // stopped or when check_cd_rom_uuid accepts the partition, filled for a
                    // playlist item or a known favourite, and drawn as an outline otherwise.
                    if (GlobalData.device_instance.play_status == 0 ||
                            GlobalData.device_instance.check_cd_rom_uuid(GlobalData.device_instance.partition_uuid)) {
                        fav_button.setBackground(null);
                    } else if (GlobalData.device_instance.is_play_list == 1) {
                        fav_button.setBackgroundResource(R.drawable.icon_favorite_select1);
                    } else if (GlobalData.device_instance.is_fav) {
                        fav_button.setBackgroundResource(R.drawable.icon_favorite_select1);
                    } else {
                        fav_button.setBackgroundResource(R.drawable.icon_favorite1);
                    }
                }
            }
        }
    }

    /**
     * False only while the user drags the progress bar. While false, device updates leave the
     * current time and bar position alone. A track change, a duration change, the end of the drag
     * or onResume sets it back to true.
     */
    private boolean update_play_time = true;
    /**
     * The path and partition last seen by update_play_state, used to detect a track change.
     */
    private String cur_play_file = "";
    private String cur_partition_uuid = "";
    /**
     * Redraws time, progress, the play icon and the album animation. Roon and radio get no
     * progress bar. Seeking by touch is enabled only where the device can honour it.
     */
    protected void update_play_state() {
        TextView cur_time_view = findViewById(R.id.audio_cur_time);
        TextView total_time_view = findViewById(R.id.audio_total_time);
        ProgressSeekBar progress_bar = findViewById(R.id.audio_progress);
        int current_time = 0;
        int total_time = 0;
        ImageButton play_button = findViewById(R.id.play_music_btn);
        String current_play_time = "";
        String total_play_time = "";

        synchronized (mutex) {
            if (play_mode == FinalData.player_mode.player_mode_roon || play_mode == FinalData.player_mode.player_mode_radio) {
                util.LogInfo("radio mode");
                cur_time_view.setText("");
                total_time_view.setText("");
                progress_bar.setVisibility(View.INVISIBLE);
                progress_bar.set_touch_enable(false);

                if (play_mode == FinalData.player_mode.player_mode_radio)
                    update_radio_play_state();
            } else {
                progress_bar.setVisibility(View.VISIBLE);

                // Stopped outside Bluetooth mode resets both times to 00:00 and locks the bar.
                // Bluetooth keeps showing times even with play_status 0.
                if (GlobalData.device_instance.play_status == 0 && play_mode != FinalData.player_mode.player_mode_bluetooth) {
                    cur_time_view.setText("00:00");
                    total_time_view.setText("00:00");
                    progress_bar.setProgress(0);
                    progress_bar.set_touch_enable(false);
                } else {

                    // Seeking by touch is allowed only in modes 0 and 6, and only when the device
                    // reports support for support_touch_enable.
                    if (play_mode == FinalData.player_mode.player_mode_local || play_mode == FinalData.player_mode.player_mode_baidu) {
                        if (GlobalData.device_instance.check_support_func(FinalData.func_list.support_touch_enable))
                            progress_bar.set_touch_enable(true);
                        else
                            progress_bar.set_touch_enable(false);
                    } else {
                        progress_bar.set_touch_enable(false);
                    }

                    // A new path or partition ends any drag in progress, so the new track's time
                    // shows at once, and the identity is stored for the next comparison.
                    if (util.CompareStringData(cur_play_file, GlobalData.device_instance.file_path) == false ||
                        util.CompareStringData(cur_partition_uuid, GlobalData.device_instance.partition_uuid) == false) {
                        cur_play_file = GlobalData.device_instance.file_path;
                        cur_partition_uuid = GlobalData.device_instance.partition_uuid;

                        if (update_play_time == false) {
                            update_play_time = true;
                        }
                    }

                    // Minutes are not capped at 59. For example, play_time 125 shows "02:05", and
                    // 3725 shows "62:05".
                    if (update_play_time) {
                        int m = GlobalData.device_instance.play_time / 60;
                        int s = GlobalData.device_instance.play_time % 60;
                        current_play_time = String.format("%02d:%02d", m, s);
                        cur_time_view.setText(current_play_time);
                    }

                    // A length of 3600 seconds or more leaves the total time blank. For example,
                    // 3599 shows "59:59".
                    if (GlobalData.device_instance.total_time < 3600) {
                        int m = GlobalData.device_instance.total_time / 60;
                        int s = GlobalData.device_instance.total_time % 60;
                        total_play_time = String.format("%02d:%02d", m, s);
                    }

                    total_time_view.setText(total_play_time);

                    // A changed length also ends any drag, and the new maximum is set before
                    // setProgress so the position is not clamped to the old range.
                    if (progress_bar.getMax() != GlobalData.device_instance.total_time) {
                        if (update_play_time == false)
                            update_play_time = true;

                        progress_bar.setMax(GlobalData.device_instance.total_time);
                    }

                    total_time = GlobalData.device_instance.total_time;
                    // With an unknown length of 0 the bar is held at 0 rather than given the play
                    // time.
                    if (total_time != 0)
                        current_time = GlobalData.device_instance.play_time;

                    if (update_play_time)
                        progress_bar.setProgress(current_time);
                }
            }

            // Only status 1 counts as playing and shows the pause icon; every other status shows
            // the play icon.
            if (GlobalData.device_instance.play_status == 1) {
                play_button.setBackgroundResource(R.drawable.pause);
            } else {
                play_button.setBackgroundResource(R.drawable.play);
            }

            update_album_view();
        }
    }

    /**
     * Starts or pauses the album animation to match get_album_view_state.
     */
    private void update_album_view() {
        AlbumView album_view = findViewById(R.id.album_module);
        boolean update_state = get_album_view_state();
        if (update_state)
            album_view.start();
        else {
            album_view.pause();
        }
    }

    /**
     * True only while play_status is 1. In baidu mode it is also false during switch states 1 and
     * 2, which update_switch_state shows as caching and searching.
     */
    public Boolean get_album_view_state() {
        if (GlobalData.device_instance.play_status != 1) {
            return false;
        }

        if (play_mode == FinalData.player_mode.player_mode_baidu) {
            if (GlobalData.device_instance.player_switch_state == 1 ||
                    GlobalData.device_instance.player_switch_state == 2) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * Writes the radio status line into the artist view, with the time split into hours, minutes
     * and seconds. For example, 3725 s gives 01:02:05 after the playing or paused label. Status 3
     * shows connecting with no time, status 4 shows caching with a time unless the time is 0, and
     * other statuses leave the line empty. It is called while update_play_state already holds the
     * mutex, and Java monitors allow that re-entry.
     */
    private void update_radio_play_state() {
        MarqueeTextView title_view = findViewById(R.id.audio_title);
        TextView artist_view = findViewById(R.id.audio_artis);

        synchronized (mutex) {
            if (GlobalData.device_instance.play_status == 0) {
                title_view.setText(getString(R.string.player_stop));
                artist_view.setText("");
            } else {
                int h, m , s;
                String msg;

                h = GlobalData.device_instance.play_time / 3600;
                m = (GlobalData.device_instance.play_time % 3600) / 60;
                s = (GlobalData.device_instance.play_time) % 60;

                if (GlobalData.device_instance.play_status == 1) { //play status
                    msg = String.format("%s %02d:%02d:%02d", getString(R.string.playing), h, m, s);
                } else if (GlobalData.device_instance.play_status == 2) {
                    msg = String.format("%s %02d:%02d:%02d", getString(R.string.pause), h, m, s);
                } else if (GlobalData.device_instance.play_status == 3) {
                    msg = String.format("%s", getString(R.string.connecting));
                } else if (GlobalData.device_instance.play_status == 4) {
                    if (GlobalData.device_instance.play_time == 0)
                        msg = String.format("%s", getString(R.string.caching));
                    else
                        msg = String.format("%s %02d:%02d:%02d", getString(R.string.caching), h, m, s);
                } else {
                    msg = "";
                }

                artist_view.setText(msg);
            }
        }
    }

    /**
     * Flags the album and background views to reload their images. The background is told whether
     * radio mode is active.
     */
    protected void update_album_image() {
        AlbumView album_view = findViewById(R.id.album_module);
        BgImageView bg_view = findViewById(R.id.bg_image);

        util.LogInfo("update_album_image");
        album_view.set_update();
        bg_view.set_update( play_mode == FinalData.player_mode.player_mode_radio );
    }

    /**
     * Repeat modes 1, 2 and 3 get their own icons, and any other value shows the loop icon.
     */
    protected void update_device_state() {
        ImageButton repeat_button = findViewById(R.id.repeat_btn);
        int repeat_icon = R.drawable.repeat_loop;

        switch ( GlobalData.device_instance.repeat_mod) {
            case 1:
                repeat_icon = R.drawable.repeat_random;
                break;

            case 2:
                repeat_icon = R.drawable.repeat_signal;
                break;

            case 3:
                repeat_icon = R.drawable.repeat_dir;
                break;

            default:
                break;
        }

        repeat_button.setBackgroundResource(repeat_icon);
    }

    /**
     * Redraws the volume number and bar from the device. The number turns red when muted and white
     * otherwise. Tint lists exist only from API 21, so older systems keep the bar's default
     * colours.
     */
    public void update_vol_info() {
        SeekBar volume_bar = findViewById(R.id.play_vol_seek_bar);
        TextView volume_text = findViewById(R.id.play_vol_text);
        ImageButton mute_button = findViewById(R.id.play_vol_btn);

        if (GlobalData.device_instance.mute == 1) {
            mute_button.setBackgroundResource(R.drawable.mute);
            volume_text.setTextColor(getResources().getColor(R.color.red));
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                volume_bar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                volume_bar.setThumbTintList(ColorStateList.valueOf(Color.RED));
            }
        } else {
            mute_button.setBackgroundResource(R.drawable.volume);
            volume_text.setTextColor(getResources().getColor(R.color.white));
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                volume_bar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                volume_bar.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }

        // The byte volume prints through %d as a plain decimal number.
        volume_text.setText(String.format("%d", GlobalData.device_instance.vol));
        volume_bar.setProgress(GlobalData.device_instance.vol);
    }

    protected void show_toast_message(int res_id) {
        Toast.makeText(this, getString(res_id), Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing while stopped. A playlist item is removed by list and entry id, and a known
     * favourite is removed by partition and path. Otherwise the track is added: straight to the
     * only list if there is one, through a chooser if there are several, or with list id -1 when
     * there are no lists and the device supports support_favorite.
     */
    protected void click_fav_button() {
        if (GlobalData.device_instance.play_status == 0) {
            return;
        }

        if (GlobalData.device_instance.is_play_list == 1) { //music list mode
            TcpPacket.TcpPacketGetDelFavoriteMusicId(GlobalData.device_instance.cur_fav_list_id, GlobalData.device_instance.cur_fav_list_play_id);
        } else if (GlobalData.device_instance.is_fav) { //is favorite music
            TcpPacket.TcpPacketGetDelFavoriteMusic(-1, GlobalData.device_instance.partition_uuid, GlobalData.device_instance.file_path);
        } else {
            // Replies come back as add_favorite_music or delete_favorite_music messages, and their
            // handlers request fresh play parameters so is_fav and the icon update.
            if (GlobalData.device_instance.favorite_list != null) {
                if (GlobalData.device_instance.favorite_list.length == 1) {
                    TcpPacket.TcpPacketGetAddFavoriteMusic(GlobalData.device_instance.favorite_list[0].favorite_id, GlobalData.device_instance.partition_uuid, GlobalData.device_instance.file_path);
                } else {
                    show_favorite_list_select();
                }
            } else {
                if (GlobalData.device_instance.check_support_func(FinalData.func_list.support_favorite))
                    TcpPacket.TcpPacketGetAddFavoriteMusic(-1, GlobalData.device_instance.partition_uuid, GlobalData.device_instance.file_path);
            }
        }
    }

    /**
     * Offers the device's favourite lists by name with the first one preselected. The path and
     * partition are captured when the dialog opens, so OK adds the track that was playing then,
     * even if playback has moved on.
     */
    protected void show_favorite_list_select() {
        int[] fav_list_id = null;
        String[] favorite_items = null;
        String uuid = GlobalData.device_instance.partition_uuid;
        String music_list_path = GlobalData.device_instance.file_path;

        favorite_items = new String[GlobalData.device_instance.favorite_list.length];
        fav_list_id = new int[1];
        fav_list_id[0] = -1;

        for (int i = 0; i < GlobalData.device_instance.favorite_list.length; i++) {
            favorite_items[i] = GlobalData.device_instance.favorite_list[i].favorite_list_name;
        }
        fav_list_id[0] = GlobalData.device_instance.favorite_list[0].favorite_id;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.select_favorite_music_list));
        // A one-element array holds the choice, because the lambdas can only capture effectively
        // final locals but still need to change the selected id.
        int[] selected_id = fav_list_id;
        dialog.setSingleChoiceItems(favorite_items, 0, (chooser, which) -> {
            selected_id[0] = GlobalData.device_instance.favorite_list[which].favorite_id;
        });
        dialog.setPositiveButton(getString(R.string.string_ok), (chooser, which) -> {
            TcpPacket.TcpPacketGetAddFavoriteMusic(selected_id[0], uuid, music_list_path);
        });

        dialog.create();
        dialog.show();
    }

    /**
     * After the toast, the device is asked for its play parameters again, so the favourite state
     * drawn by update_play_info catches up with the deletion.
     */
    protected void delete_favorite_music(int what) {
        String msg = null;

        // delete_favorite_music_failed is the failure result. Any other id routed here counts as success.
        if (what == MsgType.device_message.delete_favorite_music_failed) {
            msg = getString(R.string.delete_favorite_music_failed);
        } else {
            msg = getString(R.string.delete_favorite_music_success);
        }

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        TcpPacket.TcpPacketGetPlayParam(); //Update files param
    }

    /**
     * Same result handling for an add: a failure or success toast, then a refresh of the play
     * parameters.
     */
    protected void add_favorite_music(int what) {
        String msg = null;

        if (what == MsgType.device_message.add_favorite_music_failed) {
            msg = getString(R.string.add_favorite_music_failed);
        } else {
            msg = getString(R.string.add_favorite_music_success);
        }

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        TcpPacket.TcpPacketGetPlayParam(); //Update files param
    }

    /**
     * Shows or hides the song detail lines. The center line appears only once the album has been
     * sized. The flag is stored so that a later init_album_size respects the choice.
     */
    public void show_song_info(boolean show) {
        View center_line_view = findViewById(R.id.center_line_layout);
        View bottom_line_view = findViewById(R.id.bottom_line_layout);
        View seek_bar_line_view = findViewById(R.id.seek_bar_line_layout);

        is_show_song_info = show;
        if (show) {
            bottom_line_view.setVisibility(View.VISIBLE);
            seek_bar_line_view.setVisibility(View.VISIBLE);
            if (album_info_show)
                center_line_view.setVisibility(View.VISIBLE);
            else
                center_line_view.setVisibility(View.INVISIBLE);
        } else {
            bottom_line_view.setVisibility(View.INVISIBLE);
            seek_bar_line_view.setVisibility(View.INVISIBLE);
            center_line_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posting instead of calling directly lets the auth check run after onCreate has built the
     * views.
     */
    private void start_baidu_auth_check() {
        MsgHandler.sendEmptyMessage(MsgType.device_message.start_baidu_auth_check);
    }

    /**
     * The reply arrives as update_baidu_auth_mode and is handled by update_baidu_auth_state.
     */
    private void get_baidu_auth_state() {
        if (play_mode != FinalData.player_mode.player_mode_baidu)
            return;

        TcpPacket.TcpPacketGetBaiduAuthMode(); //Get baidu auth mode;
    }

    /**
     * Shows the device's switch progress in the status line, then rechecks the album animation,
     * whose state depends on the same switch value.
     */
    private void update_switch_state() {
        TextView toast_view = findViewById(R.id.toast);

        if (play_mode != FinalData.player_mode.player_mode_baidu)
            return;

        synchronized (mutex) {
            if (GlobalData.device_instance.play_status == 0) {
                toast_view.setText("");
            } else if (GlobalData.device_instance.player_switch_state == 1) {
                toast_view.setText(R.string.switch_caching);
            } else if (GlobalData.device_instance.player_switch_state == 2) {
                toast_view.setText(R.string.switch_search);
            } else {
                toast_view.setText("");
            }

            update_album_view();
        }
    }

    private void update_baidu_auth_state() {
        if (play_mode != FinalData.player_mode.player_mode_baidu)
            return;

        // Any waiting dialog from an earlier auth reply is closed first, so each reply replaces
        // the previous one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Auth modes none and failed count as failure and leave the screen. Login and QR code show
        // a waiting dialog that stays until the next auth reply. Success means logged in. Other
        // values change nothing.
        if (GlobalData.device_instance.baidu_auth_mode == FinalData.baidu_auth_mode.baidu_auth_none ||
                GlobalData.device_instance.baidu_auth_mode == FinalData.baidu_auth_mode.baidu_auth_failed) {
            show_toast_message(R.string.baidu_login_failed);
            disable_msg = true;
            super.onBackPressed();
        } else if (GlobalData.device_instance.baidu_auth_mode == FinalData.baidu_auth_mode.baidu_auth_login) {
            progressDialog = ProgressDialog.createDialog(this);
            progressDialog.setMessage(getString(R.string.baidu_logining));
            progressDialog.show();
        } else if (GlobalData.device_instance.baidu_auth_mode == FinalData.baidu_auth_mode.baidu_auth_qrcode) {
            progressDialog = ProgressDialog.createDialog(this);
            progressDialog.setMessage(getString(R.string.baidu_login_qrcode));
            progressDialog.show();
        } else if (GlobalData.device_instance.baidu_auth_mode == FinalData.baidu_auth_mode.baidu_auth_success) {
            // From here the chain ends with a switch-state request. A nonzero switch_mode first
            // fetches the account info, and update_baidu_auth_info then sends the same request.
            if (switch_mode != 0) {
                TcpPacket.TcpPacketGetBaiduAuthInfo();
            } else {
                TcpPacket.TcpPacketGetPlayerSwitchState();
            }
        }
    }

    /**
     * Closes the login dialog and, when baidu_vip_state is not 2, toasts the account name with a
     * speed-limit note. In every case it then asks for the player switch state.
     */
    private void update_baidu_auth_info() {
        if (play_mode != FinalData.player_mode.player_mode_baidu)
            return;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        String msg = GlobalData.device_instance.baidu_auth_name + " " + getString(R.string.login_success);
        if (GlobalData.device_instance.baidu_vip_state != 2) {
            msg += ", " + getString(R.string.baidu_limit_speed);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }

        TcpPacket.TcpPacketGetPlayerSwitchState();
    }

    /**
     * Posts the start message with an empty bundle; the real work happens in get_radio_home_run.
     */
    private void get_radio_home() {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        msg.what = MsgType.device_message.load_radio_home_start;
        msg.setData(bundle);
        MsgHandler.sendMessage(msg);
    }

    /**
     * Starts a radio home load under a new nonzero token, since 0 means no load is pending, so a
     * zero draw is rerolled. The request itself is sent only when switch_mode is 0, but both
     * timers are armed either way. After 1 s a waiting dialog appears, and after 5 s the load
     * fails and the screen closes, unless load_radio_home_success clears the token first.
     */
    private void get_radio_home_run(Message msg) {
        Random random;

        if (play_mode != FinalData.player_mode.player_mode_radio)
            return;

        random = new Random(System.currentTimeMillis());
        radio_getting_data_id = random.nextInt();
        while (radio_getting_data_id == 0) {
            radio_getting_data_id = random.nextInt();
        }
        util.LogInfo(String.format("start:%d :%d", switch_mode, radio_getting_data_id));
        if (switch_mode == 0)
            TcpPacket.TcpPacketGetRadioHome();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        send_radio_delay_msg(MsgType.device_message.load_radio_data_delay_show, 1000);
        send_radio_delay_msg(MsgType.device_message.load_radio_home_timeout, 5000);
    }

    /**
     * Clearing the token makes both pending timers do nothing when they fire, and any waiting
     * dialog is closed.
     */
    private void load_radio_home_success() {
        util.LogInfo("load_radio_home_success");
        if (play_mode != FinalData.player_mode.player_mode_radio)
            return;

        radio_getting_data_id = 0;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Acts only if the posted token still matches. For example, if a load started with 12345 and
     * success has since set the token to 0, the timeout carrying 12345 is ignored.
     */
    private void load_radio_home_timeout(Message msg) {
        int random_id = 0;
        if (play_mode != FinalData.player_mode.player_mode_radio)
            return;

        random_id = msg.getData().getInt("random_id");
        util.LogInfo(String.format("timeout:%d :%d", random_id, radio_getting_data_id));
        if (random_id != radio_getting_data_id) {
            return;
        }

        load_radio_home_failed();
    }

    /**
     * Reached from the device's failure message or from a matching timeout. It closes the dialog,
     * toasts, mutes the handler and leaves the screen.
     */
    private void load_radio_home_failed() {
        if (play_mode != FinalData.player_mode.player_mode_radio)
            return;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        show_toast_message(R.string.get_data_failed);
        disable_msg = true;
        super.onBackPressed();
    }

    /**
     * Stamps the token current at posting time into the message, so the receiving method can tell
     * a stale timer from the live one.
     */
    private void send_radio_delay_msg(int msg_id, int delay) {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        msg.what = msg_id;
        bundle.putInt("random_id", radio_getting_data_id);
        msg.setData(bundle);
        MsgHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Shows the getting-data dialog only if the same load is still pending one second later, so
     * fast replies never flash a dialog.
     */
    private void load_radio_data_delay_show(Message msg) {
        int random_id = 0;
        if (play_mode != FinalData.player_mode.player_mode_radio)
            return;

        random_id = msg.getData().getInt("random_id");
        if (random_id != radio_getting_data_id)
            return;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = ProgressDialog.createDialog(this);
        progressDialog.setMessage(getString(R.string.getting_data));
        progressDialog.show();
    }

    /**
     * In Bluetooth mode the title is the source device name if non-empty, otherwise its address in
     * hex if set and not all zero, otherwise the default Bluetooth label. %02X prints negative
     * bytes unsigned, so -1 shows as FF.
     */
    private void set_bluetooth_title() {
        TextView title_view = findViewById(R.id.play_title_view);
        byte[] zero_address = { 0, 0, 0, 0, 0, 0};
        if (play_mode != FinalData.player_mode.player_mode_bluetooth)
            return;

        byte[] bt_addr = GlobalData.device_instance.bluetooth_play_device_address;
        String msg = (GlobalData.device_instance.bluetooth_play_device_name != null &&
                        GlobalData.device_instance.bluetooth_play_device_name.length() > 0) ?
                GlobalData.device_instance.bluetooth_play_device_name :
                (bt_addr != null && util.CompareByteData(zero_address, 0, bt_addr, 0, 6) == false) ?
                        String.format("%02X:%02X:%02X:%02X:%02X:%02X", bt_addr[0], bt_addr[1], bt_addr[2], bt_addr[3], bt_addr[4], bt_addr[5]) :
                        getString(R.string.bluetooth_music);

        title_view.setText(msg);
    }

    /**
     * Outside Bluetooth mode it returns true, so play_status alone decides "stopped". In Bluetooth
     * mode the screen counts as stopped only when no source address is set.
     */
    private boolean check_bluetooth_stop_state() {
        if (play_mode != FinalData.player_mode.player_mode_bluetooth)
            return true;

        return GlobalData.device_instance.check_bluetooth_address_is_zero();
    }

    /**
     * Maps the bundle's msg_id to a toast text. Unknown ids keep the -1 sentinel and show nothing.
     */
    private void show_device_msg(Message msg) {
        int msg_id = 0;
        int res_id = -1;

        msg_id = msg.getData().getInt("msg_id");
        switch (msg_id) {
            case NetworkCmd.device_msg_type.device_play_error:
                res_id = R.string.play_error;
                break;

            case NetworkCmd.device_msg_type.bluetooth_init_failed:
                res_id = R.string.start_bluetooth_service_failed;
                break;

            case NetworkCmd.device_msg_type.bluetooth_not_find_adapter:
                res_id = R.string.not_detect_bluetooth_adapter;
                break;

            default:
                break;
        }

        if (res_id < 0)
            return;

        show_toast_message(res_id);
    }

    /**
     * Posts check_list_show, so the check runs on the handler like every other update.
     */
    private void send_check_list_msg() {
        MsgHandler.sendEmptyMessage(MsgType.device_message.check_list_show);
    }

    /**
     * When nothing is playing, opens the list for the local, radio or baidu mode so the user can
     * pick something. Other modes do nothing.
     */
    private void check_music_list_show() {
        if (GlobalData.device_instance.play_status != 0)
            return;

        if (play_mode == FinalData.player_mode.player_mode_baidu) {
            baidu_file_list.show();
        } else if (play_mode == FinalData.player_mode.player_mode_local) {
            music_list.show();
        }  else if (play_mode == FinalData.player_mode.player_mode_radio) {
            radio_list.show();
        }
    }

    /**
     * Previews the drag position as mm:ss, for example 95 as "01:35". Programmatic setProgress
     * calls also arrive here, but update_play_time is then true and they return early. Positions
     * past the track length are not shown.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView cur_time_view = findViewById(R.id.audio_cur_time);

        if (update_play_time == true)
            return;

        if (progress > GlobalData.device_instance.total_time) {
            return;
        }

        int m = progress / 60;
        int s = progress % 60;
        String current_play_time = String.format("%02d:%02d", m, s);
        cur_time_view.setText(current_play_time);
    }

    /**
     * Freezes device-driven time and progress updates for the duration of the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (update_play_time == true)
            update_play_time = false;
    }

    /**
     * If a track or length change already ended the drag, the flag is back to true and no seek is
     * sent. Otherwise updates resume, and in the local and baidu modes the released position is
     * sent as the seek time.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (update_play_time == true)
            return;

        update_play_time = true;
        if (play_mode != FinalData.player_mode.player_mode_local && play_mode != FinalData.player_mode.player_mode_baidu)
            return;

        TcpPacket.TcpPacketSetSeekTime(seekBar.getProgress());
    }
}
