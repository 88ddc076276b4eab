/*
 * Grid view that, while hasScrollBar is true, measures as tall as its content and shows every row
 * instead of scrolling itself; with the flag false it measures normally.
 */
package com.elrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套的 gridView listview
 */
public class MGridView extends GridView
{
    public boolean hasScrollBar = true;

    public MGridView(Context context)
    {
        this(context, null);
    }

    public MGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (hasScrollBar)
        {
            // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec leaves beside
            // its mode bits; AT_MOST with this huge limit lets the grid take its full content
            // height.
            int  expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
        else
        {
            super.onMeasure(widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

}
