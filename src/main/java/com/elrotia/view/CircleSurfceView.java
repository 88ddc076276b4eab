package com.elrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CircleSurfceView extends SurfaceView
{

    /**
     * Inflation constructor; delegates with default style 0 so both constructors share one path.
     */
    public CircleSurfceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleSurfceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
