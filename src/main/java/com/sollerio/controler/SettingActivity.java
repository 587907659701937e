/*
 * Hosts a settings fragment for the connected device and keeps it in step with device messages.
 * While the screen is resumed, a msg_device_parser receiver for the sys_info action feeds
 * MsgHandler on the main thread. The handler either refreshes the fragment or closes the screen,
 * and the receiver is dropped on pause. On resume the screen finishes at once if no device
 * instance exists or its thread has stopped; in that case a remaining instance is also marked
 * offline and destroyed.
 */
package com.sollerio.controler;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.msg.msg_device_parser;
import com.sollerio.controler.ui.SettingFragment;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

public class SettingActivity extends AppCompatActivity {
    private msg_device_parser device_receiver = null;
    private SettingFragment setting_fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since Android rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        // On recreation the framework has already restored the fragment, so it is looked up
        // instead of being added a second time.
        if(savedInstanceState == null) {
            setting_fragment = new SettingFragment(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.setting_fragment_container, setting_fragment)
                    .commit();
        } else {
            setting_fragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.setting_fragment_container);
        }
        init_view();
    }

    private final Handler MsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            util.LogInfo("recv msg:" + msg.what);
            switch (msg.what) {
                case MsgType.device_message.tcp_thread_exit: // close the activity
                    finish();
                    break;
                case MsgType.device_message.device_state_update: // device config changed
                    setting_fragment.refresh_setting_fragment();
                    break;
                // The sound card preference is updated first, so the refresh that follows works on
                // the new sound card data.
                case MsgType.device_message.device_sound_card_info_update: // sound card changed
                    setting_fragment.update_sound_card_preference();
                    setting_fragment.refresh_setting_fragment();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (device_receiver != null) {
            // The handler is cleared before unregistering, and the field is set to null so a later
            // pause without a resume skips this block.
            device_receiver.clear_hdl();
            unregisterReceiver(device_receiver);
            device_receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not only at creation, because the device thread can
        // stop while the screen is in the background.
        if (GlobalData.device_instance == null || GlobalData.device_instance.check_thread_run() == false) {
            util.LogInfo("setting activity finish");
            finish();
            if (GlobalData.device_instance != null) {
                GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                GlobalData.device_instance_destroy();
            }
            return;
        }
        device_receiver = new msg_device_parser(MsgHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FinalData.sys_info.action_name);
        registerReceiver(device_receiver, filter);
    }

    private void init_view() {
        Button returnBtn = findViewById(R.id.setting_return_btn);
        returnBtn.setOnClickListener( view -> {
            super.onBackPressed();
        });
    }

}
