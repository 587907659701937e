/*
 * Caches one Bluetooth list row's name, state and icon views for reuse.
 */
package com.sollerio.controler.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class BluetoothItemViewHolder {
    TextView device_name;
    TextView device_state;
    ImageView attr_icon;
}
