/*
 * Starts and stops the background service and networking together, keeping a static flag so
 * repeated calls do nothing unless a connection check asks for a restart.
 */
package com.sollerio.controler.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sollerio.controler.MainService;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.network.NetworkPacket;

public final class SystemManager {
    static boolean init_success = false;
    static Intent service_intent = null;

    public static void init(boolean check_status) {
        SharedPreferences preferences = GlobalData.app_context.getSharedPreferences("NB_FIRST_START",Activity.MODE_PRIVATE);
        boolean first_start = preferences.getBoolean("FIRST_START", true);
        int privacy_ver = preferences.getInt("VER", 0);
        // Nothing starts until the first-start flag is cleared and the stored policy version
        // matches FinalData's privacy_ver.
        if (first_start || privacy_ver != FinalData.sys_info.privacy_ver) { // wait for accept privacy policy
            return;
        }
        util.LogInfo("init_system");
        if (init_success == true) {
            if (!check_status) {
                return;
            }
            // A failed TCP check tears everything down before the start-up steps below run again;
            // a passing check also falls through to them.
            if (NetworkPacket.check_tcp_connect() != 1) {
                uninit();
            }
        }

         if (GlobalData.device_list != null) {
             GlobalData.device_list.DeviceClear();
         }
        // The intent is kept so uninit stops the same service.
        service_intent = new Intent(GlobalData.app_context, MainService.class);
        GlobalData.app_context.startService(service_intent);

        NetworkPacket.NetworkInit();

        init_success = true;
    }

    public static void uninit() {
        util.LogInfo("uninit_system");
        if (init_success == false) {
            return;
        }
        if (service_intent != null) {
            GlobalData.app_context.stopService(service_intent);
        }

        NetworkPacket.NetworkUnInit();

        util.LogInfo("application pause");
        init_success = false;
    }
}
