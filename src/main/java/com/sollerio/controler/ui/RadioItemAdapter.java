/*
 * Feeds the rows of the radio browser list from the shared device data in GlobalData. One adapter
 * serves the three levels chosen by set_list_type: a fixed root menu, an area or category list,
 * and a list of station names. At levels 1 and 2, row 0 is a return row and row n shows data entry
 * n-1, so each count there is the data length plus one. getView recycles row views through
 * RadioItemViewHolder and passes each row to the fill method for the current level.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollerio.controler.R;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.data.RadioItem;
import com.sollerio.controler.util.FinalData;

public class RadioItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Any other value gives zero rows, and getView then leaves the recycled row untouched.
     */
    private int list_type; //0:root; 1:area or category; 2:radio
    /**
     * Only read while list_type is 1.
     */
    private int child_type; //0:area; 1:category

    public RadioItemAdapter(Context mcontext)
    {
        context = mcontext;
        mInflater = LayoutInflater.from(mcontext);
        list_type = 0;
    }

    /**
     * Callers follow this with notifyDataSetChanged, because a new level changes the row count.
     */
    public void set_list_type(int type, int child_type_id) {
        list_type = type;
        // child_type keeps its old value when switching to the root or radio level, so it survives
        // a trip back to level 1.
        if(type == 1) {
            child_type = child_type_id;
        }
    }

    @Override
    public int getCount() {
        if(list_type == 0)
        {
            // With custom radio support the root shows the page maximum from FinalData; without
            // it, only four root rows.
            if(GlobalData.device_instance.check_support_func(FinalData.func_list.support_custom_radio))
            {
                return FinalData.radio_root_page.radio_root_page_max;
            }
            return 4;
        }
        else if(list_type == 1)
        {
            if(child_type == 0)
            {
                // A null list still gives one row, so the return entry always shows. Example: an
                // area list of 6 entries gives 7 rows.
                if(GlobalData.device_instance.radio_area_list == null)
                {
                    return 1;
                }
                return GlobalData.device_instance.radio_area_list.length + 1;
            }
            else
            {
                if(GlobalData.device_instance.radio_category_list == null)
                {
                    return 1;
                }
                return GlobalData.device_instance.radio_category_list.length + 1;
            }
        }
        else if(list_type == 2)
        {
            if(GlobalData.device_instance.radio_data_list == null)
            {
                return 1;
            }
            // Both the list object and its name array are checked, since either may be absent
            // before data arrives.
            if(GlobalData.device_instance.radio_data_list.radio_name == null)
            {
                return 1;
            }
            return GlobalData.device_instance.radio_data_list.radio_name.length + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No model object is held; the position itself serves as the item and as its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RadioItemViewHolder holder;
        // Rows are inflated once and the holder is stored as the tag, so later calls only reuse
        // the cached text view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.radio_list_item, null);// 获取list_item布局文件的视图
            holder = new RadioItemViewHolder();
            // 获取控件对象
            holder.text = convertView.findViewById(R.id.radio_name);
            // 设置控件集到convertView
            convertView.setTag(holder);
        } else {
            holder = (RadioItemViewHolder) convertView.getTag();
        }

        if(list_type == 0)
        {
            show_root_item(position, holder);
        }
        else if(list_type == 1)
        {
            show_child_item(position, holder);
        }
        else if(list_type == 2)
        {
            show_radio_item(position, holder);
        }

        return convertView;
    }

    private void show_root_item(int position, RadioItemViewHolder holder) {

        String name;

        // Positions are matched to the root page constants from FinalData.
        switch (position) {
            case FinalData.radio_root_page.radio_root_page_last:
                name = context.getString(R.string.radio_last_play);
                break;

            case FinalData.radio_root_page.radio_root_page_area:
                name = context.getString(R.string.radio_area);
                break;

            case FinalData.radio_root_page.radio_root_page_category:
                name = context.getString(R.string.radio_category);
                break;

            case FinalData.radio_root_page.radio_root_page_local:
                name = context.getString(R.string.radio_local);
                break;

            case FinalData.radio_root_page.radio_root_page_custom:
                name = context.getString(R.string.radio_custom);
                break;

            // An unknown position returns without setting text, so a recycled row keeps its
            // previous label.
            default:
                return;
        }

        holder.text.setText(name);
    }

    private void show_child_item(int position, RadioItemViewHolder holder) {
        // Row 0 is the return row.
        if (position == 0) {
            holder.text.setText(R.string.return_str);
            return;
        }
        else
        {
            RadioItem[] item_list = null;

            if (child_type == 0) {
                item_list = GlobalData.device_instance.radio_area_list;
            } else {
                item_list = GlobalData.device_instance.radio_category_list;
            }

            // Positions past the end of the data are left unset instead of throwing, which covers
            // a list that changed between getCount and getView.
            if (item_list == null) {
                return;
            } else if ((position - 1) >= item_list.length) {
                return;
            }

            holder.text.setText(item_list[position - 1].name);
        }
    }

    private void show_radio_item(int position, RadioItemViewHolder holder) {
        if (position == 0) {
            holder.text.setText(R.string.return_str);
            return;
        }
        else
        {
            if(GlobalData.device_instance.radio_data_list == null
                    || GlobalData.device_instance.radio_data_list.radio_name == null) {
                return;
            } else if ((position - 1) >= GlobalData.device_instance.radio_data_list.radio_name.length) {
                return;
            }

            // Example: position 3 shows radio_name[2].
            holder.text.setText(GlobalData.device_instance.radio_data_list.radio_name[position - 1]);
        }
    }

}
