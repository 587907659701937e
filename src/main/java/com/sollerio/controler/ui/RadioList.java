/*
 * Runs the popup radio browser on the play screen: a root menu, an area or category list, and a
 * station list, tracked by list_level 0, 1 and 2. Station lists are fetched from the device over
 * TCP. Each request gets a random token, and the delayed progress and error messages it posts
 * carry that token. handleMessage drops those messages once a reply or a navigation step has reset
 * the token to 0. The owner must forward its Handler messages to handleMessage and call show;
 * dismissing the popup ends the session and restores the play screen.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.PlayActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.data.RadioItem;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.Random;

public class RadioList implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener,View.OnClickListener {
    private Context context;

    private PopupWindow list_window = null;


    /**
     * True between show and dismissal; handleMessage ignores messages while it is false, and show
     * will not run twice.
     */
    private boolean run_status = false;

    /**
     * The owner's handler; delayed progress and error messages are posted to it and are expected
     * to come back through handleMessage.
     */
    private Handler MsgHandler = null;

    private ProgressDialog progressDialog = null;

    private RadioItemAdapter list_adapter = null;

    private TextView list_title = null;
    private ListView list_context = null;
    private ImageView home_bitmap = null;

    /**
     * 0 is the root menu, 1 an area or category list, 2 a station list; it is passed to the
     * adapter as its list type.
     */
    private int list_level = 0;
    /**
     * 0 for area, 1 for category; selects which shared list level 1 shows.
     */
    private int child_type = 0;

    /**
     * Token of the pending station list request; 0 means none is pending, which makes every
     * delayed message already posted stale.
     */
    private int cur_random_id = 0;

    /**
     * List type and id last requested; -1 means the current play list was requested, and the reply
     * supplies the type.
     */
    private int cur_list_type = -1;
    private int cur_list_id = 0;

    public RadioList(Context mcontext, Handler handler){

        this.context = mcontext;
        this.MsgHandler = handler;
        progressDialog = ProgressDialog.createDialog(context);

        list_adapter = new RadioItemAdapter(this.context);


    }

    public void handleMessage(Message msg){

        if(!run_status) {
            return;
        }

        switch(msg.what) {

            case MsgType.device_message.load_radio_list_success:
            {
                update_radio_list();
            }
            break;

            case MsgType.device_message.radio_show_progress_dialog:
            {
                int random_id = msg.getData().getInt("random_id");
                String str_msg = msg.getData().getString("msg_str");

                // A mismatch means the request was answered or abandoned before the 1000 ms delay
                // ran out, so no spinner is shown.
                if(random_id != cur_random_id)
                {
                    break;
                }
                ShowProgressDialogMsg(str_msg, 0);
            }
            break;

            case MsgType.device_message.radio_error_update_list:
            {
                int random_id = msg.getData().getInt("random_id");
                int msg_id = msg.getData().getInt("msg_str_id");

                // The failure alert likewise appears only if no reply cleared the token within
                // 5000 ms.
                if(random_id != cur_random_id)
                {
                    break;
                }
                GetListError(msg_id);
            }
            break;

            default:
            break;
        }
    }

    public void show()
    {
        if(run_status)
        {
            return;
        }
        run_status = true;

        // 0 opens the root menu at once; any other value first requests the playing list, so the
        // popup opens only after the reply.
        byte play_status = 1;

        synchronized (GlobalData.device_instance.mutex) {
            play_status = GlobalData.device_instance.play_status;
        }

        if(play_status == 0) {
            GetRootList();
        }
        else
        {
            GetRadioPlayList();
        }

    }

    /**
     * Inflates a fresh content view on each call but creates the window only if none exists;
     * list_title, list_context and home_bitmap are rebound to that content.
     */
    private void popListWindow() {


        LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Point point_size = new Point();

        // The else branch covers older SDKs that lack Display.getSize.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
            ((Activity)context).getWindowManager().getDefaultDisplay().getSize(point_size);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            point_size.x = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            point_size.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        }


        // Inflated only as an anchor view for showAtLocation.
        View parent_view = layoutInflater.inflate(R.layout.activity_play, null);

        View popView = layoutInflater.inflate(R.layout.radio_pop_list, null);

        if(list_window == null)
        {
            // The popup is full width and four fifths of the screen height; for example, 1920 px
            // gives 1536 px.
            int list_height = point_size.y * 4 / 5;
            list_window = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
                    list_height, true);
        }

        list_title = (TextView) popView.findViewById(R.id.radio_list_title);
        list_context = (ListView)popView.findViewById(R.id.radio_list_view);

        Button close_btn = (Button) popView.findViewById(R.id.radio_list_close_btn);

        home_bitmap = (ImageView) popView.findViewById(R.id.home_icon);

        close_btn.setOnClickListener(this);

        home_bitmap.setOnClickListener((View v) -> {
                    onHomeClick();
                });

        // The title follows the current level, so a popup created at any level shows the right
        // heading.
        if(list_level == 0)
        {
            list_title.setText(R.string.radio_network);
        }
        else if(list_level == 1)
        {
            if(child_type == 0)
            {
                list_title.setText(R.string.radio_area);
            }
            else
            {
                list_title.setText(R.string.radio_category);
            }
        }
        else if(list_level == 2)
        {
            set_radio_list_title();
        }
        else
        {
            list_title.setText("");
        }

        list_adapter.set_list_type(list_level, child_type);
        list_context.setAdapter(list_adapter);
        list_context.setOnItemClickListener(this);

        list_window.setBackgroundDrawable(new BitmapDrawable());

        list_window.setFocusable(true);
        list_window.setOnDismissListener(this);//为window添加消失事件监听

        list_window.setTouchable(true);
        list_window.update();
        // Shown at the bottom, centered; the album view is then blurred and the song info hidden
        // until onDismiss reverses both.
        list_window.showAtLocation(parent_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);

        ((AlbumView)((PlayActivity)context).findViewById(R.id.album_module)).SetBlur(true);
        ((PlayActivity)context).show_song_info(false);

        set_home_icon();
    }

    @Override
    public void onClick(View v) {
        exit_radio_list();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        if(list_level == 0)
        {
            OnRootItemClick(position);
        }
        else if(list_level == 1)
        {
            OnChildItemClick(position);
        }
        else if(list_level == 2)
        {
            OnRadioItemClick(position);
        }
    }

    /**
     * Runs on every dismissal, from the close button, an outside touch or exit_radio_list, and
     * undoes popListWindow's changes to the play screen.
     */
    @Override
    public void onDismiss() {
        if(run_status) {
            run_status = false;
        }
        ((AlbumView)((PlayActivity)context).findViewById(R.id.album_module)).SetBlur(false);
        ((PlayActivity)context).show_song_info(true);
        // With the window nulled, the next navigation or show builds a new popup.
        list_window = null;
        // Clears any error alert registered by GetListError.
        GlobalData.clear_alert_dialog();
    }

    public void exit_radio_list()
    {
        // run_status is cleared first, so pending messages are ignored even before onDismiss runs.
        run_status = false;
        if(list_window != null)
        {
            list_window.dismiss();
        }
    }

    void onHomeClick()
    {
        // Null until the popup has been shown once.
        if(home_bitmap == null)
        {
            return;
        }

        if(list_level == 0)
        {
            return;
        }

        GetRootList();
    }

    void set_home_icon()
    {
        if(home_bitmap == null)
        {
            return;
        }
        // The home icon shows only below the root level, where tapping it returns to the root.
        if(list_level != 0)
        {
            home_bitmap.setImageResource(R.drawable.icon_home);
        }
        else
        {
            home_bitmap.setImageBitmap(null);
        }
    }


    /**
     * Area and category open level 1 with no row preselected; the other three rows request a
     * station list of their type.
     */
    private void OnRootItemClick(int position) {

        if (position == FinalData.radio_root_page.radio_root_page_last) {
            GetRadioList(FinalData.radio_list_type.radio_list_type_last, 0);
        } else if (position == FinalData.radio_root_page.radio_root_page_area) {
            GetChildList(0, -1);
        } else if (position == FinalData.radio_root_page.radio_root_page_category) {
            GetChildList(1, -1);
        } else if (position == FinalData.radio_root_page.radio_root_page_local) {
            GetRadioList(FinalData.radio_list_type.radio_list_type_local, 0);
        } else if (position == FinalData.radio_root_page.radio_root_page_custom) {
            GetRadioList(FinalData.radio_list_type.radio_list_type_custom, 0);
        }
    }

    private void OnChildItemClick(int position) {

        if(position == 0)
        {
            GetRootList();
            return;
        }

        RadioItem[] item_list = null;
        int list_type = 0;

        if(child_type == 0)
        {
            item_list = GlobalData.device_instance.radio_area_list;
            list_type = FinalData.radio_list_type.radio_list_type_area;
        }
        else
        {
            item_list = GlobalData.device_instance.radio_category_list;
            list_type = FinalData.radio_list_type.radio_list_type_category;
        }

        int list_id = 0;

        // Positions past the list end are ignored. Example: position 1 picks item_list[0] and
        // requests its stations by id.
        if ((position - 1) >= item_list.length)
        {
            return;
        }
        list_id = item_list[position - 1].id;

        GetRadioList(list_type, list_id);

    }

    private void OnRadioItemClick(int position) {

        // Row 0 goes back one level: to the root for last, custom and local lists, or else to the
        // parent area or category list.
        if(position == 0)
        {
            if(cur_list_type == FinalData.radio_list_type.radio_list_type_last
                    || cur_list_type == FinalData.radio_list_type.radio_list_type_custom
                    || cur_list_type == FinalData.radio_list_type.radio_list_type_local)
            {
               GetRootList();
               return;
            }

            int list_index = -1;
            RadioItem[] item_list;
            int child_type = 0;

            if(cur_list_type == FinalData.radio_list_type.radio_list_type_area)
            {
                item_list = GlobalData.device_instance.radio_area_list;
                child_type = 0;
            }
            else if(cur_list_type == FinalData.radio_list_type.radio_list_type_category)
            {
                item_list = GlobalData.device_instance.radio_category_list;
                child_type = 1;
            }
            else
            {
                return;
            }

            // Finds the parent entry by id so it can be selected again; the +1 skips the return
            // row. Example: an id found at index 2 selects row 3, and a miss gives -1 and selects
            // row 0.
            for(int i = 0; i < item_list.length; ++i)
            {
                if(item_list[i].id == cur_list_id)
                {
                    list_index = i;
                    break;
                }
            }

            GetChildList(child_type, list_index + 1);

            return;
        }

        // Otherwise the tapped station name is sent to the device together with the list type, and
        // the popup closes.
        if(GlobalData.device_instance.radio_data_list == null) {
            return;
        } else if ((position - 1) >= GlobalData.device_instance.radio_data_list.radio_name.length) {
            return;
        }

        TcpPacket.TcpPacketSetRadioPlay(GlobalData.device_instance.radio_data_list.list_type,
                        GlobalData.device_instance.radio_data_list.radio_name[position - 1]);

        exit_radio_list();
    }

    private void GetRootList()
    {
        util.LogInfo("get root list");

        // Resetting the token cancels any pending request, so its late reply and delayed messages
        // are ignored.
        cur_random_id = 0;
        list_level = 0;

        progressDialog.dismiss();

        // Reuses an open popup and only refreshes the title, adapter level and home icon;
        // list_context is set in both branches before setSelection.
        if (list_window == null) {
            popListWindow();
        } else {
            list_title.setText(R.string.radio_network);
            list_adapter.set_list_type(list_level, child_type);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
        }
        list_context.setSelection(0);
    }

    /**
     * sel_pos is the row to scroll to, or negative for the top.
     */
    private void GetChildList(int type, int sel_pos)
    {
        util.LogInfo("get child list:" + child_type);

        cur_random_id = 0;
        list_level = 1;
        child_type = type;

        progressDialog.dismiss();

        if (list_window == null) {
            popListWindow();
        } else {
            if(child_type == 0)
            {
                list_title.setText(R.string.radio_area);
            }
            else
            {
                list_title.setText(R.string.radio_category);
            }
            list_adapter.set_list_type(list_level, child_type);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
        }

        if(sel_pos >= 0)
        {
            list_context.setSelection(sel_pos);
        }
        else
        {
            list_context.setSelection(0);
        }
    }

    private void GetRadioList(int type, int id)
    {
        util.LogInfo(String.format("get radio list:%d:%d", type, id));

        // Order matters: type and id are set before the reply can arrive, and the token is renewed
        // before the two delayed messages are posted, because each copies cur_random_id into its
        // bundle.
        cur_list_type = type;
        cur_list_id = id;

        TcpPacket.TcpPacketGetRadioList(type, id);

        update_random_id();

        // The spinner waits 1000 ms so that fast replies never show it; the error alert follows at
        // 5000 ms unless a reply clears the token first.
        ShowProgressDialogMsg(context.getString(R.string.getting_data), 1000);
        send_error_msg_delay(R.string.get_data_failed, 5000);
    }

    private void GetRadioPlayList()
    {
        util.LogInfo("get radio play list");

        // A list type of -1 lets update_radio_list accept a reply of any list type.
        cur_list_type = -1;
        cur_list_id = 0;


        TcpPacket.TcpPacketGetRadioPlayList();
        update_random_id();
        ShowProgressDialogMsg(context.getString(R.string.getting_data), 1000);
        send_error_msg_delay(R.string.get_data_failed, 5000);
    }

    private void update_radio_list()
    {
        util.LogInfo("update radio list");

        // Replies for any list other than the one requested are ignored, and so are replies that
        // come after the user moved on (the token is 0 then). The id is compared only for area and
        // category lists.
        if(cur_random_id == 0) {
            return;
        }
        if(cur_list_type >= 0) {
            if (cur_list_type != GlobalData.device_instance.radio_data_list.list_type) {
                return;
            }
            if (cur_list_type == FinalData.radio_list_type.radio_list_type_area
                    || cur_list_type == FinalData.radio_list_type.radio_list_type_category) {
                if (cur_list_id != GlobalData.device_instance.radio_data_list.list_id) {
                    return;
                }
            }
        }
        else
        {
            // For a play list request the reply's type and id are adopted, so the return row knows
            // where to go back to.
            cur_list_type = GlobalData.device_instance.radio_data_list.list_type;
            if (cur_list_type == FinalData.radio_list_type.radio_list_type_area
                    || cur_list_type == FinalData.radio_list_type.radio_list_type_category) {
                cur_list_id = GlobalData.device_instance.radio_data_list.list_id;
            }
        }

        // Clearing the token here makes the pending spinner and error messages stale.
        cur_random_id = 0;
        list_level = 2;

        progressDialog.dismiss();

        if (list_window == null) {
            popListWindow();
        } else {
            set_radio_list_title();
            list_adapter.set_list_type(list_level, child_type);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
        }
        list_context.setSelection(0);

    }

    /**
     * Closes the spinner and shows an alert that cannot be cancelled; its OK button closes the
     * whole popup.
     */
    private void GetListError(int msg_id)
    {


        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(context);

        progressDialog.dismiss();

        alert_dialog.setMessage(context.getString(msg_id));
        alert_dialog.setCancelable(false);
        alert_dialog.setPositiveButton(context.getString(R.string.string_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit_radio_list();
            }
        });
        // The shown alert is stored in GlobalData so onDismiss can clear it.
        GlobalData.set_alert_dialog(alert_dialog.show());
    }

    /**
     * handleMessage shows this failure only if the token is still the same when the message fires.
     */
    private void send_error_msg_delay(int msg_id, int delay)
    {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        msg.what = MsgType.device_message.radio_error_update_list;

        bundle.putInt("random_id", cur_random_id);
        bundle.putInt("msg_str_id", msg_id);
        msg.setData(bundle);

        MsgHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * A delay of 0 replaces the dialog and shows it now; any other delay posts a message that
     * comes back through handleMessage and calls this again with 0.
     */
    private void ShowProgressDialogMsg(String msg, int delay)
    {
        if(delay == 0)
        {
            progressDialog.dismiss();
            // A new dialog is built each time, which also refreshes the static instance that
            // setMessage writes to.
            progressDialog = ProgressDialog.createDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        else
        {
            Message msgi = new Message();
            Bundle bundle = new Bundle();

            msgi.what = MsgType.device_message.radio_show_progress_dialog;

            bundle.putInt("random_id", cur_random_id);
            bundle.putString("msg_str", msg);
            msgi.setData(bundle);

            MsgHandler.sendMessageDelayed(msgi, delay);
        }
    }

    private void update_random_id()
    {
        // Seeded with the current time for each request.
        Random random = new Random(System.currentTimeMillis());
        cur_random_id = random.nextInt();
    }

    /**
     * Titles a station list from the reply data; area and category lists show the name of the
     * matching entry.
     */
    private void set_radio_list_title()
    {

        int list_type = GlobalData.device_instance.radio_data_list.list_type;
        int list_id = GlobalData.device_instance.radio_data_list.list_id;

        if(list_type == FinalData.radio_list_type.radio_list_type_last)
        {
            list_title.setText(R.string.radio_last_play);
        }
        else if(list_type == FinalData.radio_list_type.radio_list_type_local)
        {
            list_title.setText(R.string.radio_local);
        }
        else if(list_type == FinalData.radio_list_type.radio_list_type_custom)
        {
            list_title.setText(R.string.radio_custom);
        }
        else if(list_type == FinalData.radio_list_type.radio_list_type_area)
        {
            // i is declared outside the loop, so a search with no match ends with i equal to the
            // length, and the title is cleared.
            int i = 0;
            for(i = 0; i < GlobalData.device_instance.radio_area_list.length; ++i)
            {
                if(list_id == GlobalData.device_instance.radio_area_list[i].id)
                {
                    list_title.setText(GlobalData.device_instance.radio_area_list[i].name);
                    break;
                }
            }
            if(i >= GlobalData.device_instance.radio_area_list.length)
            {
                list_title.setText("");
            }
        }
        else if(list_type == FinalData.radio_list_type.radio_list_type_category)
        {
            int i = 0;
            for(i = 0; i < GlobalData.device_instance.radio_category_list.length; ++i)
            {
                if(list_id == GlobalData.device_instance.radio_category_list[i].id)
                {
                    list_title.setText(GlobalData.device_instance.radio_category_list[i].name);
                    break;
                }
            }
            if(i >= GlobalData.device_instance.radio_category_list.length)
            {
                list_title.setText("");
            }
        }
        else {
            list_title.setText("");
        }
    }
}
