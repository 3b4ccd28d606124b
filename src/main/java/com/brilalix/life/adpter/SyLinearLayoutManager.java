/*
 * Measures a RecyclerView to the full size of its items instead of the visible window. onMeasure
 * fetches every item from the recycler, measures it through measureChild and sums the sizes along
 * the layout orientation. The measured height is the summed or exact height plus 48 dp, and the
 * width always comes from the width spec.
 */
package com.brilalix.life.adpter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.life.utils.DisplayUtils;

public class SyLinearLayoutManager extends LinearLayoutManager {

    private final int[] sizeCache = new int[2];
    private static final int MODE_NONE = 0;
    private static final int MODE_EXACT = 1;
    private static final int DEFAULT_SIZE = 100;
    private int defaultSize = DEFAULT_SIZE;
    private boolean scrollable;
    private Context context;

    public SyLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Scratch buffer reused for each item: width, then height, both including margins.
     */
    private int[] measuredSize = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Each item is fetched, measured and handed back to the recycler, so every pass binds
        // every item. An item that throws IndexOutOfBoundsException is skipped.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            } catch (java.lang.IndexOutOfBoundsException e) {
                e.printStackTrace();
                continue;
            }

            // Horizontal lists add widths and take item 0's height; vertical lists add heights and
            // take item 0's width. Example: three vertical items measured at 200, 250 and 150 px
            // give a height of 600.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else

            {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // An EXACTLY spec replaces the summed height with the spec size; the other modes keep the
        // sum, and the empty cases change nothing.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:

        }
        // 48 dp is added in every mode, so a summed 600 px becomes 600 px plus 48 dp in pixels.
        setMeasuredDimension(widthSize, height + DisplayUtils.dpToPx(context, 48));
    }

    /**
     * Measures one item with the caller's width spec and a height spec from getChildMeasureSpec
     * that respects the item's own layout height. It then writes width and height with margins
     * into dimensions and recycles the view. A null child leaves dimensions unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        final View child = recycler.getViewForPosition(position);
        if (child != null) {
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height));

            dimensions[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            dimensions[1] = child.getMeasuredHeight() + lp.bottomMargin +
                    lp.topMargin;

            recycler.recycleView(child);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

}
