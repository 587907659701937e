/*
 * Shows the device list screen: a DeviceAdapter draws GlobalData's device list, the screen is kept
 * on, and the action bar menu offers QR scanning and a privacy page. While the activity is
 * resumed, it registers a non-exported msg_main_parser receiver for the app's broadcast action. It
 * also runs a one-second timer whose task posts a message to a main-looper Handler, which calls
 * NetworkPacket.NetworkCheck and, on failure, shows a dialog whose only button finishes the
 * activity. onPause stops the timer and unregisters the receiver, so both live only between
 * onResume and onPause. QR scanning starts only with camera permission; otherwise an explanation
 * dialog stays up until the permission result arrives.
 */
package com.sollerio.controler;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.data.Preference;
import com.sollerio.controler.databinding.ActivityMainBinding;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.msg.msg_main_parser;
import com.sollerio.controler.network.NetworkPacket;
import com.sollerio.controler.ui.DeviceAdapter;
import com.sollerio.controler.ui.ScanQrcode;
import com.sollerio.controler.ui.ShowProgressDialog;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    private msg_main_parser main_receiver = null;
    private ScanQrcode scan_qrcode = new ScanQrcode(this);
    private Timer CheckWifiTimer = null; //定时器
    private TimerTask CheckWifiTask = null; //定时器任务
    private AlertDialog camera_dialog = null;

    /**
     * Bound to the main looper so ticks posted from the Timer thread are handled on the UI thread,
     * where the exit dialog can be shown.
     */
    private Handler MsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // wifi check tick
                case MsgType.activity_message.check_wifi_timer:
                    // ExitAppDialog stops the timer before building the dialog, so no further
                    // ticks are scheduled after the first failed check.
                    if (NetworkPacket.NetworkCheck() == false) {
                        ExitAppDialog(getString(R.string.network_error), getString(R.string.wifi_disconnect));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private ActivityMainBinding binding;

    private ActionBar actionBar;
    public DeviceAdapter device_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The main context is stored in GlobalData and Preference is initialised before the UI is
        // built.
        GlobalData.set_main_context(this);
        Preference.init(this);

        init_ui();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载菜单资源
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scan_qrcode:
                scan_qrcode_run();
                return true;

            case R.id.privacy:
                show_privacy();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        util.LogInfo("activity resume");
        super.onResume();
        // Redraws from the shared device list on every resume, so changes made while another
        // screen was on top appear here.
        device_adapter.RefreshList();

        // A new receiver is made on each resume; onPause unregisters it and sets the field to
        // null, so registrations never pile up across pause/resume cycles.
        main_receiver = new msg_main_parser();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FinalData.sys_info.action_name);
        ContextCompat.registerReceiver(this, main_receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED); // 注册接收器
        wifi_check_start();
    }

    @Override
    protected void onPause() {
        util.LogInfo("activity pause");
        super.onPause();

        wifi_check_stop();
        if (main_receiver != null) {
            unregisterReceiver(main_receiver);
            main_receiver = null;
        }
    }

    private void init_ui() {
        actionBar  = getSupportActionBar();
        actionBar.setTitle(R.string.device_list);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The adapter is given GlobalData's device list itself, which RefreshList in onResume
        // redraws from.
        device_adapter = new DeviceAdapter(MainActivity.this, R.layout.device_item, GlobalData.device_list.GetDeviceList());
        ListView listView = findViewById(R.id.device_list_view);
	    listView.setAdapter(device_adapter);
        // 使屏幕一直亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ShowProgressDialog.init(this);
    }

    private void exit_activity() {
        finish();
    }

    /**
     * Title and message are both optional; the info icon is set only when a title is given.
     */
    private void ExitAppDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //停止wifi信号检测
        wifi_check_stop();

        if (title != null) {
            builder.setTitle(title);
            builder.setIcon(android.R.drawable.ic_dialog_info);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        // Back or outside touches cannot dismiss it, so the Exit button, which finishes the
        // activity, is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exit_activity();
            }
        });
        builder.show();
    }

    private void wifi_check_start() {
        // Stopping first leaves CheckWifiTimer null, so the block below always runs and a repeated
        // start replaces the timer instead of adding a second one.
        wifi_check_stop();

        if (CheckWifiTimer == null) {
            CheckWifiTask = new TimerTask() {
                public void run() {
                    try {
                        // Runs on the Timer's own thread and only posts a message; the network
                        // check and any dialog run on the main thread.
                        MsgHandler.sendEmptyMessage(MsgType.activity_message.check_wifi_timer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            CheckWifiTimer = new Timer();
            // TimerTask，延时时间，间隔时间
            CheckWifiTimer.schedule(CheckWifiTask, 0, 1000);
        }
    }

    /**
     * Does nothing when the timer is already stopped, so onPause and ExitAppDialog can both call
     * it.
     */
    private void wifi_check_stop() {
        if (CheckWifiTimer != null) {
            CheckWifiTimer.cancel(); // 退出计时器
            CheckWifiTimer = null;
        }

        if (CheckWifiTask != null) {
            CheckWifiTask.cancel(); // 退出计时器任务
            CheckWifiTask = null;
        }
    }

    /**
     * Does nothing when no permission dialog is open.
     */
    private void camera_dialog_close() {
        if (camera_dialog == null) {
            return;
        }

        camera_dialog.dismiss();
        camera_dialog = null;
    }

    /**
     * With camera permission already granted, the scan starts and this returns. Otherwise a
     * top-aligned explanation dialog is shown and CAMERA is requested with request code 1, which
     * onRequestPermissionsResult matches.
     */
    private void scan_qrcode_run() {
        if (scan_qrcode_check_run() == true) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.string_camera_permission_title));
        builder.setMessage(getString(R.string.string_camera_permission_message));
        camera_dialog = builder.create();
        camera_dialog.getWindow().setGravity(Gravity.TOP);
        camera_dialog.show();

        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission. CAMERA }, 1);
    }

    /**
     * Returns true only when permission is granted and the scanner has been started; false means
     * nothing was started.
     */
    private Boolean scan_qrcode_check_run() {
        if (ActivityCompat.checkSelfPermission(this, Manifest. permission. CAMERA ) != PackageManager. PERMISSION_GRANTED) {
            return false;
        }

        scan_qrcode.run();
        return true;
    }

    private void show_privacy() {
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The explanation dialog is closed whatever the outcome; the scan is retried only when the
        // first result is a grant, and empty results are treated as a denial.
        camera_dialog_close();
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scan_qrcode_check_run();
                }
            }
        }
    }

}
