/*
 * Keeps a list row's icon and name views for reuse.
 */
package com.sollerio.controler.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class BaiduFileItemViewHolder {
    ImageView icon;
    TextView text;
}
