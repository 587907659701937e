package com.sollerio.controler.ui;

import android.widget.TextView;

/**
 * Caches the name view of one list row for reuse.
 */
public class RadioItemViewHolder {

    TextView text;
}
