/*
 * Runs a popup browser over the device's folder tree. Each folder request goes out over TCP with a
 * fresh random id. Two delayed messages are queued on the supplied handler: a progress dialog
 * after 1 s and an error after 5 s. handleMessage acts on them only while their id still matches,
 * and a reply resets the id, so timers that fire late do nothing. The popup opens on the first
 * reply, blurs the album view and hides the song info, and dismissing it undoes both. Picking a
 * folder descends into it; picking a file asks the device to play it and closes the browser.
 */
package com.sollerio.controler.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.PlayActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.data.FileItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.Random;

public class BaiduFileList implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener,
        View.OnClickListener{

    private ListView list_context;
    private PopupWindow list_window = null;
    /**
     * True from show() until exit or dismissal. While it is false, handleMessage ignores
     * everything; while it is true, show() ignores repeat calls.
     */
    private boolean run_status = false;
    /**
     * Id of the request still waiting for an answer; set to 0 once its reply has been shown.
     */
    private int cur_random_id = 0;
    private ProgressDialog progressDialog = null;
    private BaiduFileItemAdapter list_adapter = null;
    private ImageView home_bitmap = null;
    private TextView list_title = null;
    private String cur_path;
    /**
     * Name of the child folder just left, used to scroll the parent's list to it; null after
     * descending.
     */
    private String old_dir = null;
    private byte cur_dir_type;
    private Handler MsgHandler;
    private Context context;

    public BaiduFileList(Context arg_context, Handler MsgHandle){
        context = arg_context;
        MsgHandler = MsgHandle;
        this.progressDialog = ProgressDialog.createDialog(context);
        this.list_adapter = new BaiduFileItemAdapter(context);
    }

    /**
     * Starts at "/" when nothing is playing, and otherwise in the folder that holds the playing
     * item, with that folder's type.
     */
    public void show(){
        if (run_status) {
            return;
        }
        run_status = true;
        synchronized (GlobalData.device_instance.mutex){
            if (GlobalData.device_instance.play_status == 0){
                cur_path = "/";
                cur_dir_type = FinalData.file_type.file_type_dir;
            }else{
                cur_path = GlobalData.device_instance.file_dir_path;
                cur_dir_type = GlobalData.device_instance.cur_dir_type;
            }
        }
        old_dir = cur_path;
        GetFileList();
    }

    public void handleMessage(Message msg) {
        if (!run_status) {
            return;
        }

        switch (msg.what) {
            /** delayed progress message */
            case MsgType.device_message.baidu_list_show_progress_dialog:{
                // Only the timer from the latest request is acted on; timers from older requests
                // carry a stale id.
                int random_id = msg.getData().getInt("random_id");
                String msg_str = msg.getData().getString("msg_str");
                if (random_id == cur_random_id){
                    ShowProgressDialogMsg(msg_str, 0);
                }
                break;
            }
            /** file list received */
            case MsgType.device_message.baidu_list_update_file_list:
                UpdateDirFileList(msg);
                break;
            /** file list request timed out */
            case MsgType.device_message.baidu_list_error_update:{
                int random_id = msg.getData().getInt("random_id");
                int msg_id = msg.getData().getInt("msg_str_id");
                if (random_id == cur_random_id){
                    GetListError(msg_id);
                }
                break;
            }
        }
        return;
    }

    /**
     * The popup fills the screen's width and 4/5 of its height, for example 1536 px on a 1920 px
     * tall screen. The context must be a PlayActivity, because it is cast to one for the album
     * view and the song info.
     */
    private void popListWindow() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Point size = new Point();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            size.x = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            size.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        }

        View catchview = inflater.inflate(R.layout.activity_play, null);
        View windows = inflater.inflate(R.layout.baidu_pop_list, null);

        // The window is made only when absent. onDismiss sets it back to null, so the next reply
        // after a dismissal builds a new one.
        if (list_window == null) {
            int height = size.y * 4 / 5;
            list_window = new PopupWindow(windows, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        }
        list_title = windows.findViewById(R.id.music_list_title);
        list_context = windows.findViewById(R.id.music_list_view);

        Button close_btn = windows.findViewById(R.id.music_list_close_btn);
        home_bitmap = windows.findViewById(R.id.home_icon);
        close_btn.setOnClickListener(this);
        home_bitmap.setOnClickListener(view -> onHomeClick());

        list_adapter.set_cur_path(cur_path);
        list_context.setAdapter(list_adapter);
        list_context.setOnItemClickListener(this);

        list_window.setBackgroundDrawable(new BitmapDrawable());
        list_window.setFocusable(true);
        list_window.setOnDismissListener(this);
        list_window.setTouchable(true);
        list_window.update();
        list_window.showAtLocation(catchview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // While the list covers the player, the album is blurred and the song info hidden;
        // onDismiss restores both.
        AlbumView album_view = ((PlayActivity) context).findViewById(R.id.album_module);
        album_view.SetBlur(true);
        ((PlayActivity) context).show_song_info(false);
        set_home_icon();
    }

    /**
     * Example of going up: "/music/jazz/" is trimmed to "/music/jazz", whose last slash is at
     * index 6. This gives old_dir "jazz" and cur_path "/music/". At the root there is no return
     * row, so the row index maps straight to the list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FileItem item;
        int data_idx;

        if (cur_path.equals("/") == false){
            if (i == 0){
                /** go to parent dir */
                int last_idx;
                /** get last start idx */
                last_idx = cur_path.substring(0, cur_path.length() - 1).lastIndexOf("/");
                // A path with no earlier slash has no parent, so the click is ignored.
                if (last_idx < 0){
                    return;
                }

                old_dir = cur_path.substring(last_idx + 1, cur_path.length() - 1);
                cur_path = cur_path.substring(0, last_idx + 1);
                cur_dir_type = FinalData.file_type.file_type_dir; /** must change to dir */
                GetFileList();
                return;
            }
            data_idx = i - 1;
        }else{
            data_idx = i;
        }

        if ((GlobalData.device_instance.baidu_file_list == null) || (data_idx >= GlobalData.device_instance.baidu_file_list.length)){
            return;
        }

        item = GlobalData.device_instance.baidu_file_list[data_idx];
        // Types up to 2 are opened like folders, and the entry's own type is sent as the directory
        // type of the next request.
        if (item.file_type <= 2){
            cur_path = cur_path + item.file_name + "/";
            cur_dir_type = item.file_type;
            GetFileList();
        }else{
            // Any other type is sent to the device as a play command for this folder and name, and
            // the browser closes.
            TcpPacket.TcpPacketSetDevicePlayBaidu(this.cur_path, item.file_name);
            exit_baidu_list();
        }
        // After descending or playing there is no child to return to, so the next list starts at
        // its top.
        old_dir = null;
    }

    @Override
    public void onDismiss() {
        if (run_status){
            run_status = false;
        }

        AlbumView album_view = ((PlayActivity) context).findViewById(R.id.album_module);
        album_view.SetBlur(false);
        ((PlayActivity) context).show_song_info(true);
        list_window = null;
        GlobalData.clear_alert_dialog();
    }

    @Override
    public void onClick(View view) {
        exit_baidu_list();
    }

    void onHomeClick(){
        if (home_bitmap == null){
            return;
        }
        cur_path = "/";
        cur_dir_type = FinalData.file_type.file_type_dir;
        GetFileList();
    }

    /**
     * The home icon and the path title appear only below the root; at the root the icon is cleared
     * and the fixed title is shown.
     */
    void set_home_icon(){
        if (home_bitmap == null){
            return;
        }

        if (!cur_path.equals("/")){
            home_bitmap.setImageResource(R.drawable.icon_home);
        }else{
            home_bitmap.setImageBitmap(null);
        }

        if (!cur_path.equals("/")){
            list_title.setText(cur_path);
        }else{
            list_title.setText(R.string.baidu_pan);
        }
    }

    /**
     * run_status is cleared before dismissing, so replies and timers arriving afterwards are
     * dropped.
     */
    public void exit_baidu_list(){
        run_status = false;
        if (list_window != null) {
            this.list_window.dismiss();
        }
    }

    /**
     * A new id comes before the packet and both timers, so all three carry it; any earlier
     * request's reply or timer then stops matching.
     */
    private void GetFileList() {
        update_random_id();
        util.LogInfo(String.format("get file list:%d:%s", cur_random_id, cur_path));
        TcpPacket.TcpPacketGetBaiduFileList(cur_random_id, cur_dir_type, cur_path);
        ShowProgressDialogMsg(context.getString(R.string.string_get_list), 1000);
        send_error_msg_delay(R.string.string_get_list_error, 5000);
    }

    /**
     * A reply is shown only if the id stored in GlobalData matches the request still waiting.
     */
    private void UpdateDirFileList(Message msg) {
        int data_idx;

        util.LogInfo(String.format("update file list:%d:%d", cur_random_id, GlobalData.device_instance.baidu_file_random_id));
        if (cur_random_id != GlobalData.device_instance.baidu_file_random_id){
            return;
        }

        // Resetting the id stops the pending progress and error timers from matching. The progress
        // dialog is closed in case it was already showing.
        cur_random_id = 0;
        this.progressDialog.dismiss();
        if (list_window == null) {
            popListWindow();
        } else {
            list_adapter.set_cur_path(cur_path);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
        }

        if (list_context == null) {
            return;
        }

        // Scrolls to the folder just left. Example: returning from "jazz", found at index 3 of
        // "/music/", selects row 4 because of the return row. If the name isn't found, index 0 is
        // used.
        if ((old_dir != null) && (GlobalData.device_instance.baidu_file_list != null)) {
            data_idx = 0;
            for (int i = 0; i < GlobalData.device_instance.baidu_file_list.length; i++) {
                if (old_dir.equals(GlobalData.device_instance.baidu_file_list[i].file_name) == true) {
                    data_idx = i;
                    break;
                }
            }
            // Only folders below the root have the return row before the entries.
            if (GlobalData.device_instance.baidu_file_list.length > 0 && !cur_path.equals("/")) {
                list_context.setSelection(data_idx + 1);
            } else {
                list_context.setSelection(data_idx);
            }
        } else {
            list_context.setSelection(0);
        }
    }

    /**
     * The dialog can't be cancelled, and its OK button closes the whole browser.
     */
    private void GetListError(int msg_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        progressDialog.dismiss();
        builder.setMessage(context.getString(msg_id))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.string_ok), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        exit_baidu_list();
                    }
                });
        GlobalData.set_alert_dialog(builder.show());
    }

    /**
     * A time_out of 0 replaces any dialog and shows the message at once. Otherwise the message is
     * posted after time_out ms with the current id, so it appears only if the request is still
     * waiting by then.
     */
    private void ShowProgressDialogMsg(String msg, int time_out) {
        if (time_out == 0) {
            progressDialog.dismiss();
            progressDialog = ProgressDialog.createDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.show();
        } else {
            Message strMsg = new Message();
            Bundle strMsgBundle = new Bundle();
            strMsg.what = MsgType.device_message.baidu_list_show_progress_dialog;
            strMsgBundle.putInt("random_id", cur_random_id);
            strMsgBundle.putString("msg_str", msg);
            strMsg.setData(strMsgBundle);
            MsgHandler.sendMessageDelayed(strMsg, time_out);
        }
    }

    private void send_error_msg_delay(int msg_id, int delay_time){
        Message strMsg = new Message();
        Bundle strMsgBundle = new Bundle();
        strMsg.what = MsgType.device_message.baidu_list_error_update;
        strMsgBundle.putInt("random_id", cur_random_id);
        strMsgBundle.putInt("msg_str_id", msg_id);
        strMsg.setData(strMsgBundle);
        MsgHandler.sendMessageDelayed(strMsg, delay_time);
    }

    /**
     * A new generator seeded with the current time is made on each call.
     */
    private void update_random_id(){
        /** generate random id */
        Random random_gen = new Random(System.currentTimeMillis());
        cur_random_id = random_gen.nextInt();
    }
}
