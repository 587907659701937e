/*
 * Fills a list view from the shared device state in GlobalData.device_instance, showing one of
 * four browse lists or the search results. The four lists are partitions, files of a directory,
 * favorite lists and the songs of one favorite list. The caller picks the view with set_list_type
 * or set_search_mode and gives context through set_cur_path and set_cur_favorite_id. getView then
 * sends each row to one Show* method. Those methods colour the row that matches the current
 * playback in orange and hook the side icons to click handlers. The handlers send add, delete or
 * rename packets through TcpPacket, often behind an AlertDialog. In lists 1 to 3, row 0 is a
 * return row, so data index equals position minus 1.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollerio.controler.R;
import com.sollerio.controler.data.FavoriteList;
import com.sollerio.controler.data.FavoriteMusic;
import com.sollerio.controler.data.FileItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.data.SearchItem;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

public class MusicItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context context;

    private boolean search_mode;

    /**
     * Selects which array getCount and getView read: 0 partitions, 1 directory files, 2 favorite
     * lists, 3 songs of one favorite list; any other value yields an empty list.
     */
    private int list_type;
    // 图标bitmap
    private Bitmap mIconReturn;
    private Bitmap mIconDir;
    private Bitmap mIconCd;
    private Bitmap mIconMusic;
    private Bitmap mIconMusicMiss;
    private Bitmap mIconFav;
    private Bitmap mIconDisk;
    private Bitmap mIconFavorite;
    private Bitmap mIconFavoriteSelect;
    private Bitmap mIconDelete;
    private Bitmap mIconRename;
    /**
     * Partition and directory of the list shown for list_type 1; mCurPath is joined directly to
     * file names, so it must already end with its separator.
     */
    private String  mCurPartitionUuid;
    private String  mCurPath;
    /**
     * Favorite list whose songs are shown for list_type 3; used both for highlighting and as the
     * id in delete requests.
     */
    private int     mCurFavoriteId;

    public MusicItemAdapter(Context cxt)
    {
        context = cxt;
        mInflater = LayoutInflater.from(cxt);
        mCurPartitionUuid = "";
        mCurPath = "";
        mCurFavoriteId = 0;
        list_type = 0;
        search_mode = false;

        mIconReturn = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_return);
        mIconDir = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_dir);
        mIconCd = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_cd);
        mIconMusic = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_music);
        mIconMusicMiss = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_music_miss);
        mIconFav = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_fav);
        mIconDisk = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_disk);
        mIconFavorite = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_favorite);
        mIconFavoriteSelect = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_favorite_select);
        mIconDelete = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_delete);
        mIconRename = BitmapFactory.decodeResource(
                cxt.getResources(), R.drawable.icon_rename);
    }

    /**
     * Redraws only when the mode really changes, so repeated calls with the same value cost
     * nothing.
     */
    public void set_search_mode(boolean mode)
    {
        if (mode == search_mode)
        {
            return;
        }

        search_mode = mode;

        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh after switching lists.
     */
    public void set_list_type(int type)
    {
        list_type = type;
    }

    public void set_cur_path(String uuid, String path)
    {
        mCurPartitionUuid = uuid;
        mCurPath = path;
    }

    public void set_cur_favorite_id(int id)
    {
        mCurFavoriteId = id;
    }

    /**
     * Each list gets one extra row: the favorites entry after the partitions for type 0, or the
     * leading return row for types 1 to 3. So a null array still yields 1 row and 3 partitions
     * yield 4; search results add no row.
     */
    public int getCount() {
        if (search_mode)
        {
            if (GlobalData.device_instance.search_data == null
                    || GlobalData.device_instance.search_data.item_list == null)
            {
                return 0;
            }

            return GlobalData.device_instance.search_data.item_list.size();
        }

        if (list_type == 0)
        {
            if (GlobalData.device_instance.partition_list == null)
            {
                // 附加收藏入口
                return 0+1;
            }

            return (GlobalData.device_instance.partition_list.length+1);
        }

        if (list_type == 1)
        {
            if (GlobalData.device_instance.dir_file_list == null)
            {
                return 1;
            }

            return (GlobalData.device_instance.dir_file_list.length+1);
        }

        if (list_type == 2)
        {
            if (GlobalData.device_instance.favorite_list == null)
            {
                return 1;
            }

            return (GlobalData.device_instance.favorite_list.length+1);
        }

        if (list_type == 3)
        {
            if (GlobalData.device_instance.favorite_music_list == null)
            {
                return 1;
            }

            return (GlobalData.device_instance.favorite_music_list.length+1);
        }

        return 0;
    }

    /**
     * Returns the position itself rather than a data object; the data is read from GlobalData by
     * position in the Show* methods.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItemViewHolder holder;
        if (convertView == null) {
            // 获得自定义布局文件的试图
            convertView = mInflater.inflate(R.layout.music_list_item, null);
            holder = new MusicItemViewHolder();
            // 获得文本框对象
            holder.text = (TextView) convertView.findViewById(R.id.file_name);
            // 获得图片
            holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
            // 获得附加图片
            holder.attr_icon = (ImageView) convertView.findViewById(R.id.attr_icon);
            // 获得附加图片
            holder.attr1_icon = (ImageView) convertView.findViewById(R.id.attr1_icon);
            convertView.setTag(holder);
        } else {
            // A recycled row may carry a side icon and listener bound to its old position, and not
            // every Show* branch sets both icons, so they are cleared first.
            holder = (MusicItemViewHolder) convertView.getTag();
            holder.attr_icon.setOnClickListener(null);
            holder.attr_icon.setImageBitmap(null);
            holder.attr1_icon.setOnClickListener(null);
            holder.attr1_icon.setImageBitmap(null);
        }

        if (search_mode)
        {
            ShowSearchFileItem(position, holder);
        }
        else {
            if (list_type == 0) {
                ShowPartitionItem(position, holder);
            } else if (list_type == 1) {
                ShowDirFileItem(position, holder);
            } else if (list_type == 2) {
                ShowFavoriteListItem(position, holder);
            } else if (list_type == 3) {
                ShowFavoriteMusicItem(position, holder);
            }
        }

        return convertView;
    }

    /**
     * Toggles the favorite star of a file row. The local fav_type and icon change at once, without
     * waiting for any reply from the device.
     */
    private void OnClickFavorite(int position, MusicItemViewHolder holder)
    {
        if (list_type != 1)
        {
            return;
        }

        // position-1 because row 0 of a directory list is the return row.
        FileItem  file_item = GlobalData.device_instance.dir_file_list[position-1];
        String file_path = mCurPath + file_item.file_name;
        // With exactly one favorite list the file is added to it directly. With several, the user
        // picks one. With none, the add is sent only if support_favorite is reported, using -1 as
        // the list id.
        if (file_item.fav_type == 0)
        {
            if (GlobalData.device_instance.favorite_list != null)
            {
                if (GlobalData.device_instance.favorite_list.length == 1)
                {
                    TcpPacket.TcpPacketGetAddFavoriteMusic(GlobalData.device_instance.favorite_list[0].favorite_id, mCurPartitionUuid, file_path);
                    file_item.fav_type = 1;
                    holder.attr_icon.setImageBitmap(mIconFavoriteSelect);
                }
                else {
                    ShowFavoriteListSelect(file_item, holder);
                }
            }
            else {
                if (GlobalData.device_instance.check_support_func(FinalData.func_list.support_favorite))
                {
                    TcpPacket.TcpPacketGetAddFavoriteMusic(-1, mCurPartitionUuid, file_path);
                    file_item.fav_type = 1;
                    holder.attr_icon.setImageBitmap(mIconFavoriteSelect);
                }
            }
        }
        else {
            // Removal always passes -1 as the list id, whatever list the file was added to.
            TcpPacket.TcpPacketGetDelFavoriteMusic(-1, mCurPartitionUuid, file_path);
            file_item.fav_type = 0;
            holder.attr_icon.setImageBitmap(mIconFavorite);
        }
    }

    /**
     * Sends the removal of one song from the list in mCurFavoriteId. The local favorite_music_list
     * is left unchanged here.
     */
    private void OnClickDeleteFavMusic(int position, MusicItemViewHolder holder)
    {
        if (list_type != 3)
        {
            return;
        }

        FavoriteMusic fav_music = GlobalData.device_instance.favorite_music_list[position-1];
        TcpPacket.TcpPacketGetDelFavoriteMusic(mCurFavoriteId, fav_music.partition_uuid, fav_music.file_path);
    }

    /**
     * Asks for confirmation first; the delete packet is sent only when OK is pressed. The dialog
     * is handed to GlobalData.set_alert_dialog.
     */
    private void OnClickDeleteMusicList(int position, MusicItemViewHolder holder)
    {
        if (list_type != 2)
        {
            return;
        }

        FavoriteList fav_list = GlobalData.device_instance.favorite_list[position-1];

        String title = context.getString(R.string.sure_delete_favorite_list) + String.format(" %s", fav_list.favorite_list_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);//如果不想设置标题就不要这行代码
        builder.setPositiveButton(context.getString(R.string.string_ok),
                (dialog, id) -> {

                    TcpPacket.TcpPacketGetDelFavoriteList(fav_list.favorite_id);
                });
        builder.setNegativeButton(context.getString(R.string.string_cancel), null);
        builder.create();
        AlertDialog dialog = builder.show();
        GlobalData.set_alert_dialog(dialog);
    }

    /**
     * Opens a dialog prefilled with the current name. On OK, the rename is sent only if the text
     * is non-empty and differs from the old name.
     */
    private void OnClickRenameMusicList(int position, MusicItemViewHolder holder)
    {
        if (list_type != 2)
        {
            return;
        }

        FavoriteList fav_list = GlobalData.device_instance.favorite_list[position-1];

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.input_favorite_list_name));//如果不想设置标题就不要这行代码

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.favorite_name, null);
        builder.setView(layout);
        EditText editText = (EditText) layout.findViewById(R.id.name);
        editText.setText(fav_list.favorite_list_name);

        builder.setPositiveButton(context.getString(R.string.string_ok),
                (dialog, id) -> {
                    String name = editText.getText().toString();
                    if (name.length() > 0 && !name.equals(fav_list.favorite_list_name)) {
                        TcpPacket.TcpPacketGetRenameFavoriteList(fav_list.favorite_id, name);
                    }
                });
        builder.setNegativeButton(context.getString(R.string.string_cancel), null);
        builder.create();
        AlertDialog dialog = builder.show();
        GlobalData.set_alert_dialog(dialog);
    }

    /**
     * Lets the user pick a target list for a file when the device reports more than one favorite
     * list; expects favorite_list to be non-null.
     */
    protected void ShowFavoriteListSelect(FileItem file_item, MusicItemViewHolder holder)
    {
        String file_path = mCurPath + file_item.file_name;

        String[] favorite_list = new String[GlobalData.device_instance.favorite_list.length];
        // A one-element array so the lambdas below can change the chosen id while the captured
        // variable stays effectively final.
        int[] for_favorite_id = {-1};
        for (int i = 0; i < GlobalData.device_instance.favorite_list.length; i++)
        {
            favorite_list[i] = GlobalData.device_instance.favorite_list[i].favorite_list_name;
        }

        // Item 0 is preselected in the dialog, so pressing OK without touching the list adds the
        // file to the first favorite list.
        for_favorite_id[0] = GlobalData.device_instance.favorite_list[0].favorite_id;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_favorite_music_list));
        builder.setSingleChoiceItems(favorite_list, 0, (dialog, which) -> for_favorite_id[0] = GlobalData.device_instance.favorite_list[which].favorite_id);
        builder.setPositiveButton(context.getString(R.string.string_ok),
                (dialog, id) -> {
                    TcpPacket.TcpPacketGetAddFavoriteMusic(for_favorite_id[0], mCurPartitionUuid, file_path);
                    file_item.fav_type = 1;
                    holder.attr_icon.setImageBitmap(mIconFavoriteSelect);
                });
        builder.create();
        AlertDialog dialog = builder.show();
        GlobalData.set_alert_dialog(dialog);
    }

    private void ShowPartitionItem(int position, MusicItemViewHolder holder)
    {
        holder.attr_icon.setImageBitmap(null);
        // Rows past the partitions, which is only the last row, show the favorites entry. With a
        // null partition list that entry is the single row 0.
        if (GlobalData.device_instance.partition_list == null
                || position >= GlobalData.device_instance.partition_list.length )
        {
            holder.icon.setImageBitmap(mIconFav);
            holder.text.setText(R.string.fav_music);
            // 0xFFFF8000 marks what is playing.
            int color = Color.WHITE;
            // The favorites entry is highlighted when playback runs from a favorite list rather
            // than from a partition.
            if (GlobalData.device_instance.play_status != 0 && GlobalData.device_instance.is_play_list != 0)
            {
                color = 0xFFFF8000;
            }
            holder.text.setTextColor(color);
            return;
        }

        int color = Color.WHITE;
        // A partition is highlighted when a file plays directly from a partition (not a favorite
        // list) and its uuid matches the playing partition.
        if (GlobalData.device_instance.is_play_list == 0 && GlobalData.device_instance.play_status != 0 && GlobalData.device_instance.file_path != null)
        {
            if ( util.CompareStringData(GlobalData.device_instance.partition_uuid,
                    GlobalData.device_instance.partition_list[position].partition_uuid) )
            {
                color = 0xFFFF8000;
            }
        }

        // check_cd_rom_uuid decides between the CD and disk icon for each partition.
        if (GlobalData.device_instance.check_cd_rom_uuid(GlobalData.device_instance.partition_list[position].partition_uuid))
        {
            holder.icon.setImageBitmap(mIconCd);
        }
        else {
            holder.icon.setImageBitmap(mIconDisk);
        }

        holder.text.setText(GlobalData.device_instance.partition_list[position].partition_name);
        holder.text.setTextColor(color);
    }

    private void ShowDirFileItem(int position, MusicItemViewHolder holder)
    {
        if (position == 0)
        {
            holder.icon.setImageBitmap(mIconReturn);
            holder.text.setText(R.string.return_str);
            holder.text.setTextColor(Color.WHITE);
            return;
        }

        // Guards against a stale position when the directory array shrank before the list view
        // re-queried getCount.
        if (position>GlobalData.device_instance.dir_file_list.length)
        {
            return;
        }

        FileItem  file_item = GlobalData.device_instance.dir_file_list[position-1];
        int     color = Color.WHITE;
        // Highlighting only applies while a file from this partition plays outside a favorite
        // list.
        if (GlobalData.device_instance.play_status != 0 && GlobalData.device_instance.is_play_list == 0 && util.CompareStringData(mCurPartitionUuid, GlobalData.device_instance.partition_uuid))
        {
            // file_type above 2 is matched as a single file by exact directory and name; lower
            // types are matched by prefix, so a folder lights up when the playing file lies
            // anywhere inside it.
            if (file_item.file_type > 2)
            {
                // 字符串相同
                if (util.CompareStringData(mCurPath, GlobalData.device_instance.file_dir_path) &&
                        util.CompareStringData(file_item.file_name, GlobalData.device_instance.file_name) )
                {
                    color = 0xFFFF8000;
                }
            }
            else {
                if (GlobalData.device_instance.file_path != null)
                {
                    // For example, mCurPath "/music/" and folder "jazz" give "/music/jazz/", which
                    // matches a playing path "/music/jazz/a.flac"; the trailing slash keeps
                    // "jazz2" from matching.
                    String  dir_path = mCurPath + file_item.file_name + "/";
                    // 开头相同
                    if (GlobalData.device_instance.file_path.startsWith(dir_path))
                    {
                        color = 0xFFFF8000;
                    }
                }
            }
        }

        // 获得图片位图对象
        if (file_item.file_type == FinalData.file_type.file_type_dir)
        {
            holder.icon.setImageBitmap(mIconDir);
        }
        else if ( file_item.file_type == FinalData.file_type.file_type_cue || file_item.file_type == FinalData.file_type.file_type_sacd)
        {
            holder.icon.setImageBitmap(mIconCd);
        }
        else {
            holder.icon.setImageBitmap(mIconMusic);
        }

        // Only rows with file_type above 2 get a favorite star, and never on a partition that
        // check_cd_rom_uuid reports as a CD.
        if (file_item.file_type > 2 && !GlobalData.device_instance.check_cd_rom_uuid(mCurPartitionUuid))
        {
            if (file_item.fav_type == 0)
            {
                holder.attr_icon.setImageBitmap(mIconFavorite);
            }
            else {
                holder.attr_icon.setImageBitmap(mIconFavoriteSelect);
            }
            holder.attr_icon.setOnClickListener(view -> OnClickFavorite(position, holder));
        }

        holder.text.setText(file_item.file_name);
        holder.text.setTextColor(color);
    }

    private void ShowFavoriteListItem(int position, MusicItemViewHolder holder)
    {
        holder.attr_icon.setImageBitmap(null);
        if (position == 0)
        {
            holder.icon.setImageBitmap(mIconReturn);
            holder.text.setText(R.string.return_str);
            holder.text.setTextColor(Color.WHITE);
            return;
        }

        if (position>GlobalData.device_instance.favorite_list.length)
        {
            return;
        }

        int color = Color.WHITE;
        // A favorite list is highlighted when playback comes from a favorite list whose id is the
        // one playing.
        if (GlobalData.device_instance.play_status != 0 && GlobalData.device_instance.is_play_list == 1 && GlobalData.device_instance.favorite_list[position-1].favorite_id == GlobalData.device_instance.cur_fav_list_id)
        {
            color = 0xFFFF8000;
        }

        // attr_icon deletes and attr1_icon renames the list; both handlers read favorite_list
        // again at click time using this row's position.
        holder.attr_icon.setImageBitmap(mIconDelete);
        holder.attr1_icon.setImageBitmap(mIconRename);
        holder.icon.setImageBitmap(null);
        holder.text.setText(GlobalData.device_instance.favorite_list[position-1].favorite_list_name);
        holder.text.setTextColor(color);

        holder.attr_icon.setOnClickListener(view -> OnClickDeleteMusicList(position, holder));
        holder.attr1_icon.setOnClickListener(view -> OnClickRenameMusicList(position, holder));
    }

    private void ShowFavoriteMusicItem(int position, MusicItemViewHolder holder)
    {
        holder.attr_icon.setImageBitmap(null);
        if (position == 0)
        {
            holder.icon.setImageBitmap(mIconReturn);
            holder.text.setText(R.string.return_str);
            holder.text.setTextColor(Color.WHITE);
            return;
        }

        if (position>GlobalData.device_instance.favorite_music_list.length)
        {
            return;
        }

        int color = Color.WHITE;
        // cur_fav_list_play_id is zero-based while row 0 is the return row, so play id 2 lights up
        // row 3.
        if (GlobalData.device_instance.play_status != 0 && GlobalData.device_instance.is_play_list == 1 && mCurFavoriteId == GlobalData.device_instance.cur_fav_list_id
                && position == GlobalData.device_instance.cur_fav_list_play_id+1 )
        {
            color = 0xFFFF8000;
        }



        // exist of 0 shows the missing-music icon, so songs whose file is gone stay in the list
        // but look different.
        if (GlobalData.device_instance.favorite_music_list[position-1].exist != 0)
        {
            holder.icon.setImageBitmap(mIconMusic);
        }
        else {
            holder.icon.setImageBitmap(mIconMusicMiss);
        }

        holder.text.setText(get_file_name(GlobalData.device_instance.favorite_music_list[position-1].file_path));
        holder.text.setTextColor(color);

        // The filled star here removes the song from the current favorite list when tapped.
        holder.attr_icon.setImageBitmap(mIconFavoriteSelect);
        holder.attr_icon.setOnClickListener(view -> OnClickDeleteFavMusic(position, holder));

    }

    private void ShowSearchFileItem(int position, MusicItemViewHolder holder)
    {
        // Reads search_data under device_instance.mutex, so this is serialized with any other code
        // that holds the same lock while changing the results.
        synchronized (GlobalData.device_instance.mutex)
        {
            if (GlobalData.device_instance.search_data == null
                    || GlobalData.device_instance.search_data.item_list == null)
            {
                return;
            }

            // getCount may have been taken before the result list shrank, so out-of-range
            // positions leave the row as it is.
            if (position >= GlobalData.device_instance.search_data.item_list.size()) {
                return;
            }

            SearchItem file_item = GlobalData.device_instance.search_data.item_list.get(position);

            // 获得图片位图对象
            if (file_item.file_type == FinalData.file_type.file_type_dir) {
                holder.icon.setImageBitmap(mIconDir);
            } else if (file_item.file_type == FinalData.file_type.file_type_cue || file_item.file_type == FinalData.file_type.file_type_sacd) {
                holder.icon.setImageBitmap(mIconCd);
            } else {
                holder.icon.setImageBitmap(mIconMusic);
            }

            holder.attr_icon.setImageBitmap(null);
            // Types up to 2 store a path with a trailing slash and are named by their last folder;
            // other types by the part after the last slash.
            if (file_item.file_type <= 2) {
                holder.text.setText(get_dir_file_name(file_item.file_path));
            } else {
                holder.text.setText(get_file_name(file_item.file_path));
            }
            holder.text.setTextColor(Color.WHITE);
        }
    }

    /**
     * Returns the text after the last slash, for example "/music/a.flac" gives "a.flac". A null
     * path or one without any slash gives an empty string.
     */
    private String get_file_name(String path)
    {
        if (path == null)
        {
            return "";
        }

        int offset = path.lastIndexOf ("/");
        if (offset < 0)
        {
            return "";
        }

        offset += 1;
        return path.substring(offset);
    }

    /**
     * Expects a path ending in a slash and returns its last folder name. For "/music/jazz/"
     * (length 12), the search starts at index 10 and finds the slash at 6, so substring(7, 11)
     * gives "jazz". The last character is always dropped, whatever it is.
     */
    private String get_dir_file_name(String path)
    {
        if (path == null)
        {
            return "";
        }

        int     ends_offset = path.length();
        int offset = path.lastIndexOf ("/", ends_offset-2);
        if (offset < 0)
        {
            return "";
        }

        offset += 1;
        ends_offset -= 1;
        return path.substring(offset, ends_offset);
    }

}
