/*
 * Shows a popup browser for a remote player's storage: partitions, folders and files, favorite
 * lists with their songs, and a search view. Each navigation step sends a TcpPacket request and
 * waits; the reply arrives as a Message through handleMessage, which calls the matching Update
 * method to open the window or redraw it in place. A token in cur_random_id ties each request to
 * two delayed messages: a progress dialog after one second and an error dialog after five. A reply
 * sets the token to zero, so those delayed messages no longer match and are dropped. Shared device
 * data is read from GlobalData.device_instance, under its mutex where the code takes it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.PlayActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.data.FavoriteMusic;
import com.sollerio.controler.data.FileItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.data.SearchItem;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.Random;

/**
 * Acts as the item click listener of the list, the dismiss listener of the popup and the click
 * listener of the close button. Every path back from the device goes through handleMessage, which
 * the owner must forward from its Handler.
 */
public class MusicList implements  AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, View.OnClickListener{
    private Context         context = null;
    private Handler         MsgHandler = null;
    private PopupWindow     list_window = null;
    /**
     * True from show() until exit_music_list() or onDismiss(). While false, handleMessage ignores
     * every message and show() is allowed to start again.
     */
    private boolean         run_status = false;
    /**
     * Token of the request now pending, or zero when no request is pending. Delayed progress and
     * error messages carry the token that was current when they were posted, and only act while it
     * is still current.
     */
    private int             cur_random_id = 0;
    private LinearLayout    title_layout = null;
    private LinearLayout    search_layout = null;
    private LinearLayout    search_state_layout = null;
    private ProgressDialog  progressDialog = null;
    private MusicItemAdapter     list_adapter = null;
    private ImageView       home_bitmap = null;
    private ImageView       attr1_bitmap = null;
    private ImageView       search_back_bitmap= null;
    private Button          search_btn = null;
    private EditText        search_title =null;
    private TextView        search_state_text = null;
    private TextView        list_title = null;
    private ListView        list_context = null;
    /**
     * Name of the folder just left by going up. After the parent list loads it is used to scroll
     * back to that entry, and it is null when there is nothing to restore.
     */
    private String          old_dir = null;
    /**
     * Folder path inside the current partition. It starts and ends with "/", for example
     * "/music/rock/", and is "/" at the partition root.
     */
    private String          cur_path;
    private byte            cur_dir_type;
    private String          cur_partition_uuid;
    /**
     * Set to 1 when the device was playing from a favorite list at the time show() was called, and
     * 0 otherwise. It only decides which list show() opens first.
     */
    private byte            is_play_list;
    private int             cur_fav_list_play_id;
    private int             cur_fav_list_id;
    private int             list_level = 0;
    private boolean         search_mode = false;

/*
list_level
List stack:
disklist0
-dir1
--favlist2
---favmusic3
*/

    public MusicList(Context context, Handler Handler) {
        this.context = context;
        this.MsgHandler = Handler;
        progressDialog = ProgressDialog.createDialog(context);
        list_adapter = new MusicItemAdapter(this.context);
    }

    /**
     * Picks the first list to load from the device's play state, read under the mutex so all the
     * fields come from one snapshot. Nothing stopped: partition list. Playing a local folder: that
     * folder. Playing a favorite list: that list's songs. The window itself only opens once the
     * reply arrives. A second call while the list is running does nothing.
     */
    public void show() {
        if (run_status != false) {
            return;
        }
        run_status = true;
        search_mode = false;
        byte play_status;
        synchronized (GlobalData.device_instance.mutex) {
            play_status = GlobalData.device_instance.play_status;
            if (play_status == 0) {
                cur_path = "";
                cur_partition_uuid = "";
                cur_dir_type = FinalData.file_type.file_type_dir;
                is_play_list = 0;
                cur_fav_list_play_id = 0;
                cur_fav_list_id = 0;
            }
            else if (GlobalData.device_instance.is_play_list == 0) {
                cur_path = GlobalData.device_instance.file_dir_path;
                cur_partition_uuid = GlobalData.device_instance.partition_uuid;
                cur_dir_type = GlobalData.device_instance.cur_dir_type;
                cur_fav_list_play_id = 0;
                cur_fav_list_id = 0;
                is_play_list = 0;
            }
            else {
                cur_path = "";
                cur_partition_uuid = "";
                cur_dir_type = FinalData.file_type.file_type_dir;
                cur_fav_list_play_id = GlobalData.device_instance.cur_fav_list_play_id;
                cur_fav_list_id = GlobalData.device_instance.cur_fav_list_id;
                is_play_list = 1;
            }
        }
        if (play_status == 0) {
            GetPartitionList();
        }
        else if (is_play_list == 0) {
            // A local folder can still lack a partition or path, in which case the partition list
            // is the fallback.
            if (cur_partition_uuid == null || cur_path == null) {
                GetPartitionList();
            }
            else {
                // Remembers the playing folder's path for the scroll-back step. It is rarely a
                // plain entry name, so it usually matches nothing and the list scrolls to the top.
                old_dir = GlobalData.device_instance.file_dir_path;
                GetFileList();
            }
        }
        else {
            GetFavoriteMusicList(cur_fav_list_id);
        }
    }

