/*
 * A full-screen screen that manages the CIFS share entries of the device held in
 * GlobalData.device_instance. CifsItemAdapter lists the device's cifs_item_list, and a hint text
 * appears when the list is empty. The add dialog validates its input and sends it with
 * TcpPacket.TcpPacketSendCifsAdd. The list is not changed here; it is redrawn when a
 * receive_cifs_list message arrives through msg_device_parser, which is registered in onResume and
 * removed in onPause. A tcp_thread_exit message closes the screen.
 */
package com.sollerio.controler;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.msg.msg_device_parser;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.ui.CifsItemAdapter;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

public class NasActivity extends AppCompatActivity {
    private msg_device_parser device_receiver = null;
    private CifsItemAdapter cifs_adapter;

    /**
     * Main-looper handler passed to the msg_device_parser created in onResume, so receiver
     * messages are handled on the UI thread.
     */
    private Handler MsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            util.LogInfo("recv msg:" + msg.what);
            switch (msg.what) {
                // device went offline
                case MsgType.device_message.tcp_thread_exit:
                    // The device's connection thread has ended, so the share list can no longer be
                    // managed.
                    finish();
                    break;

                // cifs list changed
                case MsgType.device_message.receive_cifs_list:
                    // Redraws the adapter and updates the empty-list hint together.
                    update_cifs_list();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is why the window is set up
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 定义全屏参数
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置当前Activity为全屏模式
        getWindow().setFlags(flag, flag);
        // 解析主页面
        setContentView(R.layout.activity_nas);
        // Recreated without a device (e.g. after the process was killed): onResume finishes the
        // screen.
        if (GlobalData.device_instance == null) return;
        init_view();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (device_receiver != null) {
            // The receiver is detached, unregistered and nulled, so the next onResume binds a
            // fresh one to the handler.
            device_receiver.clear_hdl();
            unregisterReceiver(device_receiver);
            device_receiver = null;
        }

        GlobalData.clear_alert_dialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the device is gone or its thread stopped while this screen was away, it finishes,
        // marks the device offline and drops the instance. The return skips receiver
        // registration, which is why onPause checks for null.
        if (GlobalData.device_instance == null || GlobalData.device_instance.check_thread_run() == false) {
            util.LogInfo("device activity finish");
            finish();
            if (GlobalData.device_instance != null) {
                GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                GlobalData.device_instance_destroy();
            }
            return;
        }

        // Registration happens only after the device and its thread are confirmed alive above.
        device_receiver = new msg_device_parser(MsgHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FinalData.sys_info.action_name);
        ContextCompat.registerReceiver(this, device_receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED); // 注册接收器
    }

    private void init_view() {
        final Button return_btn = (Button) findViewById(R.id.nas_return_btn);
        final Button add_btn = (Button) findViewById(R.id.nas_add_btn);
        // The return button acts like the back key.
        return_btn.setOnClickListener(view -> super.onBackPressed());
        add_btn.setOnClickListener(view -> nas_add_click());

        cifs_adapter = new CifsItemAdapter(NasActivity.this);
        ListView listView = findViewById(R.id.cifs_list_view);
        listView.setAdapter(cifs_adapter);
        // Sets the hint once at start; later changes go through update_cifs_list.
        check_cifs_notify();
    }

    public void update_cifs_list() {
        cifs_adapter.notifyDataSetChanged();
        check_cifs_notify();
    }

    public void check_cifs_notify() {
        TextView textView = (TextView) findViewById(R.id.cifs_notify);
        // A null list and an empty list both show the add-NAS hint.
        if (GlobalData.device_instance.cifs_item_list == null || GlobalData.device_instance.cifs_item_list.length <= 0) {
            textView.setText(R.string.notify_add_nas);
        }
        else {
            textView.setText("");
        }
    }

    public void nas_add_click() {
        // With cifs_max_num 4 and four entries, a toast is shown and no dialog opens; a null list
        // never hits the limit.
        if (GlobalData.device_instance.cifs_item_list != null && GlobalData.device_instance.cifs_item_list.length >= GlobalData.device_instance.cifs_max_num) {
            Toast.makeText(NasActivity.this, getString(R.string.nas_max_limit), Toast.LENGTH_LONG).show();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(NasActivity.this);
        builder.setTitle(getString(R.string.nas_add));// 设置对话框标题
        final LinearLayout layout = (LinearLayout) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nas_edit,null);
        EditText workgroup = (EditText) layout.findViewById(R.id.et_workgroup);
        // Pre-filled with the same default that nas_add_sure uses when the field is left empty.
        workgroup.setText("workgroup");

        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.string_ok), null);
        builder.setNegativeButton(getString(R.string.string_cancel), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The listener is replaced after show(), so a click runs validation and the dialog stays
        // open on bad input; only nas_add_sure dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nas_add_sure(dialog, layout);
            }
        });
    }

    public void nas_add_sure(AlertDialog dialog, LinearLayout layout) {
        final EditText et_ip=(EditText)layout.findViewById(R.id.et_ip_address);
        final EditText et_account=(EditText)layout.findViewById(R.id.et_account);
        final EditText et_password=(EditText)layout.findViewById(R.id.et_password);
        final EditText et_workgroup=(EditText)layout.findViewById(R.id.et_workgroup);

        final String ip = et_ip.getText().toString();
        final String account = et_account.getText().toString();
        final String password = et_password.getText().toString();
        final String workgroup = et_workgroup.getText().toString();
        // An empty string or one that util.check_is_address rejects gets a toast, and the dialog
        // stays open for correction.
        if (ip.length() <= 0 || util.check_is_address(ip) == false) {
            Toast.makeText(NasActivity.this, getString(R.string.ip_address_error), Toast.LENGTH_LONG).show();
            return;
        }

        // An IP that check_cifs_exist reports as already present is refused.
        if (GlobalData.device_instance.check_cifs_exist(ip, -1) == true) {
            Toast.makeText(NasActivity.this, getString(R.string.ip_address_repeat), Toast.LENGTH_LONG).show();
            return;
        }

        // The limit is checked again because a receive_cifs_list update may have grown the list
        // while the dialog was open.
        if (GlobalData.device_instance.cifs_item_list != null && GlobalData.device_instance.cifs_item_list.length >= GlobalData.device_instance.cifs_max_num) {
            Toast.makeText(NasActivity.this, getString(R.string.nas_max_limit), Toast.LENGTH_LONG).show();
            return;
        }

        String real_workgroup = workgroup;
        // An empty workgroup field falls back to "workgroup".
        if (real_workgroup.length() <= 0) {
            real_workgroup = "workgroup";
        }

        String real_password = password;
        if (account.length() > 0 && real_password.length() <= 0) {
            real_password = "";
        }

        // Only sends the request; cifs_item_list is not touched here, so the new entry appears
        // once the device reports its list back.
        TcpPacket.TcpPacketSendCifsAdd(ip, real_workgroup, account, real_password);
        dialog.dismiss();
    }

}
