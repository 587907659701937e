/*
 * Process-wide static holders for the contexts, the device list, the active device instance and
 * the shown dialog, with helpers that keep at most one device instance and one tracked dialog.
 */
package com.sollerio.controler.data;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

public final class GlobalData {
    public static Context app_context;
    public static Context main_context;
    public static DeviceInstance device_instance;
    public static DeviceList device_list;

    public static Context main_service;

    public static AlertDialog display_alert_dialog;

    /**
     * app_context is set before the DeviceList is built because its constructor opens the database
     * with that context.
     */
    public static void init(Context context)
    {
        app_context = context;
        device_list = new DeviceList();
    }

    public static void set_main_context(Context context)
    {
        main_context = context;
    }

    public static void set_main_service(Context service)
    {
        main_service = service;
    }

    /**
     * Messages are dropped until set_main_service has been called.
     */
    public static void send_msg(Intent msg)
    {
        if (main_service != null)
            main_service.sendBroadcast(msg);
    }

    /**
     * The previous instance is destroyed first, so only one is live at a time.
     */
    public static void device_instance_create(DeviceItem deviceItem)
    {
        if (device_instance != null)
        {
            device_instance_destroy();
        }

        device_instance = new DeviceInstance(deviceItem);
    }

    public static void device_instance_destroy()
    {
        if (device_instance == null)
            return;

        device_instance.DeviceDestroy();
        device_instance = null;
    }

    public static void set_alert_dialog(AlertDialog dialog)
    {
        display_alert_dialog = dialog;
    }

    /**
     * Dismisses and forgets the dialog only while it is showing; a hidden dialog stays referenced.
     */
    public static void clear_alert_dialog()
    {
        if (display_alert_dialog == null)
            return;

        if (display_alert_dialog.isShowing() == false)
            return;

        display_alert_dialog.dismiss();

        display_alert_dialog = null;
    }
}
