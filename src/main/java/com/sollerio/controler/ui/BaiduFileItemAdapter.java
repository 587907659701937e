/*
 * Supplies rows for the folder browser from GlobalData.device_instance.baidu_file_list. Outside
 * the root path "/", an extra first row leads back to the parent, and all other rows are shifted
 * down by one. Each row gets an icon by file type, and its name is shown in orange when it matches
 * what the device is playing from a folder (not from a play list). The owner sets the path with
 * set_cur_path before refreshing.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.controler.R;
import com.sollerio.controler.data.FileItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

public class BaiduFileItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String mCurPath;
    private Bitmap mIconDir;
    private Bitmap mIconMusic;
    private Bitmap mIconCd;
    private Bitmap mIconReturn;
    private Context context;

    public BaiduFileItemAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mCurPath = "";
        mIconReturn = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_return);
        mIconDir = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dir);
        mIconCd = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cd);
        mIconMusic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_music);
    }

    public void set_cur_path(String str){
        mCurPath = str;
    }

    /**
     * Example: a 5-entry list gives 5 rows at "/" and 6 rows in a subfolder. A null list gives 0
     * rows or just the return row.
     */
    public int getCount() {
        if (mCurPath.equals("/")) {
            if (GlobalData.device_instance.baidu_file_list == null){
                return 0;
            }
            return GlobalData.device_instance.baidu_file_list.length;
        } else {
            if (GlobalData.device_instance.baidu_file_list == null){
                return 1;
            }
            return GlobalData.device_instance.baidu_file_list.length + 1;
        }
    }

    /**
     * The position itself serves as the item; row data is read by index in ShowDirFileItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row reuses the holder stored in its tag, so findViewById runs only when a row is
     * inflated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        BaiduFileItemViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.baidu_list_item, null);
            holder = new BaiduFileItemViewHolder();
            holder.text = convertView.findViewById(R.id.file_name);
            holder.icon = convertView.findViewById(R.id.file_icon);
            convertView.setTag(holder);
        } else {
            holder = (BaiduFileItemViewHolder) convertView.getTag();
        }
        ShowDirFileItem(position, holder);
        return convertView;
    }

    /**
     * Below the root, row 0 is the return row and every other position is moved back by one to
     * index the file list.
     */
    private void ShowDirFileItem(int position, BaiduFileItemViewHolder holder) {
        FileItem file_item;
        int text_color = Color.WHITE;

        if (mCurPath.equals("/") == false) {
            if (position == 0) {
                holder.icon.setImageBitmap(mIconReturn);
                holder.text.setText(R.string.return_str);
                holder.text.setTextColor(Color.WHITE);
                return;
            }
            position -= 1;
        }

        // Rows past the end of the list keep whatever the view showed before.
        if (position >= GlobalData.device_instance.baidu_file_list.length){
            return;
        }
        file_item = GlobalData.device_instance.baidu_file_list[position];

        /** highlight the entry that is currently playing */
        if ((GlobalData.device_instance.play_status != 0) && (GlobalData.device_instance.is_play_list == 0)){
            // For types up to 2, which the browser opens as folders, the row is lit when the
            // playing path lies beneath it. Example: at "/a/", entry "b" matches the playing path
            // "/a/b/x".
            if (file_item.file_type <= 2){
                if (GlobalData.device_instance.file_path != null){
                    String tmp_path = mCurPath + file_item.file_name + "/";
                    if (GlobalData.device_instance.file_path.startsWith(tmp_path)) {
                        text_color = 0xFFFF8000;
                    }
                }
            }else {
                // For other entries, both the current folder and the name must match the device's
                // playing folder and file.
                if (util.CompareStringData(this.mCurPath, GlobalData.device_instance.file_dir_path) &&
                        util.CompareStringData(file_item.file_name, GlobalData.device_instance.file_name)) {
                    text_color = 0xFFFF8000;
                }
            }
        }

        // Directories get the folder icon, cue and sacd entries the disc icon, and every other
        // type the music icon.
        if (file_item.file_type == FinalData.file_type.file_type_dir) {
            /** Directory */
            holder.icon.setImageBitmap(mIconDir);
        } else if ((file_item.file_type == FinalData.file_type.file_type_cue) || (file_item.file_type == FinalData.file_type.file_type_sacd)){
            holder.icon.setImageBitmap(mIconCd);
        } else {
            holder.icon.setImageBitmap(mIconMusic);
        }
        holder.text.setText(file_item.file_name);
        holder.text.setTextColor(text_color);
    }
}
