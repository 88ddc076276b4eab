/*
 * Lists topics with an on/off switch each and keeps the enabled topic ids in shared preferences
 * under the key topicId_. The constructor loads the stored ids into listItem and marks each one
 * true in mSelectMap; when the stored list is empty, every topic starts enabled. A tap on a row's
 * switch flips that topic in both structures and writes listItem back, so the choice persists.
 * Turning a switch off is refused while listItem holds one id or fewer, and the listener receives
 * the list instead.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.bean.Topic;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicSelectAdapter extends BaseAdapter{

    public interface OnButtonItemClick {

        void getResult(List<String> list);

    }

    /**
     * Keyed by topic id, so switch states follow topics rather than row positions.
     */
    private Map<String, Boolean> mSelectMap = new HashMap<>();

    /**
     * Ids of enabled topics; this is the list written back to preferences.
     */
    private List<String> listItem = new ArrayList<>();

    private List<Topic.TopicList> mDataList = new ArrayList<>();

    private Context context;

    private OnButtonItemClick listener;

    public TopicSelectAdapter(Context context,List<Topic.TopicList> topicList,OnButtonItemClick listener){

        this.context=context;

        this.mDataList=topicList;

        this.listener=listener;

        // The stored ids decide the starting switch states; any id missing from mSelectMap reads
        // as off in getView.
        listItem = SharedPreferencesUtils.getArray(context,"topicId_");         //从本地获取保存的数据,进行初始化开关

        if (listItem!=null&&listItem.size()>0){                                 //判断数据是否为空，如果为空，设置为全开

            LogUtils.e("=="+"listItem"+listItem.size());

            for (int i=0;i<listItem.size();i++){

                mSelectMap.put(listItem.get(i),true);

            }
        }else{

            // Fallback for an empty store: each topic id is added in list order, so index i of
            // listItem is topic i's id, which the next line marks as on.
            for (int i=0;i<topicList.size();i++){

                listItem.add(topicList.get(i).getId());

                mSelectMap.put(listItem.get(i), true);

            }
        }
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Topic.TopicList getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = UIUtils.inflate(R.layout.activity_ask_topic_item);
            holder.img_topic_circle = (CircleImageView) convertView.findViewById(R.id.img_topic_circle);
            holder.btn_open = (ImageView) convertView.findViewById(R.id.btn_open);
            holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read once per bind and captured by the click listener, so the listener acts on this
        // row's topic.
        final String id=mDataList.get(position).getId();

        // getIcon is appended directly to Constants.HOST to form the image URL.
        String url=Constants.HOST+mDataList.get(position).getIcon();

        String desc=mDataList.get(position).getDes();

        // A missing id reads as off; the switch background is set on every bind so recycled rows
        // never keep another topic's state.
        if (mSelectMap.get(id) != null && mSelectMap.get(id)) {

            holder.btn_open.setBackgroundResource(R.drawable.open_key);

        }else {
            holder.btn_open.setBackgroundResource(R.drawable.close_key);

        }
        ImageLoader.getInstance().displayImage(url, holder.img_topic_circle);
        holder.tv_title.setText(desc);

        holder.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSelectMap.get(id) != null && mSelectMap.get(id)) {
                    // Example: with ids A and B on, tapping A turns it off and leaves [B]. Tapping
                    // B then reaches this branch, B stays on and the listener receives [B].
                    if (listItem.size()<=1){
                        listener.getResult(listItem);
                    }else {
                        holder.btn_open.setBackgroundResource(R.drawable.close_key);
                        mSelectMap.put(id,false);
                        listItem.remove(mDataList.get(position).getId());
                        LogUtils.e("关闭");
                    }
                }else {
                    holder.btn_open.setBackgroundResource(R.drawable.open_key);
                    mSelectMap.put(id, true);
                    listItem.add(mDataList.get(position).getId());
                    LogUtils.e("打开");
                }

                // Runs after every tap, including a refused one, so the stored list matches
                // listItem after each click.
                SharedPreferencesUtils.putArray(context,"topicId_",listItem);            //保存选择状态到本地
            }
        });

        return convertView;
    }

    class ViewHolder {

        public CircleImageView img_topic_circle;

        public ImageView btn_open;

        public TextView tv_title;
    }

}
