/*
 * Keeps the in-memory list of known devices and mirrors the saved ones into the SQLite device_list
 * table. The constructor loads the saved rows, newest first. After that the online, offline, add,
 * save and delete methods change the list under one mutex, and each also writes the matching row
 * when the item is stored. A timer broadcasts a clear_device_list message every five seconds, and
 * DeviceClear is the method that turns stale online devices offline.
 */
package com.sollerio.controler.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceList {
    /**
     * Lock for device_list; every public method that touches the list synchronizes on it, except
     * GetDeviceList.
     */
    private Object mutex;
    private DbOpenHelper dbOpenHelper = null;
    private ArrayList<DeviceItem> device_list;
    Timer ClearDeviceTimer = null;

    TimerTask ClearDeviceTask = null;

    public DeviceList()
    {
        dbOpenHelper = new DbOpenHelper(GlobalData.app_context,FinalData.sys_info.db_name,FinalData.sys_info.db_version);

        device_list  = new ArrayList<DeviceItem>();
        // Loading takes no lock, so it has to stay in the constructor, before the object is
        // shared.
        LoadDeviceList();
        mutex = new Object();

        ClearDeviceTimer = new Timer();

        ClearDeviceTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Only posts a message and never touches the list on the Timer thread; the
                    // catch stops a failed send from ending that thread, which would cancel all
                    // later runs.
                    GlobalData.send_msg(util.gen_msg_intent(MsgType.service_message.clear_device_list));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        ClearDeviceTimer.schedule(ClearDeviceTask,5000,5000);
    }

    /**
     * Stops the timer and closes the helper; after this QueryDb and QueryReadDb return null, so
     * the SQL helpers do nothing.
     */
    @Override
    protected void finalize()
    {
        if (ClearDeviceTimer != null) {
            ClearDeviceTimer.cancel();
            ClearDeviceTimer = null;
        }

        if (ClearDeviceTask != null) {
            ClearDeviceTask.cancel();
            ClearDeviceTask = null;
        }

        if (dbOpenHelper != null)
        {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }

    /**
     * Returns the live list without a copy and without taking the mutex.
     */
    public List<DeviceItem> GetDeviceList()
    {
        return  device_list;
    }

    /**
     * Marks offline each online device whose last contact is at or before now minus
     * device_check_online_time, and returns true if at least one changed; because the test is <=,
     * a device seen exactly at the cutoff is also marked. Items stay in the list.
     */
    public boolean DeviceClear()
    {
        boolean ret = false;
        synchronized (mutex) {
            long cutoff_time = System.currentTimeMillis() - FinalData.sys_param.device_check_online_time;
            DeviceItem deviceItem = null;

            for (int i = 0; i < device_list.size(); i++) {
                deviceItem = device_list.get(i);
                if (deviceItem == null)
                    continue;

                if (deviceItem.is_online == false)
                    continue;

                if (deviceItem.device_online_time <= cutoff_time) {
                    deviceItem.is_online = false;
                    ret = true;
                }
            }
        }
        return ret;
    }


    /**
     * Returns false for an unknown id and true only if the device was online; its addresses are
     * zeroed in either case, and its database row is left alone.
     */
    public boolean DeviceOffline(int device_id)
    {
        boolean ret = false;
        DeviceItem deviceItem = null;
        synchronized (mutex) {
            deviceItem = GetDevice(device_id);
            if (deviceItem == null)
                return false;

            if (deviceItem.is_online != false) {
                deviceItem.is_online = false;
                ret = true;
            }

            if (deviceItem.device_ip != 0)
                deviceItem.device_ip = 0;

            if (deviceItem.device_port != 0)
                deviceItem.device_port = 0;

            if (deviceItem.device_udp_ip != 0)
                deviceItem.device_udp_ip = 0;

            if (deviceItem.device_udp_port != 0)
                deviceItem.device_udp_port = 0;
        }
        return ret;
    }

    /**
     * Adds an unknown id at the end of the list, marks the device online and overwrites its
     * addresses and online time. Returns true when the device is new, was offline or changed type;
     * an address change alone returns false.
     */
    public boolean DeviceOnline(int device_type,int device_id,int ip,short port,int device_ip,short device_port)
    {
        boolean ret = false;
        DeviceItem deviceItem = null;
        synchronized (mutex) {
            deviceItem = GetDevice(device_id);

            if (deviceItem == null) {
                deviceItem = new DeviceItem(device_type, device_id);
                device_list.add(deviceItem);
                ret = true;
            }

            if (deviceItem.is_online == false) {
                deviceItem.is_online = true;
                ret = true;
            }

            // A device_type of zero or less keeps the stored type; a new positive type is also
            // written to the row if one exists.
            if (device_type > 0)
            {
                if (deviceItem.device_type != device_type)
                {
                    deviceItem.device_type = device_type;
                    ret = true;

                    if (deviceItem.is_in_db)
                    {
                        UpdateDeviceInfo(deviceItem);
                    }
                }
            }

            if (deviceItem.device_ip != ip)
            {
                deviceItem.device_ip = ip;
            };

            if (deviceItem.device_port != port)
            {
                deviceItem.device_port = port;
            }

            if (deviceItem.device_udp_ip != device_ip)
            {
                deviceItem.device_udp_ip = device_ip;
            };

            if (deviceItem.device_udp_port != device_port)
            {
                deviceItem.device_udp_port = device_port;
            }

            // Refreshed on every call, so DeviceClear measures staleness from the latest contact.
            deviceItem.device_online_time = System.currentTimeMillis();
        }

        return ret;
    }

    /**
     * Returns false and writes nothing when the id is already listed, even if that item is
     * unsaved.
     */
    public boolean DeviceAddToDb(int device_type,int device_id)
    {
        DeviceItem deviceItem = null;
        synchronized (mutex) {
            deviceItem = GetDevice(device_id);

            if (deviceItem != null) {
                return false;
            }

            deviceItem = new DeviceItem(device_type, device_id);
            deviceItem.is_in_db = true;
            deviceItem.device_connect_time = System.currentTimeMillis();
            InsertDeviceInfo(deviceItem);

            // Index 0 puts the new device first, matching the newest-first order that
            // LoadDeviceList uses.
            device_list.add(0, deviceItem);

            return true;
        }
    }

    /**
     * Sets the connect time to now, then updates the existing row or inserts a new one; returns
     * false for an unknown id.
     */
    public boolean DeviceSaveToDb(int device_id)
    {
        DeviceItem deviceItem = null;

        synchronized (mutex) {

            deviceItem = GetDevice(device_id);
            if (deviceItem == null)
                return false;

            deviceItem.device_connect_time = System.currentTimeMillis();

            if (deviceItem.is_in_db) {
                UpdateDeviceInfo(deviceItem);
            } else {
                deviceItem.is_in_db = true;
                InsertDeviceInfo(deviceItem);
            }

            return true;
        }
    }

    /**
     * Takes a list position, not a device id. An index outside the list makes get throw
     * IndexOutOfBoundsException, and the null check only covers null elements.
     */
    public boolean CheckDeviceStoreDb(int check_index)
    {
        synchronized (mutex) {
            DeviceItem deviceItem = device_list.get(check_index);
            if (deviceItem == null)
                return false;

            return deviceItem.is_in_db;
        }
    }

    /**
     * Removes the row and then the item by position, so each later item moves down one index.
     */
    public boolean DeleteDevice(int del_index)
    {
        synchronized (mutex) {
            DeviceItem deviceItem = device_list.get(del_index);
            if (deviceItem == null)
                return false;

            if (deviceItem.is_in_db) {
                RemoveDeviceInfo(deviceItem.device_id);
            }

            device_list.remove(del_index);

            return true;
        }
    }

    public DeviceItem GetDeviceItem(int index)
    {
        synchronized (mutex) {
            return device_list.get(index);
        }
    }

    /**
     * Linear search for the first item with this id, or null; it takes no lock, and every caller
     * already holds mutex.
     */
    private DeviceItem GetDevice(int device_id)
    {
        Iterator<DeviceItem> iterator = device_list.iterator();
        DeviceItem tmpDeviceItem = null;

        while (iterator.hasNext())
        {
            tmpDeviceItem = iterator.next();
            if (tmpDeviceItem.device_id == device_id)
                return tmpDeviceItem;
        }

        return  null;
    }

    private SQLiteDatabase QueryDb()
    {
        if (dbOpenHelper == null)
            return null;

        return dbOpenHelper.getWritableDatabase();
    }

    private SQLiteDatabase QueryReadDb()
    {
        if (dbOpenHelper == null)
            return null;

        return dbOpenHelper.getReadableDatabase();
    }

    /**
     * Rebuilds the list from all saved rows, newest device_update_time first, with every item
     * offline and marked saved. The loop stops after count rows or when the cursor runs out; an
     * empty table leaves the list empty.
     */
    private void LoadDeviceList()
    {
        SQLiteDatabase  sqLiteDatabase = QueryReadDb();

        if (sqLiteDatabase == null)
            return;

        Cursor cursor = sqLiteDatabase.rawQuery("select * from device_list order by device_update_time desc",null);

        if (cursor == null)
            return;

        long count = cursor.getCount();

        if (count <= 0)
        {
            cursor.close();
            return;
        }

        if (cursor.moveToFirst() == false)
        {
            cursor.close();
            return;
        }

        int device_id = 0;
        DeviceItem deviceItem = null;
        int device_type = 0;
        long index = 0;

        while (index < count)
        {
            device_id = cursor.getInt(0);
            device_type = cursor.getInt(1);

            deviceItem = new DeviceItem(device_type,device_id);
            deviceItem.device_connect_time = cursor.getLong(2);
            deviceItem.is_in_db = true;
            deviceItem.is_online = false;

            device_list.add(deviceItem);

            index++;

            if (cursor.moveToNext() == false)
                break;
        }
        cursor.close();
    }

    private void InsertDeviceInfo(DeviceItem deviceItem)
    {
        if (dbOpenHelper == null)
            return;

        SQLiteDatabase sqLiteDatabase = QueryDb();
        if (sqLiteDatabase == null)
            return;

        // device_id is the primary key, so inserting an id that already has a row makes execSQL
        // throw; DeviceSaveToDb inserts only when is_in_db is false.
        sqLiteDatabase.execSQL("insert into device_list (device_id,device_type,device_update_time) values(?,?,?)",
                new Object[]{deviceItem.device_id,deviceItem.device_type,deviceItem.device_connect_time});
    }

    private void UpdateDeviceInfo(DeviceItem deviceItem)
    {
        if (dbOpenHelper == null)
            return;

        SQLiteDatabase sqLiteDatabase = QueryDb();
        if (sqLiteDatabase  == null)
            return;

        // Writes device_connect_time into device_update_time, the column that LoadDeviceList sorts
        // by.
        sqLiteDatabase.execSQL("update device_list set device_type=?,device_update_time=? where device_id=?",
                new Object[]{deviceItem.device_type,deviceItem.device_connect_time,deviceItem.device_id});
    }

    private void RemoveDeviceInfo(int device_id)
    {
        if (dbOpenHelper == null)
            return;

        SQLiteDatabase sqLiteDatabase = QueryDb();
        if (sqLiteDatabase  == null)
            return;

        util.LogInfo(String.format("del device:%08x",device_id));

        sqLiteDatabase.execSQL("delete from device_list where device_id=?",new Object[]{device_id});
    }
}
