/*
 * Binds a list of DeviceItem rows, showing each device's name, online state and whether it is
 * saved. Each row has a swipe-out delete button and a tap action, and both go through GlobalData.
 * A delete first asks GlobalData.device_list whether the position may be deleted, then asks for
 * confirmation, deletes by position and redraws. A tap sends a click_device message carrying the
 * DeviceItem through GlobalData.send_msg.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.R;
import com.sollerio.controler.data.DeviceItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.util.util;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<DeviceItem> {
    private final int resourceId;
    private Context context;
    public DeviceAdapter(Context context, int textViewResourceId, List<DeviceItem> devicelist){
        super(context,textViewResourceId, devicelist);
        resourceId = textViewResourceId;
        this.context = context;
    }

    /**
     * Redraws every row from the adapter's current list. Callers need it after changing that list
     * outside the adapter.
     */
    public void RefreshList(){
        this.notifyDataSetChanged();
    }


    /**
     * Kept in the row's tag so the child lookups run only when a row is first inflated.
     */
    private static class ViewHolder {
        SwipeMenuLayout mSwipeMenuLayout;

        TextView device_name;
        TextView device_state_text;

        TextView device_save_text;

        View item_layout;

        ImageView device_state_img;
        ImageView device_image;

        Button btn_delete;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        DeviceItem device = getItem(position);
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.item_layout = convertView.findViewById(R.id.item_layout);
            viewHolder.device_name = convertView.findViewById(R.id.device_item_name);
            viewHolder.device_state_text = convertView.findViewById(R.id.device_state_text);
            viewHolder.device_save_text = convertView.findViewById(R.id.device_save_text);
            viewHolder.device_state_img = convertView.findViewById(R.id.device_state_img);
            viewHolder.device_image = convertView.findViewById(R.id.device_list_image);

            viewHolder.mSwipeMenuLayout = convertView.findViewById(R.id.swipeMenuLayout);
            viewHolder.btn_delete = convertView.findViewById(R.id.btnDelete);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.device_name.setText("  " +device.getDeviceName());
        int color;
        int state;
        int stateString;
        // Online rows use orange text and the online icon; offline rows use grey text and the
        // offline icon. The name, state and saved label all share the chosen color.
        if(device.is_online){
            color = 0xFFFF8000;
            state = R.drawable.online;
            stateString = R.string.online;
        }else{
            color = 0xFF808080;
            state = R.drawable.offline;
            stateString = R.string.offline;
        }
        viewHolder.device_state_img.setBackgroundResource(state);
        viewHolder.device_state_text.setText(stateString);
        viewHolder.device_name.setTextColor(color);
        viewHolder.device_state_text.setTextColor(color);

        viewHolder.device_save_text.setTextColor(color);
        // The saved label is cleared when is_in_db is false, because a recycled row may still show
        // it from an earlier device.
        if(device.is_in_db){
            viewHolder.device_save_text.setText(R.string.saved);
        }else{
            viewHolder.device_save_text.setText("");
        }

        viewHolder.btn_delete.setBackgroundColor(0xFF171717);

        // Captured for the dialog callbacks so each one closes the swipe menu of the row that was
        // bound.
        final ViewHolder lastViewHolder = viewHolder;

        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When CheckDeviceStoreDb returns false for the position, only the cannot_delete
                // toast appears and no dialog opens.
                if(GlobalData.device_list.CheckDeviceStoreDb(position) == false){
                    Toast.makeText(context, context.getString(R.string.cannot_delete), Toast.LENGTH_LONG).show();
                    return ;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage(context.getString(R.string.sure_delete));
                alert.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        lastViewHolder.mSwipeMenuLayout.quickClose();
                        // Deletes from GlobalData.device_list by the position captured at bind
                        // time, not from this adapter's list. notifyDataSetChanged then redraws
                        // the rows.
                        GlobalData.device_list.DeleteDevice(position);
                        notifyDataSetChanged();
                    }
                });
                alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        lastViewHolder.mSwipeMenuLayout.quickClose();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });


        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device is looked up again at click time by the bound position. It is sent as
                // the "device" extra of a click_device message, and this adapter does nothing else
                // with the click.
                DeviceItem selectedDevice = getItem(position);
                Intent intent = util.gen_msg_intent(MsgType.main_message.click_device);
                intent.putExtra("device", selectedDevice);
                GlobalData.send_msg(intent);
            }
        });

        return convertView;
    }
}
