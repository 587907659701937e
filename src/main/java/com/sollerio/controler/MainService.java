/*
 * A background service that, while alive, registers itself in GlobalData and listens through a
 * non-exported msg_service_parser for the app's broadcast action; onDestroy unregisters that
 * receiver.
 */
package com.sollerio.controler;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.msg_service_parser;
import com.sollerio.controler.util.FinalData;

public class MainService extends Service {
    private msg_service_parser service_receiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalData.set_main_service(this);
        service_receiver = new msg_service_parser();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FinalData.sys_info.action_name);
        ContextCompat.registerReceiver(this, service_receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED); // 注册接收器
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (service_receiver != null) {
            unregisterReceiver(service_receiver);
        }
    }
}
