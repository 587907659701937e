/*
 * Runs the Bluetooth device popup. show sends a list request over TcpPacket and, through delayed
 * messages on the given Handler, schedules a progress dialog after 1 second and an error dialog
 * after 5 seconds. handleMessage must be fed those messages and the list-loaded message; it opens
 * the popup on success or refreshes its adapter if the popup is already open. Each request gets a
 * random id that the delayed messages carry, and a reply resets the id so stale timers are
 * ignored. Picking a row sends a play command, and closing the popup undoes the album blur and the
 * hidden song info.
 */
package com.sollerio.controler.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.PlayActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.network.TcpPacket;

import java.util.Random;

public class BluetoothList implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, View.OnClickListener{
    /**
     * When the popup opens, context is cast to Activity and to PlayActivity, so it must be a
     * PlayActivity.
     */
    public BluetoothList(Context context, Handler handler){
        this.context = context;
        MsgHandler = handler;
        progressDialog = ProgressDialog.createDialog(context);

        list_adapter = new BluetoothItemAdapter(this.context);
    }

    public void show(){
        // A second show while a session is active does nothing.
        if(run_status == true){
            return;
        }
        run_status = true;
        GetBluetoothDeviceList();
    }

    public void handleMessage(Message msg){

        // Messages that arrive after exit or dismiss, including pending timers, are dropped here.
        if(run_status == false){
            return;
        }

        Bundle data = msg.getData();
        int random_id = 0;
        switch (msg.what){
            case MsgType.device_message.load_bluetooth_device_list_success:
                UpdateBluetoothDeviceList();
                break;
            case MsgType.device_message.bluetooth_show_progress_dialog:
                random_id = data.getInt("random_id");
                String prompt_str = data.getString("msg_str");
                // Example: a request with id 12345 posts both timers; if the list arrives at 0.4
                // seconds the id becomes 0, so the 1-second progress and 5-second error messages
                // no longer match and are ignored.
                if(random_id != cur_random_id){
                    return;
                }
                ShowProgressDialogMsg(prompt_str, 0);
                break;
            case MsgType.device_message.bluetooth_error_update_list:
                random_id = data.getInt("random_id");
                int msg_str_id = data.getInt("msg_str_id");
                if(random_id != cur_random_id){
                    return;
                }
                GetListError(msg_str_id);
                break;
            default:
                break;
        }
    }

    private void popListWindow() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Point p = new Point();
        // Display size in pixels, used only for the popup height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getSize(p);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            p.x = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            p.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        }

        View iv = inflater.inflate(R.layout.activity_play, null);
        View view = inflater.inflate(R.layout.bluetooth_pop_list, null);
        if (list_window == null) {
            // The height is four fifths of the display, e.g. 1536 pixels on a 1920-pixel-tall
            // screen; the window is built only when none exists.
            list_window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, p.y * 4 / 5, true);
        }

        list_title = (TextView) view.findViewById(R.id.bluetooth_list_title);
        list_context = (ListView) view.findViewById(R.id.bluetooth_list_view);
        Button close_btn = (Button) view.findViewById(R.id.bluetooth_list_close_btn);
        close_btn.setOnClickListener(this);

        list_title.setText(R.string.bluetooth_device_list);
        list_context.setAdapter(list_adapter);
        list_context.setOnItemClickListener(this);

        list_window.setBackgroundDrawable(new BitmapDrawable());
        list_window.setFocusable(true);
        list_window.setOnDismissListener(this);
        list_window.setTouchable(true);
        list_window.update();
        // A freshly inflated activity_play view is passed as the parent; the album view is blurred
        // and the song info hidden while the list is up.
        list_window.showAtLocation(iv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ((AlbumView)(((PlayActivity)context).findViewById(R.id.album_module))).SetBlur(true);
        ((PlayActivity)context).show_song_info(false);
    }

    @Override
    public void onClick(View view) {
        exit_bluetooth_list();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(GlobalData.device_instance.bluetooth_device_list == null || GlobalData.device_instance.bluetooth_device_list.length == 0){
            return;
        }
        if(i >= GlobalData.device_instance.bluetooth_device_list.length){
            return;
        }
        TcpPacket.TcpPacketSetBluetoothPlay(GlobalData.device_instance.bluetooth_device_list[i].address);
        exit_bluetooth_list();
    }

    /**
     * Runs however the popup closes, so the album blur, the song info and the alert registration
     * are restored here, and a later show builds a new window.
     */
    @Override
    public void onDismiss() {
        if(run_status == true){
            run_status = false;
        }
        ((AlbumView)(((PlayActivity)context).findViewById(R.id.album_module))).SetBlur(false);
        ((PlayActivity)context).show_song_info(true);
        list_window = null;
        GlobalData.clear_alert_dialog();
    }

    private void GetBluetoothDeviceList(){
        TcpPacket.TcpPacketGetBluetoothDeviceList();
        update_random_id();
        // Order matters: the new id must be set before the delayed progress and error messages
        // copy it.
        ShowProgressDialogMsg(context.getString(R.string.getting_data), 1000);
        send_error_msg_delay(R.string.get_data_failed, 5000);
    }

    private void UpdateBluetoothDeviceList(){
        cur_random_id = 0;
        progressDialog.dismiss();
        if(list_window == null) {
            popListWindow();
        }else {
            list_adapter.notifyDataSetChanged();
        }
    }

    public void exit_bluetooth_list(){
        run_status = false;
        if(list_window != null) {
            list_window.dismiss();
        }
    }

    private void update_random_id(){
        // Seeding with the current time gives a new id for each request; the value may be any int,
        // negatives included.
        cur_random_id = new Random(System.currentTimeMillis()).nextInt();
    }

    private void send_error_msg_delay(int msg_str_id, int delay){
        Message msg = new Message();
        Bundle data = new Bundle();
        msg.what = MsgType.device_message.bluetooth_error_update_list;
        data.putInt("msg_str_id", msg_str_id);
        data.putInt("random_id", cur_random_id);
        msg.setData(data);
        MsgHandler.sendMessageDelayed(msg, delay);
    }

    private void ShowProgressDialogMsg(String sub_msg, int delay){
        // Zero delay replaces the dialog at once; any other delay posts a message meant for
        // handleMessage, which comes back into this zero-delay branch when its id still matches.
        if(delay == 0){
            progressDialog.dismiss();
            progressDialog = ProgressDialog.createDialog(context);
            progressDialog.setMessage(sub_msg);
            progressDialog.show();
        }else{
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = MsgType.device_message.bluetooth_show_progress_dialog;
            data.putInt("random_id", cur_random_id);
            data.putString("msg_str", sub_msg);
            msg.setData(data);
            MsgHandler.sendMessageDelayed(msg, delay);
        }
    }

    private void GetListError(int msg_str_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        progressDialog.dismiss();
        builder.setMessage(context.getString(msg_str_id));
        // Not cancelable, so the only way out is OK, which ends the session and dismisses any open
        // popup.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exit_bluetooth_list();
            }
        });
        AlertDialog alert_dialog = builder.show();
        GlobalData.set_alert_dialog(alert_dialog);
    }

    private Context context;
    private Handler MsgHandler;
    private PopupWindow list_window = null;

    private boolean run_status = false;
    private BluetoothItemAdapter list_adapter = null;
    private ProgressDialog progressDialog = null;

    private TextView list_title = null;
    private ListView list_context = null;

    /**
     * Set for each request and reset to 0 after a reply, so pending timers no longer match.
     */
    private int cur_random_id = 0;
}
