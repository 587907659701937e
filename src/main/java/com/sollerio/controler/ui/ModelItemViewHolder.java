/*
 * Looks up a tile's root, icon and title views once, through view binding, when the holder is
 * made, so binding data to a reused tile only sets fields.
 */
package com.sollerio.controler.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollerio.controler.databinding.ItemModuleBinding;

/**
 * Views of one item_module tile; rootView is the tile's root layout itself.
 */
public class ModelItemViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    ImageView icon;
    TextView title;

    public ModelItemViewHolder(View itemView) {
        super(itemView);
        ItemModuleBinding binding = ItemModuleBinding.bind(itemView);
        rootView = binding.rootView;
        icon = binding.icon;
        title = binding.title;
    }
}
