/*
 * Gives each cell of a RecyclerView grid its spacing from its row and column. Cells in the first
 * row get the outer top margin, the last row gets the outer bottom margin, and the first and last
 * columns get the outer left and right margins. Every other edge gets the inner spacing. The full
 * constructor and the factories take dp and store pixels; the set methods store raw pixel values.
 */
package com.sollerio.controler.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must not be zero, because getItemOffsets divides and takes the remainder by it.
     */
    private int columnNumber;

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int verticalSpace;
    private int horizontalSpace;

    public GridItemDecoration(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public GridItemDecoration(int columnNumber,
                              float left, float top, float right, float bottom,
                              float verticalSpace , float horizontalSpace) {
        this.columnNumber = columnNumber;
        // With the system display density, 8 dp at density 2.0 becomes 16 px. The int casts
        // truncate, so 1.3 dp at 2.0 becomes 2 px.
        float density = Resources.getSystem().getDisplayMetrics().density;

        this.left = (int) (left * density);
        this.top = (int) (top * density);
        this.right = (int) (right * density);
        this.bottom = (int) (bottom * density);
        this.verticalSpace = (int) (verticalSpace * density);
        this.horizontalSpace = (int) (horizontalSpace * density);
    }

    /**
     * topBottom and leftRight set zero for the other pair of outer margins. leftTopRightBottom
     * uses one value for all four. The overloads with space use it for both inner gaps.
     */
    public static GridItemDecoration topBottom(int columnNumber, float topBottom) {
        return new GridItemDecoration(columnNumber,
                0, topBottom, 0, topBottom,
                0, 0);
    }

    public static GridItemDecoration topBottom(int columnNumber, float topBottom, float space) {
        return new GridItemDecoration(columnNumber,
                0, topBottom, 0, topBottom,
                space, space);
    }

    public static GridItemDecoration leftRight(int columnNumber, float leftRight) {
        return new GridItemDecoration(columnNumber,
                leftRight, 0, leftRight, 0,
                0, 0);
    }

    public static GridItemDecoration leftRight(int columnNumber, float leftRight, int space) {
        return new GridItemDecoration(columnNumber,
                leftRight, 0, leftRight, 0,
                space, space);
    }

    public static GridItemDecoration leftTopRightBottom(int columnNumber, float leftTopRightBottom) {
        return new GridItemDecoration(columnNumber,
                leftTopRightBottom, leftTopRightBottom, leftTopRightBottom, leftTopRightBottom,
                0, 0);
    }

    public static GridItemDecoration leftTopRightBottom(int columnNumber, float leftTopRightBottom, float space) {
        return new GridItemDecoration(columnNumber,
                leftTopRightBottom, leftTopRightBottom, leftTopRightBottom, leftTopRightBottom,
                space, space);
    }

    /**
     * Stored as given, without the density scaling the constructor applies.
     */
    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets (Rect outRect,
                                View view,
                                RecyclerView parent,
                                RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columnNumber;
        int l = 0,t = 0,r = 0,b = 0;
        // Example with 3 columns and 7 items: position 5 is row 1, column 2. The last row is
        // (7-1)/3 = 2, so row 1 is a middle row and gets verticalSpace above and below. Column 2
        // is the last column, so it gets horizontalSpace on the left and right on the right.
        int row_index = position / columnNumber;

        // The first-row test runs first, so a one-row grid gets verticalSpace at the bottom, not
        // bottom. Likewise, with one column the column-0 branch puts horizontalSpace on the right.
        if (row_index == 0) {
            t = top;
            b = verticalSpace;
        } else if (row_index == (getItemCount(parent)-1)/columnNumber) {
            t = verticalSpace ;
            b = bottom;
        } else {
            t = verticalSpace ;
            b = verticalSpace;
        }

        if (column == 0) {
            l = left;
            r = horizontalSpace;
        } else if (column == columnNumber - 1) {
            l = horizontalSpace;
            r = right;
        } else {
            l = horizontalSpace;
            r = horizontalSpace;
        }
        outRect.set(l, t, r, b);
    }

    /**
     * A RecyclerView with no adapter counts as having zero items.
     */
    private int getItemCount(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
