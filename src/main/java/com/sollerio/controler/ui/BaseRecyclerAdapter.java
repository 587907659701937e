/*
 * Base RecyclerView adapter that holds the item list and routes click, long-click, focus and key
 * events on each row to optional listeners. onBindViewHolder attaches an ItemListener to the row,
 * and that listener forwards each event to the matching onItem method. That method reads the
 * holder's current position, checks it against the list and passes the whole list and the position
 * to the registered listener. add and addAll replace the list with a grown copy and send the
 * narrowest change notice they can.
 */
package com.sollerio.controler.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starts as an immutable empty list; add and addAll copy it into an ArrayList instead of
     * adding to it.
     */
    private List<T> list = Collections.emptyList();
    private OnItemClickListener<T> onItemClickListener = null;
    private OnItemFocusChangeListener<T> onItemFocusChangeListener = null;
    private OnItemKeyListener<T> onItemKeyListener = null;
    private OnItemLongClickListener<T> onItemLongClickListener = null;

    public BaseRecyclerAdapter() {
        super();
    }

    public BaseRecyclerAdapter(List<T> list) {
        super();
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; later add or addAll calls work on
     * a copy, so they do not grow the caller's list.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * With 3 items the new one lands at index 3 and only that insertion is announced; from an
     * empty list the whole set is refreshed instead.
     */
    public void add(T object) {
        int itemCount = getItemCount();
        List<T> newList = new ArrayList<>(getList());
        newList.add(object);
        this.list = newList;
        if (itemCount > 0) {
            notifyItemInserted(itemCount);
        } else {
            notifyDataSetChanged();
        }
    }

    public void addAll(List<T> list) {
        int itemCount = getItemCount();
        List<T> newList = new ArrayList<>(getList());
        newList.addAll(list);
        this.list = newList;
        if (itemCount > 0) {
            // Adding 2 items to 3 announces positions 3 and 4, using the argument's size as the
            // count.
            notifyItemRangeInserted(itemCount, list.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * No notification is sent, so the caller must tell the adapter what changed.
     */
    public void setListWithoutRefresh(List<T> list) {
        this.list = list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener<T> onItemFocusChangeListener) {
        this.onItemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setOnItemKeyListener(OnItemKeyListener<T> onItemKeyListener) {
        this.onItemKeyListener = onItemKeyListener;
    }

    /**
     * A fresh ItemListener is attached on every bind; a subclass that overrides this keeps the
     * item callbacks only by calling super.
     */
    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        ItemListener itemListener = new ItemListener(holder);
        holder.itemView.setOnClickListener(itemListener);
        holder.itemView.setOnFocusChangeListener(itemListener);
        holder.itemView.setOnLongClickListener(itemListener);
        holder.itemView.setOnKeyListener(itemListener);
    }

    @Override
    public int getItemCount() {
        // An exception from size, such as the NullPointerException from a null list, is printed
        // and counted as 0 rows.
        try {
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void onItemClick(View view, VH holder) {
        if (onItemClickListener != null) {
            // The position is read when the event fires, so it reflects inserts made after
            // binding; it is NO_POSITION (-1) while a change is pending, and the range check drops
            // that case.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                onItemClickListener.onItemClick(view, list, position);
            }
        }
    }

    /**
     * Returns false when no listener is set or the position is invalid, so the long press is
     * reported as not consumed.
     */
    public boolean onItemLongClick(View view, VH holder) {
        if (onItemLongClickListener == null) {
            return false;
        }
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        return onItemLongClickListener.onItemLongClick(view, list, position);
    }

    public void onItemFocusChange(View view, VH holder, boolean hasFocus) {
        if (onItemFocusChangeListener != null) {
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                onItemFocusChangeListener.onItemFocusChange(view, hasFocus, list, position);
            }
        }
    }

    public boolean onItemKey(View view, VH holder, int keyCode, KeyEvent event) {
        if (onItemKeyListener == null) {
            return false;
        }
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        return onItemKeyListener.onItemKey(view, keyCode, event, list, position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, List<T> list, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, List<T> list, int position);
    }

    public interface OnItemFocusChangeListener<T> {
        void onItemFocusChange(View view, boolean hasFocus, List<T> list, int position);
    }

    public interface OnItemKeyListener<T> {
        boolean onItemKey(View view, int keyCode, KeyEvent event, List<T> list, int position);
    }

    /**
     * Keeps the bound holder so every view callback can look up the row's position at the moment
     * of the event.
     */
    private class ItemListener implements View.OnClickListener,
            View.OnFocusChangeListener,
            View.OnLongClickListener,
            View.OnKeyListener {

        private VH holder;

        private ItemListener(VH holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            onItemClick(view, holder);
        }

        @Override
        public boolean onLongClick(View view) {
            return onItemLongClick(view, holder);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            onItemFocusChange(view, holder, hasFocus);
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return onItemKey(view, holder, keyCode, event);
        }
    }
}
