/*
 * Registers itself as the callback of its own SurfaceHolder. Each time the surface is created, it
 * passes that holder and CamParaUtil.getScreenRate to CameraInterface's doStartPreview. Size
 * changes and surface destruction do nothing here.
 */
package com.elrotia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elrotia.utils.CamParaUtil;
import com.elrotia.utils.CameraInterface;

/**
 * 相机预览的 SurfaceView：相机先于 surface 打开时（如重拍时才重新显示），surface 建好后再开始预览
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private SurfaceHolder mSurfaceHolder;

    /**
     * Inflation constructor; delegates with default style 0 so both constructors share one path.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The holder is fetched once and kept, so getSurfaceHolder returns the same object this
        // view listens to.
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder()
    {
        return mSurfaceHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        CameraInterface.getInstance().doStartPreview(holder, CamParaUtil.getScreenRate(getContext()));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
}
