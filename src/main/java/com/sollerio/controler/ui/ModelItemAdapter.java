/*
 * Sizes grid cells from ModelBean items so the rows fill a given view height. Each cell's icon
 * scales with the cell height, and its title, icon and background are bound.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sollerio.controler.R;

public class ModelItemAdapter extends BaseRecyclerAdapter<ModelBean, ModelItemViewHolder> {
    private int mHeight;
    private float density;
    private Context context;
    public int item_height;
    public ModelItemAdapter(Context context, int view_height) {
        mHeight = view_height;
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        item_height = 0;
    }

    @Override
    public ModelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModelItemViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(
                        R.layout.item_module,
                        parent,
                        false));
    }

    /**
     * Redraws only when the height actually changes, since every bind derives the cell size from
     * it.
     */
    public void set_view_height(int height) {
        if (mHeight == height) {
            return;
        }
        mHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ModelItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
        int mItemCount = getItemCount();

        int mRow;
        // Up to 8 items always use 4 rows; more items use half the count rounded up, so 9 items
        // give 5 rows.
        if(mItemCount > 8){
            mRow =(mItemCount + 1) / 2;
        }else{
            mRow = 4;
        }
        // The rows share the height left after 10 dp gaps between them. A height of 1000 px at
        // density 2 with 4 rows gives (1000 - 60) / 4 = 235 px per row.
        int item_height = (int) ((mHeight - 10 * density * (mRow - 1)) / mRow);

        // The scale is relative to an 80 dp cell: 235 / 160 is about 1.47, so the 23 dp icon
        // becomes 67 px.
        float ratio = item_height / (density * 80);
        layoutParams.height = item_height;
        holder.rootView.setLayoutParams(layoutParams);
        holder.title.setText(getItem(position).getTitle());
        ViewGroup.LayoutParams mIconLayoutParams = holder.icon.getLayoutParams();
        mIconLayoutParams.width = (int) (23 * density * ratio);
        mIconLayoutParams.height = (int) (23 * density * ratio);
        holder.icon.setLayoutParams(mIconLayoutParams);

        holder.icon.setImageResource(getItem(position).getIcon());

        // The public field gets the height of the last cell bound; the local variable of the same
        // name above hides it.
        this.item_height = layoutParams.height;
        holder.itemView.setBackgroundResource(getItem(position).getBackground());
    }
}
