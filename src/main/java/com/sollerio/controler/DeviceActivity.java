/*
 * Runs the control screen for the single device held in GlobalData.device_instance. It shows
 * volume controls, a two-column grid of playback sources followed by a settings tile, and a play
 * bar with the current track, its time and cover art. onCreate builds the views. onResume
 * registers a msg_device_parser broadcast receiver bound to MsgHandler, and onPause removes it.
 * While registered, device messages arrive on the main thread and redraw the volume, the play bar
 * or the cover from the instance's fields. Every exit path marks the device offline by its id
 * first and then destroys the shared instance.
 */
package com.sollerio.controler;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.msg.msg_device_parser;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.ui.BaseRecyclerAdapter;
import com.sollerio.controler.ui.GridItemDecoration;
import com.sollerio.controler.ui.MarqueeTextView;
import com.sollerio.controler.ui.ModelBean;
import com.sollerio.controler.ui.ModelItemAdapter;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends AppCompatActivity implements BaseRecyclerAdapter.OnItemClickListener<ModelBean> {
    private SeekBar volume_seek_bar;
    private TextView volume_text;
    private Button volume_btn, volume_up, volume_down;
    private RecyclerView module_view;
    private List<ModelBean> modelList;
    /**
     * Stays null until the posted init_module_list runs, so code that runs earlier must check it.
     */
    private ModelItemAdapter modelItemAdapter = null;
    private msg_device_parser device_receiver = null;
    private AlertDialog alertDialog = null;
    /**
     * Play bar visibility last applied to the layout, compared in update_play_bar so the layout is
     * only touched when it changes.
     */
    private boolean show_play_module = false;
    /**
     * Title last written to the marquee view; a new value is written only when the device's
     * file_title differs from it.
     */
    private String show_song_name = "";
    /**
     * Play mode that the play and next buttons were last set up for; it is also the mode the play
     * bar's click handlers act on.
     */
    private int cur_play_mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature request above has to happen before setContentView, or the framework
        // rejects it, so the window is configured first.
        setContentView(R.layout.activity_device);

        //keep screen light
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Recreated without a device (e.g. after the process was killed): nothing below may read
        // the instance, and onResume finishes the screen.
        if (GlobalData.device_instance == null) return;
        // init_module_view only queues the grid setup, so update_play_bar(true) below runs with
        // modelItemAdapter still null and skips resizing it.
        init_button_view();
        init_vol_view();
        init_module_view();
        update_play_bar(true);
        check_device_sw_version();
    }

    protected void onPause() {
        super.onPause();
        if (device_receiver != null) {
            // Detaches the handler before unregistering, then clears the field so a later onPause
            // does not unregister the same receiver twice.
            device_receiver.clear_hdl();
            this.unregisterReceiver(device_receiver);
            device_receiver = null;
        }
    }

    protected void onResume() {
        super.onResume();
        // Leaves the screen if there is no device or its connection thread has stopped. The device
        // id is read for DeviceOffline before the instance is destroyed, because destroying it
        // first would leave nothing to read.
        if(GlobalData.device_instance == null || !GlobalData.device_instance.check_thread_run()) {
            util.LogInfo("device activity finish");
            this.finish();
            if(GlobalData.device_instance != null) {
                GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                GlobalData.device_instance_destroy();
            }
            return;
        }
        // Messages sent while paused had no receiver, so volume and play bar are redrawn from the
        // instance's current fields before listening again.
        update_vol_info();
        update_play_bar(true);
        device_receiver = new msg_device_parser(MsgHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FinalData.sys_info.action_name);
        registerReceiver(device_receiver, filter);
    }

    protected void check_device_sw_version() {
        // A version equal to the minimum also triggers the prompt. OK closes the screen and drops
        // the device; the dialog is cancelable, so dismissing it keeps the screen open.
        if(GlobalData.device_instance.sw_version <= FinalData.sys_param.mini_device_sw_version) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(getString(R.string.upgrade_sw));
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.string_ok), (dialog, which) -> {
                util.LogInfo("device activity finish");
                this.finish();
                if(GlobalData.device_instance != null) {
                    GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                    GlobalData.device_instance_destroy();
                }
            });
            builder.show();
        }
    }

    protected void init_button_view() {
        Button device_return_btn = (Button)findViewById(R.id.device_return_btn);
        Button device_power_btn = (Button)findViewById(R.id.device_power_btn);
        // Going back through this button destroys the instance without calling DeviceOffline,
        // unlike the power and disconnect paths.
        device_return_btn.setOnClickListener(view -> {
            super.onBackPressed();
            GlobalData.device_instance_destroy();
        });
        device_power_btn.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(getString(R.string.power_off));
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.string_ok), (dialog, which) -> {
                // Sends the power command, leaves the screen, then marks the device offline by id
                // before the instance is destroyed.
                TcpPacket.TcpPacketSetDevicePower();
                super.onBackPressed();
                GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                GlobalData.device_instance_destroy();
            });
            builder.setNegativeButton(getString(R.string.string_cancel), (dialog, which) -> {
                // Cancel only clears the alertDialog reference; the dialog closes on its own.
                alert_clean();
            });
            builder.show();
        });
    }

    protected void init_vol_view() {
        volume_seek_bar = (SeekBar)findViewById(R.id.device_vol_seek_bar);
        volume_text = (TextView)findViewById(R.id.device_vol_text);
        volume_btn = (Button)findViewById(R.id.device_vol_btn);
        volume_up = (Button)findViewById(R.id.device_vol_up);
        volume_down = (Button)findViewById(R.id.device_vol_down);
        // When recreated without a device the views are found but nothing reads the instance.
        if (GlobalData.device_instance == null) return;
        // Without a DAC all five volume controls are hidden and no listeners are attached, so none
        // of the handlers below can fire.
        if(GlobalData.device_instance.has_dac == false) {
            volume_seek_bar.setVisibility(View.INVISIBLE);
            volume_text.setVisibility(View.INVISIBLE);
            volume_btn.setVisibility(View.INVISIBLE);
            volume_down.setVisibility(View.INVISIBLE);
            volume_up.setVisibility(View.INVISIBLE);
        } else {
            volume_seek_bar.setVisibility(View.VISIBLE);
            volume_text.setVisibility(View.VISIBLE);
            volume_btn.setVisibility(View.VISIBLE);
            volume_down.setVisibility(View.VISIBLE);
            volume_up.setVisibility(View.VISIBLE);
            update_vol_info();
            volume_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While dragging only the label follows the thumb; the device is told the
                    // value once, when the finger lifts.
                    volume_text.setText(String.format("%d", progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    modelItemAdapter.notifyDataSetChanged();
                    int vol = seekBar.getProgress();
                    // The progress is cast to a byte, which keeps its value for the 0 to 100 range
                    // the up and down buttons enforce.
                    GlobalData.device_instance.SetVolValue((byte)vol);
                }
            });

            volume_btn.setOnClickListener((view) -> {
                // Toggles between 1 and 0, then redraws the icon and colours from the instance's
                // mute field.
                if (GlobalData.device_instance.mute == 1) {
                    //取消mute
                    GlobalData.device_instance.SetMute((byte) 0);
                } else {
                    GlobalData.device_instance.SetMute((byte) 1);
                }
                update_vol_info();
            });

            volume_up.setOnClickListener(view -> {
                // Steps by one and stops at 100, so a volume of 100 sends nothing, while 42 sends
                // 43 and updates the label and bar right away without waiting for a vol_update.
                if(GlobalData.device_instance.vol >= 100) return;
                byte vol = (byte)(GlobalData.device_instance.vol + 1);
                util.LogInfo("vol:" + vol);
                GlobalData.device_instance.SetVolValue(vol);
                volume_text.setText(String.format("%d", vol));
                volume_seek_bar.setProgress(vol);
            });

            volume_down.setOnClickListener(view -> {
                // Lower bound: at 0 nothing is sent; otherwise the volume drops by one, for
                // example 5 becomes 4.
                if (GlobalData.device_instance.vol <= 0) return;
                byte vol = (byte)(GlobalData.device_instance.vol - 1);
                util.LogInfo("vol:" + vol);
                GlobalData.device_instance.SetVolValue(vol);
                volume_text.setText(String.format("%d", vol));
                volume_seek_bar.setProgress(vol);
            });
        }
    }

    protected void init_module_view() {
        module_view = (RecyclerView)findViewById(R.id.device_module_part);
        int spanCount = 2;//divide two columns
        module_view.setLayoutManager(new GridLayoutManager(this, spanCount,RecyclerView.VERTICAL,false));
        module_view.addItemDecoration(new GridItemDecoration(spanCount, 15, 0,15,0, 5,5));
        // Defers the list setup until after the current layout pass, so module_view has a measured
        // height to hand to ModelItemAdapter.
        module_view.post(new Runnable(){
            @Override
            public void run() {
                init_module_list();
            }
        });
    }

    protected void init_module_list() {
        int view_height = module_view.getMeasuredHeight();
        modelItemAdapter = new ModelItemAdapter(this, view_height);
        modelItemAdapter.setOnItemClickListener(this);
        module_view.setAdapter(modelItemAdapter);
        modelList = new ArrayList<>();
        //init modules data
        int idx = 0;
        modelList.clear();
        // The first six tiles are always present and tagged with their play-mode constants, which
        // onItemClick matches to open the player.
        modelList.add(new ModelBean(FinalData.player_mode.player_mode_local,getString(R.string.local_music), R.drawable.genres_bg_1, R.drawable.local_music));
        modelList.add(new ModelBean(FinalData.player_mode.player_mode_dlna,getString(R.string.dlna_music), R.drawable.genres_bg_4, R.drawable.dlna));
        modelList.add(new ModelBean(FinalData.player_mode.player_mode_airplay,getString(R.string.airplay_music), R.drawable.genres_bg_5, R.drawable.airplay));
        modelList.add(new ModelBean(FinalData.player_mode.player_mode_roon,getString(R.string.roon_music), R.drawable.genres_bg_3, R.drawable.roon));
        modelList.add(new ModelBean(FinalData.player_mode.player_mode_radio,getString(R.string.radio_music), R.drawable.genres_bg_2, R.drawable.radio));
        modelList.add(new ModelBean(FinalData.player_mode.player_mode_bluetooth,getString(R.string.bluetooth_music), R.drawable.genres_bg_7, R.drawable.bluetooth_sink));
        // idx counts the tiles so far and becomes the settings tile's tag, which onItemClick
        // reaches by falling through every play-mode comparison.
        idx = 6;
        if(GlobalData.device_instance.check_support_func(FinalData.func_list.support_baidu)) {
            modelList.add(new ModelBean(FinalData.player_mode.player_mode_baidu, getString(R.string.baidu_pan), R.drawable.genres_bg_8, R.drawable.baidu));
            idx++;
        }
        if(GlobalData.device_instance.check_support_func(FinalData.func_list.support_tidal_connect)) {
            // the tidal tag must match its play mode in onItemClick
            modelList.add(new ModelBean(FinalData.player_mode.player_mode_tidal, getString(R.string.tidal_connect), R.drawable.genres_bg_9, R.drawable.tidal));
            // Set to 8 rather than incremented, so with Tidal the settings tag is 8 whether or not
            // the Baidu tile was added; with Baidu alone it is 7, with neither 6.
            idx = 8;
        }
        modelList.add(new ModelBean(idx, getString(R.string.system_setting), R.drawable.genres_bg_6, R.drawable.system_setting));
        modelItemAdapter.setList(modelList);
    }

    public void update_vol_info() {
        // Muted shows the mute icon and red text and tint, unmuted shows white. The tint calls are
        // limited to Lollipop and later, the level at which SeekBar gained them.
        if (GlobalData.device_instance.mute == 1) {
            volume_btn.setBackgroundResource(R.drawable.mute);
            volume_text.setTextColor(getResources().getColor(R.color.red));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                volume_seek_bar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                volume_seek_bar.setThumbTintList(ColorStateList.valueOf(Color.RED));
            }
        } else {
            volume_btn.setBackgroundResource(R.drawable.volume);
            volume_text.setTextColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                volume_seek_bar.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                volume_seek_bar.setThumbTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
        // Label and bar always show the stored volume, even when muted.
        volume_text.setText(String.format("%d", GlobalData.device_instance.vol));
        volume_seek_bar.setProgress(GlobalData.device_instance.vol);
    }

    private void update_play_bar(boolean force_refresh) {
        // force_refresh redoes visibility, title, buttons and cover even when nothing changed, as
        // onCreate and onResume need after the views were rebuilt or missed messages.
        boolean play_bar_show = get_play_module_show();
        // Passes the grid's current height to the adapter, because showing or hiding the bar can
        // change the space the grid gets.
        if(modelItemAdapter != null) modelItemAdapter.set_view_height(module_view.getMeasuredHeight());
        if(play_bar_show != show_play_module || force_refresh) {
            LinearLayout play_layout = findViewById(R.id.device_play_module);
            show_play_module = play_bar_show;
            if(play_bar_show) {
                play_layout.setVisibility(View.VISIBLE);
                play_layout.setOnClickListener(v -> click_play_module());
            } else {
                play_layout.setVisibility(View.GONE);
            }
            // The cover is redrawn only when visibility is set, and update_play_bar_album itself
            // does nothing while the bar is hidden.
            update_play_bar_album();
        }
        // With the bar hidden, title, buttons and time are left stale until it shows again.
        if(!show_play_module) return;
        //刷新显示歌曲名
        if(!util.CompareStringData(show_song_name, GlobalData.device_instance.file_title) || force_refresh) {
            show_song_name = GlobalData.device_instance.file_title;
            MarqueeTextView tv = findViewById(R.id.tv_play_bar_title);
            tv.setText(show_song_name);
        }
        ImageView play_view = (ImageView) findViewById(R.id.iv_play_bar_play);
        //刷新显示暂停播放
        if(cur_play_mode != GlobalData.device_instance.play_mode || force_refresh) {
            ImageView next_view = (ImageView) findViewById(R.id.iv_play_bar_next);
            cur_play_mode = GlobalData.device_instance.play_mode;
            if (cur_play_mode == FinalData.player_mode.player_mode_local || cur_play_mode == FinalData.player_mode.player_mode_baidu || cur_play_mode == FinalData.player_mode.player_mode_bluetooth) {
                play_view.setVisibility(View.VISIBLE);
                next_view.setVisibility(View.VISIBLE);
                play_view.setOnClickListener(view -> {
                    click_play_pause();
                });
                next_view.setOnClickListener(view -> {
                    click_play_next();
                });
            } else {
                play_view.setVisibility(View.GONE);
                next_view.setVisibility(View.GONE);
            }
        }
        // A status of 1 shows the pause icon, any other value shows play.
        if (GlobalData.device_instance.play_status == 1) {
            play_view.setBackgroundResource(R.drawable.pause);
        } else {
            play_view.setBackgroundResource(R.drawable.play);
        }
        //显示歌曲信息
        String info = "";
        // Roon shows no time, radio shows elapsed time only, and every other mode shows elapsed
        // over total. For example, radio at 3725 seconds gives 01:02:05, and a track at 65 of 245
        // seconds gives 01:05/04:05.
        if (cur_play_mode == FinalData.player_mode.player_mode_roon) {
            info = "";
        } else if (cur_play_mode == FinalData.player_mode.player_mode_radio) {
            int hours   = GlobalData.device_instance.play_time / 3600;
            int minutes = (GlobalData.device_instance.play_time % 3600)/60;
            int seconds = (GlobalData.device_instance.play_time % 60);

            if (hours != 0) {
                info = String.format("%02d:%02d:%02d " ,hours,minutes,seconds);
            } else {
                info = String.format("%02d:%02d " ,minutes,seconds);
            }
        } else {
            int p_hours = GlobalData.device_instance.play_time/3600;
            int p_minutes = (GlobalData.device_instance.play_time%3600)/60;
            int p_seconds = (GlobalData.device_instance.play_time%60);
            int t_hours = GlobalData.device_instance.total_time/3600;
            int t_minutes = (GlobalData.device_instance.total_time%3600)/60;
            int t_seconds = (GlobalData.device_instance.total_time%60);
            // The hour format is chosen from the total time, so an elapsed time past an hour on a
            // short total would lose its hours.
            if(t_hours != 0) {
                info = String.format("%02d:%02d:%02d/%02d:%02d:%02d  ", p_hours, p_minutes, p_seconds, t_hours, t_minutes, t_seconds);
            } else {
                info = String.format("%02d:%02d/%02d:%02d  ", p_minutes, p_seconds, t_minutes, t_seconds);
            }
        }
        TextView tv = (TextView)findViewById(R.id.tv_play_bar_info);
        // File type, sample rate and bit info are appended after the time, each separated by two
        // spaces.
        info += GlobalData.device_instance.get_file_type_string();
        info += "  ";
        info += GlobalData.device_instance.get_sample_rate_string();
        info += "  ";
        info += GlobalData.device_instance.get_bit_info_string();
        tv.setText(info);
    }

    public void update_play_bar_album() {
        // Also reached from album_pic_update, so a new cover is ignored while the bar is hidden
        // and drawn when the bar next becomes visible.
        if(!show_play_module) return;
        Bitmap bitmap = GlobalData.device_instance.album_bitmap.get_bitmap(false);
        ImageView iv = (ImageView) findViewById(R.id.iv_play_bar_cover);
        // The crop size is the shorter side of the bitmap, so the result is a square.
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
        //将bitmap封装成圆形
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap resultBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // The opaque circle is drawn first; with SRC_IN the bitmap drawn next keeps only the
        // pixels inside that circle, giving a round cover on a transparent background.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect();
        src.top = (bitmap.getHeight() - width) >> 1;
        src.bottom = src.top + width;
        src.left = (bitmap.getWidth() - width) >> 1;
        src.right = src.left + width;
        Rect dst = new Rect(0, 0, width, width);
        // The source region src selects the centred square of the album bitmap. For example, a
        // 200x100 bitmap gives width 100, left 50 and top 0. That square is drawn into the
        // width-by-width result.
        canvas.drawBitmap(bitmap, src, dst, paint);
        iv.setImageBitmap(resultBitmap);
    }

    private void click_play_pause() {
        // For local and Baidu the command is sent only while something is playing. For Bluetooth
        // it is sent only when a device address is set. Other modes send nothing.
        if((cur_play_mode == FinalData.player_mode.player_mode_local || cur_play_mode == FinalData.player_mode.player_mode_baidu)) {
            if(GlobalData.device_instance.play_status != 0) TcpPacket.TcpPacketSetDevicePause();
        } else if(cur_play_mode == FinalData.player_mode.player_mode_bluetooth) {
            if (!GlobalData.device_instance.check_bluetooth_address_is_zero())
                TcpPacket.TcpPacketSetBluetoothPlayPause();
        }
    }

    private void click_play_next() {
        // Same checks as click_play_pause, but sends the next-track command for each mode.
        if((cur_play_mode == FinalData.player_mode.player_mode_local || cur_play_mode == FinalData.player_mode.player_mode_baidu)) {
            if(GlobalData.device_instance.play_status != 0) TcpPacket.TcpPacketSetDeviceNext();
        } else if(cur_play_mode == FinalData.player_mode.player_mode_bluetooth) {
            if (!GlobalData.device_instance.check_bluetooth_address_is_zero())
                TcpPacket.TcpPacketSetBluetoothPlayNext();
        }
    }

    private void click_play_module() {
        // Tapping the bar does nothing when stopped or when the device reports a mode outside the
        // eight known ones; otherwise it opens the player with switch flag 0, meaning no source
        // change.
        if(GlobalData.device_instance.play_status == 0) {
            return;
        }
        if(!((GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_local) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_dlna) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_airplay) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_roon) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_radio) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_bluetooth) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_baidu) ||
                (GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_tidal) )) {
            return;
        }
        goto_play_activity(cur_play_mode, 0);
        return;
    }

    /**
     * Bound to the main looper, so the view updates below run on the UI thread whichever thread
     * the parser delivers from.
     */
    private Handler MsgHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The device's connection thread ended: close the screen, mark the device offline
                // while the instance still exists, then destroy it.
                case MsgType.device_message.tcp_thread_exit://得到device offline消息
                    finish();
                    if(GlobalData.device_instance != null) GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                    GlobalData.device_instance_destroy();
                    break;
                case MsgType.device_message.vol_update://协议返回的vol响应
                    update_vol_info();
                    break;
                case MsgType.device_message.play_info_update:
                case MsgType.device_message.play_state_update:
                    update_play_bar(false);
                    break;
                // Falls through to default, which only breaks.
                case MsgType.device_message.album_pic_update:
                    update_play_bar_album();
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(View view, List<ModelBean> list, int pos) {
        // Known play modes map to themselves. Baidu and Tidal are checked again for device support
        // and open settings if it is missing. Any other tag, including the settings tile, opens
        // settings.
        int play_mode = list.get(pos).getTag();
        if(play_mode == FinalData.player_mode.player_mode_local) {
            play_mode = FinalData.player_mode.player_mode_local;
        } else if(play_mode == FinalData.player_mode.player_mode_dlna) {
            play_mode = FinalData.player_mode.player_mode_dlna;
        } else if(play_mode == FinalData.player_mode.player_mode_airplay) {
            play_mode = FinalData.player_mode.player_mode_airplay;
        } else if(play_mode == FinalData.player_mode.player_mode_roon) {
            play_mode = FinalData.player_mode.player_mode_roon;
        } else if(play_mode == FinalData.player_mode.player_mode_radio) {
            play_mode = FinalData.player_mode.player_mode_radio;
        } else if(play_mode == FinalData.player_mode.player_mode_bluetooth) {
            play_mode = FinalData.player_mode.player_mode_bluetooth;
        } else if(play_mode == FinalData.player_mode.player_mode_baidu) {
            if(GlobalData.device_instance.check_support_func(FinalData.func_list.support_baidu)) {
                play_mode = FinalData.player_mode.player_mode_baidu;
            } else {
                goto_setting_activity();
                return;
            }
        } else if(play_mode == FinalData.player_mode.player_mode_tidal) {
            if(GlobalData.device_instance.check_support_func(FinalData.func_list.support_tidal_connect)) {
                play_mode = FinalData.player_mode.player_mode_tidal;
            } else {
                goto_setting_activity();
                return;
            }
        } else {
            goto_setting_activity();
            return;
        }
        if(check_switch_play_mode(play_mode)) {
            // Switch flag is 1 when the chosen source differs from what the device is playing,
            // otherwise 0.
            goto_play_activity(play_mode, (GlobalData.device_instance.play_mode != play_mode)?1:0);
        }
    }

    private boolean check_switch_play_mode(int play_mode) {
        // No confirmation is needed if the mode is unchanged or nothing is playing. Otherwise a
        // dialog asks first, and false stops the caller from opening the player itself. OK then
        // opens it with switch flag 1.
        if(GlobalData.device_instance.play_mode == play_mode) return true;
        if(GlobalData.device_instance.play_status == 0) return true;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.switch_play_mode));
        builder.setPositiveButton(getString(R.string.string_ok), null);
        builder.setPositiveButton(getString(R.string.string_ok), (dialog, which) -> { goto_play_activity(play_mode, 1); });
        builder.setNegativeButton(getString(R.string.string_cancel), null);
        builder.create();
        builder.show();
        return false;
    }

    /**
     * The source and switch flag go to PlayActivity as extras. A failing start is caught and
     * printed so a tap cannot crash this screen.
     */
    private void goto_play_activity(int play_mode, int switch_mode) {
        try {
            Intent intent = new Intent(this, PlayActivity.class);
            intent.putExtra("play_mode", play_mode);
            intent.putExtra("switch_mode", switch_mode);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guarded start as goto_play_activity, with log lines around the failure.
     */
    private void goto_setting_activity() {
        try {
            util.LogInfo("goto_setting_activity");
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            util.LogInfo("goto_setting_activity failed");
            e.printStackTrace();
        }
    }

    private void alert_clean() {
        // Only drops the stored reference; it does not dismiss any dialog.
        if(alertDialog == null) return;
        alertDialog = null;
    }

    private boolean get_play_module_show() {
        // In Bluetooth mode the bar shows whenever a device address is set, even when paused. In
        // every other mode it shows only while play_status is non-zero.
        if(GlobalData.device_instance.play_mode == FinalData.player_mode.player_mode_bluetooth) {
            if(GlobalData.device_instance.check_bluetooth_address_is_zero()) return false;
            return true;
        } else {
            if(GlobalData.device_instance.play_status == 0) return false;
            return true;
        }
    }
}
