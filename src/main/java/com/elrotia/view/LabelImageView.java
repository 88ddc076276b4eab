/*
 * Holds tag views over an image, each inflated from label_item and placed at a label's
 * coordinates. The views are kept in a map keyed by the label's flag so they can be removed later.
 * addTextTag picks the images by label type; for type 1 it also picks a left-facing or normal
 * pointer, depending on whether the label lies within 130 px of the given width's right edge, and
 * starts a looping animation. The animation runnable works on the view fields set by the latest
 * addTextTag call, and clearing or stopAnimation cancels it. Position changes and taps go to the
 * OnLinstener.
 */
package com.elrotia.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrotia.R;
import com.elrotia.bean.Label;
import com.elrotia.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 带标签的图片容器
 * 可清空标签、动画停止、ImageView添加标签
 *
 */
public class LabelImageView extends RelativeLayout
{
    private View view;

    /**
     * These image fields are overwritten by each addTextTag call and read by runnable, so only the
     * newest tag's images are animated.
     */
    private ImageView iv_in;
    private ImageView iv_out;
    private ImageView iv_click_left;
    private ImageView iv_click;
    private ImageView iv_img;
    private BitmapDrawable bd;
    private Handler handler = new Handler();
    /**
     * Map from label flag to the tag view added for it; created lazily by getLabelViews or
     * addTextTag.
     */
    private Map<Integer, View> tagViewList;
    private Context context;
    private OnLinstener linstener;
    private int width = 0;
    private final int TYPE_ZOOM = 0;
    private final int TYPE_READ = 1;
    private final int TYPE_MUSIC = 2;
    /**
     * TYPE_ZOOM or TYPE_READ, set by the latest type-1 label; chooses which pointer image runnable
     * moves.
     */
    private int type;

    public LabelImageView(Context context)
    {
        super(context);
        this.context = context;
    }

    public LabelImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }


    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public Map<Integer, View> getLabelViews()
    {

        // Returns the live map, so changes made by the caller affect what clearViews and clearView
        // find.
        if (tagViewList == null)
        {
            tagViewList = new HashMap<Integer, View>();
        }
        return tagViewList;
    }

    /***
     * 清空自定义控件
     */
    public void clearViews()
    {
        if (tagViewList != null)
        {

            for (Integer key : tagViewList.keySet())
            {

                View view = tagViewList.get(key);
                removeView(view);

            }

            handler.removeCallbacks(runnable);
            tagViewList.clear();
            invalidate();
        }

    }

    /***
     * 清空指定的自定义控件
     */
    public void clearView(int flage)
    {
        if (tagViewList != null)
        {

            // Cancels the shared animation whichever tag is removed.
            handler.removeCallbacks(runnable);
            View view = tagViewList.get(flage);
            tagViewList.remove(flage);
            removeView(view);
            invalidate();
        }

    }

    /**
     * 动画停止
     */
    public void stopAnimation()
    {
        handler.removeCallbacks(runnable);
    }

    public void addTextTag(int width, final Label label, int linearLayoutW)
    {

        if (label == null)
        {
            return;
        }
        final int flage = label.getFlage();

        this.width = width;

        if (tagViewList == null)
        {
            tagViewList = new HashMap<Integer, View>();
        }

        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.label_item, null);

        iv_in = (ImageView) view.findViewById(R.id.iv_in);
        iv_out = (ImageView) view.findViewById(R.id.iv_out);
        iv_click_left = (ImageView) view.findViewById(R.id.iv_click_left);
        iv_click = (ImageView) view.findViewById(R.id.iv_t_click);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        switch (label.getType())
        {
            case 1:

                iv_in.setImageResource(R.drawable.click_little);
                iv_out.setImageResource(R.drawable.click_change);
                // Example: with linearLayoutW 720 the threshold is 590, so a label at x 600 gets
                // the left-facing pointer and one at x 500 the normal one.
                if (label.getX() > (linearLayoutW - 130))
                {
                    type = TYPE_ZOOM;
                    iv_click_left.setVisibility(View.VISIBLE);
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.click_left);
                    iv_click_left.setBackgroundDrawable(bd);
                } else
                {
                    type = TYPE_READ;
                    iv_click.setVisibility(View.VISIBLE);
                    bd = ImageUtils.readBitMapDrawable(context, R.drawable.t_click);
                    iv_click.setBackgroundDrawable(bd);
                }

                /**
                 * 启动动画
                 */
                handler.post(runnable);

                break;
            // Type 2 sets the same ring images but shows no pointer and starts no animation; other
            // types set no images.
            case 2:

                iv_in.setImageResource(R.drawable.click_little);
                iv_out.setImageResource(R.drawable.click_change);

                break;
        }
        view.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Reports the flag captured when the tag was added; linstener must be set by the
                // time a tag is tapped.
                linstener.setOnClickListener(flage);

            }
        });


        // addView gives the inflated view, created without a parent, this layout's default layout
        // params; setPosition reads them, so it has to run after addView.
        addView(view);
        setPosition(flage, view, label.getX(), label.getY());

        // A repeated flag replaces the map entry, and the earlier view stays in the layout but is
        // no longer tracked.
        tagViewList.put(flage, view);
    }

    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // Pulses the outer ring with anim_read on each cycle.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_read);
            iv_out.startAnimation(animation);

            if (type == TYPE_ZOOM)
            {
                // Moves the left pointer 4 px right and 5 px up over 1200 ms and holds the end
                // position.
                Animation translateAnimation1 = new TranslateAnimation(0.1f, 4.1f, 0.1f, -5.0f);
                translateAnimation1.setDuration(1200);
                translateAnimation1.setFillAfter(true);
                iv_click_left.startAnimation(translateAnimation1);
            } else
            {
                // Moves the normal pointer 2 px left and about 7 px up over 1200 ms and holds the
                // end position.
                Animation translateAnimation1 = new TranslateAnimation(2.1f, 0.1f, 0.1f, -7.0f);
                translateAnimation1.setDuration(1200);
                translateAnimation1.setFillAfter(true);
                iv_click.startAnimation(translateAnimation1);
            }

            // The repost delay equals the animation duration, so each pass restarts as the last
            // ends, looping until the callbacks are removed.
            handler.postDelayed(this, 1200);
        }
    };

    private void setPosition(int index, View v, int x, int y)
    {

        LayoutParams lp;
        lp = (LayoutParams) v.getLayoutParams();

        // Shifts the view 90 px up and left of the label point, e.g. a label at (300, 400) gets
        // margins 210 and 310.
        lp.leftMargin = x - 90;
        lp.topMargin = y - 90;
        v.setLayoutParams(lp);
        if (linstener != null)
        {
            // The listener gets the label's own coordinates, not the shifted margins.
            linstener.onMoveChanged(index, x, y);
        }


    }

    /*****
     * 标签位置改变、点击监听
     */
    public interface OnLinstener
    {

        void onMoveChanged(int labelId, int x, int y);

        void setOnClickListener(int index);

    }

    public void setLinstener(OnLinstener linstener)
    {
        this.linstener = linstener;
    }
}
