/*
 * Caches the row's views at inflation so recycled rows skip repeated lookups.
 */
package com.sollerio.controler.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class MusicItemViewHolder
{
    // 图标控件
    ImageView icon;
    // 附加图标
    ImageView attr_icon;
    ImageView attr1_icon;
    // 内容控件
    TextView text;
}