    /**
     * Dispatches the device replies and the self-posted delayed messages. Messages that arrive
     * after the list has closed are ignored.
     */
    public void handleMessage(Message msg) {
        if (run_status == false) {
            return;
        }
        switch (msg.what) {
            case MsgType.device_message.show_progress_dialog:
                int random_id = msg.getData().getInt("random_id");
                String str = msg.getData().getString("msg_str");
                // A delayed progress message whose token no longer matches belongs to a request
                // that has already been answered or replaced.
                if(random_id != cur_random_id) {
                    break;
                }
                ShowProgressDialogMsg(str, 0);
                break;
            case MsgType.device_message.update_partition_list:
                UpdatePartitionList(msg);
                break;
            case MsgType.device_message.update_file_list:
                UpdateDirFileList(msg);
                break;
            case MsgType.device_message.update_favorite_list:
                // Favorite-list changes only redraw the view when that view is showing, so a
                // change elsewhere does not pull the user away.
                if (list_level == 2) {
                    UpdateFavoriteList();
                }
                break;
            case MsgType.device_message.update_favorite_music_list:
                UpdateFavoriteMusic();
                break;
            case MsgType.device_message.disk_search_end:
                search_end();
                break;
            case MsgType.device_message.disk_search_result:
                list_adapter.notifyDataSetChanged();
                break;
            case MsgType.device_message.delete_favorite_music:
                // When a song is deleted while its list is open, the list is fetched again rather
                // than redrawn from the cache.
                if (list_level == 3) {
                    GetFavoriteMusicList(cur_fav_list_id);
                }
                break;
            case MsgType.device_message.error_update_list:
                random_id = msg.getData().getInt("random_id");
                int str_id = msg.getData().getInt("msg_str_id");
                if(random_id != cur_random_id) {
                    break;
                }
                GetListError(str_id);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the popup and binds its views. It is called only from the Update methods while
     * list_window is null, so it runs on the first reply after show() and again after a dismiss.
     * The title, the adapter mode and the icons follow list_level, which the caller has already
     * set.
     */
    private void popListWindow() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Point outSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getSize(outSize);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            outSize.x = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            outSize.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        }

        // The freshly inflated play layout only serves as the anchor view passed to
        // showAtLocation.
        final View btn_layout = inflater.inflate(R.layout.activity_play, null);
        final View musicListView = inflater.inflate(R.layout.music_pop_list, null);
        if (list_window == null) {
            // Height is 4/5 of the display, so a 1920 px high display gives 1536.
            int list_height = outSize.y*4/5;
            list_window = new PopupWindow(musicListView, ViewGroup.LayoutParams.MATCH_PARENT, list_height, true);
        }

        list_title = (TextView)musicListView.findViewById(R.id.music_list_title);
        list_context = (ListView)musicListView.findViewById(R.id.music_list_view);
        Button list_close_btn = (Button)musicListView.findViewById(R.id.music_list_close_btn);
        home_bitmap = (ImageView)musicListView.findViewById(R.id.home_icon);
        attr1_bitmap = (ImageView)musicListView.findViewById(R.id.attr1_icon);
        list_close_btn.setOnClickListener(this);
        search_layout = (LinearLayout)musicListView.findViewById(R.id.music_list_search_line);
        title_layout = (LinearLayout)musicListView.findViewById(R.id.music_list_first_line);
        search_state_layout = (LinearLayout)musicListView.findViewById(R.id.search_state_layout);
        search_back_bitmap = (ImageView) musicListView.findViewById(R.id.search_back_btn);
        search_btn = (Button) musicListView.findViewById(R.id.search_button);
        search_title = (EditText) musicListView.findViewById(R.id.music_list_search_title);
        search_state_text = (TextView) musicListView.findViewById(R.id.search_state_text);
        search_back_bitmap.setOnClickListener(view -> onSearchBackClick());
        search_btn.setOnClickListener(view -> onSearchRunClick());
        home_bitmap.setOnClickListener(view -> onHomeClick());
        attr1_bitmap.setOnClickListener(view -> onAttr1Click());
        if (list_level == 0) {
            list_title.setText(R.string.string_device_list);
        }
        else if (list_level == 1) {
            list_title.setText(cur_path);
        }
        else if (list_level == 2) {
            list_title.setText(R.string.fav_music);
        }
        else if (list_level == 3){
            String fav_title = GlobalData.device_instance.GetFavoriteListName(cur_fav_list_id);
            list_title.setText(fav_title);
        }
        else {
            list_title.setText("");
        }
        // The adapter renders each level differently. Folder rows need the partition and path, and
        // song rows need the favorite list id.
        list_adapter.set_list_type(list_level);
        if (list_level == 1) {
            list_adapter.set_cur_path(cur_partition_uuid, cur_path);
        }
        else if (list_level == 3) {
            list_adapter.set_cur_favorite_id(cur_fav_list_id);
        }
        list_context.setAdapter(list_adapter);
        list_context.setOnItemClickListener(this);

        list_window.setBackgroundDrawable(new BitmapDrawable());
        list_window.setFocusable(true);
        list_window.setOnDismissListener(this);
        list_window.setTouchable(true);
        list_window.update();
        list_window.showAtLocation(btn_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        ((AlbumView)((PlayActivity)context).findViewById(R.id.album_module)).SetBlur(true);
        ((PlayActivity)context).show_song_info(false);
        set_home_icon();
        set_attr1_icon();
        // Applies the current search_mode to the layouts that have just been bound. Before that,
        // switch_search_mode returns early because the views are null.
        switch_search_mode();
    }

    /**
     * Search results take over the rows whatever the level. Otherwise the row is routed to the
     * handler for the current level.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (search_mode != false) {
            onItemClickSearchList(position);
            return;
        }
        if (list_level == 0) {
            onItemClickDiskList(position);
        }
        else if (list_level == 1) {
            onItemClickDirFileList(position);
        }
        else if (list_level == 2) {
            onItemClickFavoriteList(position);
        }
        else if (list_level == 3) {
            onItemClickFavoriteMusic(position);
        }
    }

    /**
     * Rows below the partition count open that partition at "/". Any later row is the favorites
     * entry, which is drawn from cached data with no request. For example, with two partitions,
     * row 2 opens the favorites.
     */
    private void onItemClickDiskList(int postion) {
        if (postion < GlobalData.device_instance.partition_list.length) {
            cur_path = "/";
            cur_partition_uuid = GlobalData.device_instance.partition_list[postion].partition_uuid;
            cur_dir_type = FinalData.file_type.file_type_dir;
            old_dir = null;
            GetFileList();
        }
        else {
            UpdateFavoriteList();
        }
    }

    /**
     * Row 0 is the "up" entry, so file rows are shifted by one and row n shows dir_file_list[n-1].
     */
    private void onItemClickDirFileList(int postion) {
        if (postion == 0) {
            // Going up from a partition root returns to the partition list.
            if (cur_path.equals("/")) {
                old_dir = null;
                GetPartitionList();
            }
            else {
                // Strips the last folder name. For "/music/rock/", cutting the trailing slash
                // gives "/music/rock" with its last "/" at index 6, so old_dir becomes "rock" and
                // cur_path becomes "/music/".
                int last_dir = cur_path.substring(0, cur_path.length()-1).lastIndexOf("/");
                if (last_dir < 0) {
                    return;
                }
                else {
                    old_dir = cur_path.substring(last_dir + 1, cur_path.length() - 1);
                    cur_path = cur_path.substring(0, last_dir + 1);
                    cur_dir_type = FinalData.file_type.file_type_dir;
                    GetFileList();
                }
            }
        }
        else {
            if ((GlobalData.device_instance.dir_file_list == null)
                || (postion > GlobalData.device_instance.dir_file_list.length)) {
                return;
            }
            FileItem file = GlobalData.device_instance.dir_file_list[postion - 1];
            // Entries with file_type up to 2 are opened like folders, and their type goes into the
            // list request. Higher types are played and the list closes.
            if (file.file_type <= 2) {
                cur_path = cur_path + file.file_name + "/";
                cur_dir_type = file.file_type;
                GetFileList();
            }
            else {
                // Sends the partition, the folder path with its trailing slash and the bare file
                // name.
                TcpPacket.TcpPacketSetDevicePlayLocal(cur_partition_uuid, cur_path, file.file_name);
                exit_music_list();
            }
            old_dir = null;
        }
    }

    /**
     * Row 0 goes back to the partition list. Row n opens favorite_list[n-1] by fetching its songs.
     */
    private void onItemClickFavoriteList(int postion) {
        if (postion == 0) {
            old_dir = null;
            GetPartitionList();
        }
        else {
            if (postion <= GlobalData.device_instance.favorite_list.length) {
                cur_fav_list_id = GlobalData.device_instance.favorite_list[postion - 1].favorite_id;
                old_dir = null;
                GetFavoriteMusicList(cur_fav_list_id);
            }
        }
    }

    /**
     * Row 0 goes back to the cached favorite lists. A song row starts playback only when its exist
     * flag is nonzero; otherwise the tap has no effect.
     */
    private void onItemClickFavoriteMusic(int postion) {
        if (postion == 0) {
            UpdateFavoriteList();
        }
        else {
            if (postion <= GlobalData.device_instance.favorite_music_list.length) {
                FavoriteMusic music = GlobalData.device_instance.favorite_music_list[postion - 1];
                if (music.exist != 0) {
                    TcpPacket.TcpPacketSetDevicePlayFavorite(cur_fav_list_id, music.partition_uuid, music.file_path);
                    exit_music_list();
                }
            }
        }
    }

    /**
     * Search rows have no "up" entry, so the position indexes item_list directly. The mutex is
     * held while the result is read and acted on.
     */
    private void onItemClickSearchList(int postion) {
        synchronized(GlobalData.device_instance.mutex) {
            if (postion >= GlobalData.device_instance.search_data.item_list.size()) {
                return;
            }
            SearchItem item = GlobalData.device_instance.search_data.item_list.get(postion);
            if (item.file_type <= 2) {
                // A folder result jumps to its own path and partition and leaves search mode once
                // the listing arrives. The strings are copied into new objects rather than shared.
                cur_path = new String(item.file_path);
                cur_partition_uuid = new String(item.partition_uuid);
                cur_dir_type = item.file_type;
                old_dir = null;
                GetFileList();
            }
            else {
                // Splits a file result at its last "/". For "/music/a.mp3" this gives the path
                // "/music" and the name "a.mp3". Unlike the folder list, the path has no trailing
                // slash.
                int last_dir = item.file_path.lastIndexOf("/");
                if (last_dir < 0) {
                    return;
                }
                String name = item.file_path.substring(last_dir + 1);
                String path = item.file_path.substring(0, last_dir);
                TcpPacket.TcpPacketSetDevicePlayLocal(item.partition_uuid, path, name);
                exit_music_list();
            }
        }
    }

    /**
     * Runs on every close, whether from exit_music_list, the back key or a touch outside. Setting
     * list_window to null makes the next Update reply build a fresh popup. Any open alert dialog
     * is cleared as well.
     */
    public void onDismiss() {
        if (run_status != false) {
            run_status = false;
        }
        GlobalData.device_instance.search_clear();
        ((AlbumView)((PlayActivity)context).findViewById(R.id.album_module)).SetBlur(false);

        ((PlayActivity)context).show_song_info(true);
        list_window = null;
        GlobalData.clear_alert_dialog();
    }

    /**
     * Only the close button registers this listener.
     */
    @Override
    public void onClick(View v) {
        exit_music_list();
    }

    /**
     * Jumps straight to the partition list from any deeper level.
     */
    private void onHomeClick() {
        if (home_bitmap == null) {
            return;
        }
        if (list_level == 0) {
            return;
        }
        GetPartitionList();
    }

    private void set_home_icon() {
        if (home_bitmap == null) {
            return;
        }
        if (list_level != 0) {
            home_bitmap.setImageResource(R.drawable.icon_home);
        }
        else {
            home_bitmap.setImageBitmap(null);
        }
    }

    /**
     * The second title icon searches at folder level and adds a favorite list at favorites level.
     * Clicks at other levels are ignored here.
     */
    private void onAttr1Click() {
        if (attr1_bitmap == null) {
            return;
        }
        if (list_level == 1) {
            onSearchStartClick();
        }
        else if (list_level == 2) {
            onAddFavoriteListClick();
        }
    }

    private void onSearchStartClick() {
        search_mode = true;
        switch_search_mode();
    }

    private void onAddFavoriteListClick() {

        // A null favorite list counts as zero lists.
        int favorite_num = (GlobalData.device_instance.favorite_list != null)
                ? GlobalData.device_instance.favorite_list.length : 0;

        // At most max_favorite_list_num favorite lists are allowed. A null list counts as 0.
        if (favorite_num >= FinalData.sys_info.max_favorite_list_num) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.favorite_list_num_max));
            builder.setPositiveButton(context.getString(R.string.string_ok), null);
            builder.create();
            // The dialog is stored globally so onDismiss can clear it with the list.
            GlobalData.set_alert_dialog(builder.show());
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.input_favorite_list_name));
            LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout)factory.inflate(R.layout.favorite_name, null);
            builder.setView(ll);
            EditText favorite_name = (EditText)ll.findViewById(R.id.name);
            // The name is sent as typed once OK is pressed. The new list shows up when the device
            // sends update_favorite_list.
            builder.setPositiveButton(context.getString(R.string.string_ok), (dialog, id) -> TcpPacket.TcpPacketGetAddFavoriteList(favorite_name.getText().toString()));
            builder.setNegativeButton(context.getString(R.string.string_cancel),null);
            builder.create();
            GlobalData.set_alert_dialog(builder.show());
        }
    }

    /**
     * Sets the second icon for the current level, and clears it where it has no use.
     */
    private void set_attr1_icon() {
        if (attr1_bitmap == null) {
            return;
        }
        if (list_level == 1) {
            // The search icon is hidden on CD-ROM partitions and when the device does not report
            // support_disk_search.
            if ((GlobalData.device_instance.check_cd_rom_uuid(cur_partition_uuid))
                || (!GlobalData.device_instance.check_support_func(FinalData.func_list.support_disk_search))) {
                attr1_bitmap.setImageBitmap(null);
            }
            else {
                attr1_bitmap.setImageResource(R.drawable.icon_search);
            }
        }
        else if (list_level == 2) {
            attr1_bitmap.setImageResource(R.drawable.icon_add);
        }
        else if (list_level == 3) {
            attr1_bitmap.setImageResource(R.drawable.icon_clear);
        }
        else {
            attr1_bitmap.setImageBitmap(null);
        }
    }

    /**
     * Leaves search mode and restores the normal title row.
     */
    private void onSearchBackClick() {
        if (search_mode == false) {
            return;
        }
        search_mode = false;
        switch_search_mode();
    }

    /**
     * An empty query shows a toast and sends nothing. Otherwise the old results are cleared and
     * the list redrawn before the new search starts. The search covers the current partition and
     * folder.
     */
    private void onSearchRunClick() {
        String search_str = search_title.getText().toString();
        if (search_str.length() <= 0) {
            Toast.makeText(context, context.getString(R.string.input_search_param), Toast.LENGTH_LONG).show();
            return;
        }
        GlobalData.device_instance.search_clear();
        list_adapter.notifyDataSetChanged();
        search_state_text.setText(context.getString(R.string.disk_search_run));
        search_state_layout.setVisibility(View.VISIBLE);
        util.LogInfo(String.format("search path:%s str:%s", cur_path, search_str));
        GlobalData.device_instance.search_start(cur_partition_uuid, cur_path, search_str);
    }

    /**
     * Ignores the end of a search whose view the user has already left.
     */
    private void search_end() {
        if (search_mode == false) {
            return;
        }
        list_adapter.notifyDataSetChanged();
        search_state_text.setText(context.getString(R.string.disk_search_end));
        search_state_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Setting run_status first makes handleMessage ignore replies that are still in flight.
     * Dismissing the window then runs onDismiss for the rest of the cleanup.
     */
    public void exit_music_list(){
        run_status = false;
        if ( list_window != null) {
            list_window.dismiss();
        }
    }

    /**
     * The request does not carry the token, so the token is renewed after sending. The progress
     * dialog appears only if the reply takes over one second, and the error dialog only if it
     * takes over five.
     */
    private void GetPartitionList() {
        util.LogInfo("get partition list");
        TcpPacket.TcpPacketGetPartitionList();
        update_random_id();
        ShowProgressDialogMsg(context.getString(R.string.string_get_storage_device_list), 1000);
        send_error_msg_delay(R.string.string_get_disk_list_error, 5000);
    }

    private void GetFileList() {
        // The token is created before the request because it is sent with it and echoed back as
        // dir_file_random_id. UpdateDirFileList relies on this to drop stale listings.
        update_random_id();
        util.LogInfo(String.format("get file list:%d:%s", cur_random_id, cur_path));
        TcpPacket.TcpPacketGetDirFileList(cur_partition_uuid, cur_random_id, cur_dir_type, cur_path);
        ShowProgressDialogMsg(context.getString(R.string.string_get_list), 1000);
        send_error_msg_delay(R.string.string_get_list_error, 5000);
    }

    private void GetFavoriteMusicList(int fav_list_id) {
        util.LogInfo(String.format("get favorite music list:%d", fav_list_id));
        update_random_id();
        TcpPacket.TcpPacketGetFavoriteMusicList(fav_list_id);
        ShowProgressDialogMsg(context.getString(R.string.string_get_favorite_list), 1000);
        send_error_msg_delay(R.string.string_get_favorite_error, 5000);
    }

    /**
     * Any partition-list reply is accepted, since there is no token to check. Clearing the token
     * cancels the pending progress and error messages. The view then switches to level 0, in the
     * existing window or in a new one.
     */
    private void UpdatePartitionList(Message msg) {
        if (search_mode != false) {
            search_mode = false;
            switch_search_mode();
        }
        util.LogInfo("update partition list");
        cur_random_id = 0;
        list_level = 0;
        progressDialog.dismiss();
        if ( list_window == null) {
            popListWindow();
        }
        else {
            list_title.setText(R.string.string_device_list);
            list_adapter.set_list_type(list_level);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
            set_attr1_icon();
        }
    }

    private void UpdateDirFileList(Message msg) {
        if (search_mode != false) {
            search_mode = false;
            switch_search_mode();
        }
        util.LogInfo(String.format("update file list:%d:%d", cur_random_id, GlobalData.device_instance.dir_file_random_id));
        // A listing answering an older request is dropped. Search mode has already been left by
        // this point.
        if (cur_random_id != GlobalData.device_instance.dir_file_random_id) {
            return;
        }
        cur_random_id = 0;
        list_level = 1;
        progressDialog.dismiss();
        if ( list_window == null) {
            popListWindow();
        }
        else {
            // At a partition root the title shows the partition name the device reported instead
            // of a bare "/".
            if (cur_path.equals("/")) {
                list_title.setText(GlobalData.device_instance.dir_file_partition_name + "/");
            }
            else {
                list_title.setText(cur_path);
            }
            list_adapter.set_list_type(list_level);
            list_adapter.set_cur_path(cur_partition_uuid, cur_path);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
            set_attr1_icon();
        }
        // The selection below needs the bound ListView.
        if (list_context == null) {
            return;
        }
        if (old_dir == null || GlobalData.device_instance.dir_file_list == null) {
            list_context.setSelection(0);
        }
        else {
            // Scrolls back to the folder just left. For entries [pop, rock] with old_dir "rock",
            // old_pos is 1 and the selection is 2, counting the "up" row. If the name is not
            // found, old_pos falls back to 0 and the selection is 1.
            int old_pos = 0;
            for (old_pos = 0; old_pos < GlobalData.device_instance.dir_file_list.length; old_pos++) {
                if (old_dir.equals(GlobalData.device_instance.dir_file_list[old_pos].file_name)) {
                    break;
                }
            }
            if (old_pos >= GlobalData.device_instance.dir_file_list.length) {
                old_pos = 0;
            }
            if (GlobalData.device_instance.dir_file_list.length > 0) {
                list_context.setSelection(old_pos + 1);
            }
            else {
                list_context.setSelection(old_pos);
            }
        }
    }

    /**
     * Shows level 2 from the cached favorite_list with no request. Clearing the token still
     * cancels any pending progress or error for the view being left.
     */
    private void UpdateFavoriteList() {
        if (search_mode != false) {
            search_mode = false;
            switch_search_mode();
        }
        cur_random_id = 0;
        list_level = 2;
        progressDialog.dismiss();
        if ( list_window == null) {
            popListWindow();
        }
        else {
            list_title.setText(R.string.fav_music);
            list_adapter.set_list_type(list_level);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
            set_attr1_icon();
        }
    }

    private void UpdateFavoriteMusic() {
        if (search_mode != false) {
            search_mode = false;
            switch_search_mode();
        }
        // A song list for any other favorite id than the one requested is ignored.
        if (GlobalData.device_instance.favorite_music_list_id != cur_fav_list_id) {
            return;
        }
        cur_random_id = 0;
        list_level = 3;
        progressDialog.dismiss();
        if ( list_window == null) {
            popListWindow();
        }
        else {

            list_title.setText(GlobalData.device_instance.GetFavoriteListName(cur_fav_list_id));
            list_adapter.set_list_type(list_level);
            list_adapter.set_cur_favorite_id(cur_fav_list_id);
            list_adapter.notifyDataSetChanged();
            set_home_icon();
            set_attr1_icon();
        }
    }

    /**
     * The error dialog cannot be cancelled, and OK closes the whole list. So a failed or timed-out
     * request always ends the browsing session.
     */
    private void GetListError(int str_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        progressDialog.dismiss();
        builder.setMessage(context.getString(str_id));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.string_ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                exit_music_list();
            }
        });
        GlobalData.set_alert_dialog(builder.show());
    }

    /**
     * With a delay of zero the dialog is rebuilt and shown at once. Any other delay posts a
     * show_progress_dialog message that carries the current token; handleMessage turns it into a
     * zero-delay call only if that token is still current when the message arrives.
     */
    private void ShowProgressDialogMsg(String msg, int delay) {
        if (delay == 0) {
            progressDialog.dismiss();
            progressDialog = ProgressDialog.createDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.show();
            return;
        }
        else {
            Message sub_msg = new Message();
            Bundle sub_b = new Bundle();
            sub_msg.what = MsgType.device_message.show_progress_dialog;
            sub_b.putInt("random_id", cur_random_id);
            sub_b.putString("msg_str", msg);
            sub_msg.setData(sub_b);
            MsgHandler.sendMessageDelayed(sub_msg, delay);
        }
    }

    /**
     * Schedules the timeout error for the current token. A reply that comes in time clears the
     * token, so the message is then ignored.
     */
    private void send_error_msg_delay(int msg_id, int delay) {
        Message sub_msg = new Message();
        Bundle sub_b = new Bundle();
        sub_msg.what = MsgType.device_message.error_update_list;
        sub_b.putInt("random_id", cur_random_id);
        sub_b.putInt("msg_str_id", msg_id);
        sub_msg.setData(sub_b);
        MsgHandler.sendMessageDelayed(sub_msg, delay);
    }

    private void update_random_id() {
        // Draws any int, negative ones included, from a Random seeded with the current time in
        // milliseconds.
        cur_random_id = (new Random(System.currentTimeMillis())).nextInt();
    }

    /**
     * Swaps the title row and the search row and hides the status line. Results are cleared on
     * entering and on leaving search, and the adapter is told which rows to draw. The method does
     * nothing until popListWindow has bound the views.
     */
    private void switch_search_mode() {
        if ((search_layout == null) || (title_layout == null)) {
            return;
        }
        if (search_mode != false) {
            search_layout.setVisibility(View.VISIBLE);
            title_layout.setVisibility(View.GONE);
            search_state_layout.setVisibility(View.GONE);
            GlobalData.device_instance.search_clear();
        }
        else {
            title_layout.setVisibility(View.VISIBLE);
            search_layout.setVisibility(View.GONE);
            search_state_layout.setVisibility(View.GONE);
            GlobalData.device_instance.search_clear();
        }
        list_adapter.set_search_mode(search_mode);
    }
}
