package com.sollerio.controler.data;

/**
 * Holds one Bluetooth device entry. Fields are public, unchecked, and start at zero or null.
 */
public class BluetoothDeviceItem {
    public String name;
    public byte[] address;
    /** 连接状态 */
    public byte state;
    public byte channel_num;
    /** bluetooth codec_id */
    public short codec_id;
    /** bluetooth audio sample rate */
    public int sample_rate;
}
