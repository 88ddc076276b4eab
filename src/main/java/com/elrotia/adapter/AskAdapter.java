/*
 * Binds a list of Question.QuestionList entries to question rows in a list view. getView reuses
 * rows through a ViewHolder kept in each row's tag. It then fills the topic, title, optional
 * description, optional answer and formatted time from the item at that position. Attachment
 * images go through ImageUtils.FillImageFromNet with the DisplayImageOptions built once in the
 * constructor. The adapter keeps the caller's list reference, so changes to that list show up
 * after notifyDataSetChanged.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elrotia.R;
import com.elrotia.bean.Question;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AskAdapter extends BaseAdapter{

    /**
     * Passed on to ImageUtils.FillImageFromNet; row inflation goes through UIUtils instead.
     */
    private Context context;

    private DisplayImageOptions options;                             //ImageLoader参数

    /**
     * The constructor always replaces this empty list with its argument, which may be null;
     * getCount guards that case.
     */
    private List<Question.QuestionList> questionList=new ArrayList<>();

    private String imgUrl0;

    private String imgUrl1;

    private String imgUrl2;

    private String imgUrl3;

    /**
     * Builds the image options once per adapter. The defalut drawable shows while loading and on
     * failure, downloads are cached in memory and on disk, and corners are rounded with a 20-pixel
     * radius. RGB_565 decoding uses two bytes per pixel with no alpha.
     */
    public AskAdapter(Context context, List<Question.QuestionList> questionList){

        this.context=context;
        this.questionList=questionList;

        //图片缓存
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.defalut)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.defalut)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                .displayer( new RoundedBitmapDisplayer(20) )
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so the view shows no rows instead of failing in the count.
        return questionList != null ? questionList.size() : 0;
    }

    @Override
    public Question.QuestionList getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled row is available. The item layout is inflated once,
        // each child view is looked up, and the holder is stored in the tag so later binds skip
        // findViewById.
        if (convertView == null){

            holder=new ViewHolder();

            convertView = UIUtils.inflate(R.layout.fragment_ask_item);

            holder.tv_label=(TextView)convertView.findViewById(R.id.tv_label);

            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);

            holder.tv_ask=(TextView)convertView.findViewById(R.id.tv_ask);

            holder.tv_answer=(TextView)convertView.findViewById(R.id.tv_answer);

            holder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);

            holder.img_circle=(CircleImageView)convertView.findViewById(R.id.img_circle);

            holder.ll_answer=(LinearLayout)convertView.findViewById(R.id.ll_answer);

            holder.ll_img=(LinearLayout)convertView.findViewById(R.id.ll_img);

            holder.img0=(ImageView)convertView.findViewById(R.id.img0);

            holder.img1=(ImageView)convertView.findViewById(R.id.img1);

            holder.img2=(ImageView)convertView.findViewById(R.id.img2);

            holder.img3=(ImageView)convertView.findViewById(R.id.img3);

            convertView.setTag(holder);
        }else {
            // Recycled rows carry the holder set above; every shown field below is rewritten so
            // text from the previous question does not remain.
            holder=(ViewHolder)convertView.getTag();
        }

        Question.QuestionList bean=questionList.get(position);

        holder.tv_label.setText(bean.topic);                                           //设置标签名字

        holder.tv_ask.setText(bean.title);

        // Each branch sets visibility explicitly, because a recycled row whose last question had a
        // description would otherwise keep showing it. Null and empty text both hide the view.
        if (!TextUtils.isEmpty(bean.context)){                                         //判断问题描述是否为空，如果为空，隐藏

            holder.tv_desc.setVisibility(View.VISIBLE);
            holder.tv_desc.setText(bean.context);
        }else{
            holder.tv_desc.setVisibility(View.GONE);
        }

        // When the answer is null or empty, the whole answer block is hidden, not just its text.
        if (!TextUtils.isEmpty(bean.answer)){

            holder.ll_answer.setVisibility(View.VISIBLE);

            holder.tv_answer.setText(bean.answer);                                    //判断是否有回答

        } else {
            holder.ll_answer.setVisibility(View.GONE);
        }

        // qTime goes to UIUtils.formatDisplayTime together with a year-month-day
        // hour-minute-second pattern, and the resulting string is shown as is.
        String time= UIUtils.formatDisplayTime(bean.qTime,"yyyy-MM-dd HH:mm:ss");

        holder.tv_time.setText(time);                                                 //设置问题提出时间

        // Attachments are only filled when present. With null attachs the image block is hidden,
        // so a recycled row shows none of its last question's images.
        if (bean.attachs!=null){

            ImageUtils.FillImageFromNet(context,bean.attachs,holder.ll_img,holder.img0,holder.img1,holder.img2,holder.img3,options);
            //从网络上获取图片
        } else {
            holder.ll_img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in each inflated row's tag.
     */
    private class ViewHolder{

        private TextView tv_label;

        private TextView tv_time;

        private TextView tv_ask;

        private TextView tv_answer;

        private TextView tv_desc;

        private CircleImageView img_circle;

        private LinearLayout ll_answer;

        private ImageView img0;

        private ImageView img1;

        private ImageView img2;

        private ImageView img3;

        private LinearLayout ll_img;

    }

}
