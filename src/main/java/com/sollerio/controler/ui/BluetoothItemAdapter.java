/*
 * ListView adapter that shows the Bluetooth devices in
 * GlobalData.device_instance.bluetooth_device_list, reading that shared array afresh on every
 * call. Each row shows the device name or its formatted address, a connection state and a delete
 * icon. Tapping the icon opens a confirmation dialog whose OK sends a delete request with that
 * device's address through TcpPacket. When the array is null or empty, a single placeholder row
 * asks the user to wait for pairing.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.R;
import com.sollerio.controler.data.BluetoothDeviceItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.network.TcpPacket;

public class BluetoothItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Decoded once in the constructor and shared by every device row.
     */
    private Bitmap mIconDelete;

    public BluetoothItemAdapter(Context context) {
        this.context = context;
        mIconDelete = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_delete);
    }
    @Override
    public int getCount() {
        if(GlobalData.device_instance.bluetooth_device_list == null || GlobalData.device_instance.bluetooth_device_list.length == 0){
            //如果发现没有播放设备时，显示一条提示信息
            return 1;
        }
        return GlobalData.device_instance.bluetooth_device_list.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        BluetoothItemViewHolder viewHolder;
        // Inflates the row only when no recycled view is given and caches its views in the tag, so
        // reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_list_item, null);
            viewHolder = new BluetoothItemViewHolder();
            viewHolder.device_name = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.device_state = (TextView) convertView.findViewById(R.id.device_state);
            viewHolder.attr_icon = (ImageView) convertView.findViewById(R.id.attr_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BluetoothItemViewHolder) convertView.getTag();
        }
        ShowBluetoothDeviceItem(position, viewHolder);
        return convertView;
    }

    private void ShowBluetoothDeviceItem(final int position, BluetoothItemViewHolder viewHolder){
        if(GlobalData.device_instance.bluetooth_device_list == null || GlobalData.device_instance.bluetooth_device_list.length == 0){
            if(position >= 1){
                //如果发现列表为空，只显示一条提示设备为空的消息
                return;
            }
            viewHolder.device_name.setText(context.getString(R.string.wait_pair));
            viewHolder.device_state.setText("");
            // The placeholder clears the state text and the icon, since a recycled view may still
            // hold a device row's content.
            viewHolder.attr_icon.setImageBitmap(null);
            return;
        }
        // Positions beyond the current array length leave the row unchanged.
        if(position >= GlobalData.device_instance.bluetooth_device_list.length){
            return;
        }
        viewHolder.attr_icon.setImageBitmap(mIconDelete);
        BluetoothDeviceItem bt_item = GlobalData.device_instance.bluetooth_device_list[position];
        viewHolder.device_name.setText(GetBluetoothDeviceName(bt_item));
        String state_str = "";
        // State 1 shows connecting and 2 shows connected; any other value leaves the state blank.
        if(bt_item.state == 1){
            state_str = context.getString(R.string.connecting);
        }else if(bt_item.state == 2){
            state_str = context.getString(R.string.connected);
        }
        viewHolder.device_state.setText(state_str);
        // The listener captures this row's position; the delete handler checks it again against
        // the current array before using it.
        viewHolder.attr_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickDeleteBluetoothDevice(position, viewHolder);
            }
        });
    }

    private void OnClickDeleteBluetoothDevice(final int position, BluetoothItemViewHolder viewHolder){
        if(GlobalData.device_instance.bluetooth_device_list == null || position >= GlobalData.device_instance.bluetooth_device_list.length){
            return;
        }
        // The device is captured when the dialog opens, so OK deletes that address even if the
        // list changes in the meantime.
        BluetoothDeviceItem btItem = GlobalData.device_instance.bluetooth_device_list[position];
        String prompt_str = context.getString(R.string.sure_delete_bluetooth_device);
        prompt_str += " " + GetBluetoothDeviceName(btItem) + "?";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(prompt_str);
        builder.setPositiveButton(context.getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TcpPacket.TcpPacketSetBluetoothDelete(btItem.address);
            }
        });
        builder.setNegativeButton(context.getString(R.string.string_cancel), null);
        builder.create();
        AlertDialog alert_dialog = builder.show();
        // The dialog is registered in GlobalData, and BluetoothList clears that registration when
        // its popup is dismissed.
        GlobalData.set_alert_dialog(alert_dialog);
    }

    /**
     * Prefers a non-empty name; otherwise a six-entry address becomes colon-separated two-digit
     * uppercase hex, e.g. 0x00,0x1A,0x2B,0x3C,0x4D,0x5E gives 00:1A:2B:3C:4D:5E, while a null
     * address or any other length gives an empty string.
     */
    private String GetBluetoothDeviceName(BluetoothDeviceItem bt_item){
        String ad_name = "";
        if(bt_item.name != null && bt_item.name.length() > 0){
            ad_name = bt_item.name;
        }else{
            if(bt_item.address == null || bt_item.address.length != 6){
                return "";
            }else{
                ad_name = String.format("%02X:%02X:%02X:%02X:%02X:%02X", bt_item.address[0],
                        bt_item.address[1], bt_item.address[2],
                        bt_item.address[3], bt_item.address[4],
                        bt_item.address[5]);
            }
        }
        return ad_name;
    }
}
