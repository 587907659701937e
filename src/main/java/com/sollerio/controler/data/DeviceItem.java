/*
 * Serializable record of one device: its identity, current TCP and UDP addresses, online state and
 * whether it has a database row; DeviceList creates and updates these records.
 */
package com.sollerio.controler.data;

import com.sollerio.controler.util.FinalData;

import java.io.Serializable;

public class DeviceItem implements Serializable {
    public int device_type;
    public int device_id;
    public int device_ip;
    public short device_port;
    /**
     * Millisecond time saved to the database as device_update_time, and loaded back from it.
     */
    public long device_connect_time;
    /**
     * Millisecond time of the last DeviceOnline call, checked against the staleness cutoff in
     * DeviceList.DeviceClear.
     */
    public long device_online_time;
    public boolean is_online;
    public boolean is_in_db;
    public int device_udp_ip;
    public short device_udp_port;

    /**
     * A new item starts offline, unsaved and with zero addresses; callers fill these in
     * afterwards.
     */
    public DeviceItem(int type, int id)
    {
        device_type = type;
        device_id = id;
        device_ip = 0;
        device_port = 0;
        device_udp_ip = 0;
        device_udp_port = 0;
        device_online_time = 0L;
        device_connect_time = 0L;
        is_in_db = false;
        is_online = false;
    }

    /**
     * The id is printed as 8 hex digits. For example, device_hx500 with id 255 gives "HX500(000000ff)",
     * and unknown types get the plain "HX" prefix.
     */
    public String getDeviceName()
    {
        String name = null;

        if (device_type == FinalData.device_type.device_hx500)
            name = String.format("HX500(%08x)",device_id);
        else if (device_type == FinalData.device_type.device_hx600)
            name = String.format("HX600(%08x)",device_id);
        else
            name = String.format("HX(%08x)",device_id);

        return name;
    }
}
