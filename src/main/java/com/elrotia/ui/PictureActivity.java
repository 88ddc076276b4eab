/*
 * Shows the device's JPEG and PNG images in a grid so the user can pick some, and returns the
 * chosen paths to the caller. init reads the already-chosen paths from the incoming intent into
 * listItem, shows a progress dialog and fills list by querying the media store. initData gives
 * list, listItem and mSelectMap to PictureGridViewAdapter, whose getResult callback replaces
 * listItem and updates the count label. The preview button sends listItem to PreviewActivity, and
 * the finish button returns it with RESULT_OK.
 */
package com.elrotia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elrotia.R;
import com.elrotia.adapter.PictureGridViewAdapter;
import com.elrotia.base.BaseActivity;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.MyDialog;
import com.elrotia.utils.ScreenSwitch;
import com.elrotia.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图库展示的Activity
 */
public class PictureActivity extends BaseActivity {

    private PictureGridViewAdapter pgvAdapter;
    private GridView gv_img;
    private ProgressBar pb;
    // 列表图片数据集合
    private ArrayList<String> list = new ArrayList<String>();
    private PictureActivity context;
    private ImageView iv_back;
    private String mPageName = "PictureActivity";
    private TextView tv_number;
    private int number;
    private TextView tv_finish;
    private Dialog dialog;
    /**
     * Selection state handed to the adapter; it is not read or changed elsewhere in this class.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

    /**
     * Replaced in init by the intent's "listItem" extra and later by each getResult callback; this
     * is the list that preview and finish send on.
     */
    private ArrayList<String> listItem = new ArrayList<String>();
    private TextView tv_preview;

    @Override
    protected void init() {
        setContentView(R.layout.activity_picture);
        context = this;
        listItem = getIntent().getStringArrayListExtra("listItem");
        dialog = MyDialog.getInstance().getMyDialog(context, "正在上传,请稍候...");
        dialog.show();
        getImages();
    }

    @Override
    protected void initView() {
        gv_img = (GridView) findViewById(R.id.gv_img);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_preview.setOnClickListener(this);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                ScreenSwitch.finish_down_in_out(context);
                break;
            case R.id.tv_preview:// 预览
            {
                // Preview opens only when at least one path is selected; an empty selection shows
                // a toast instead.
                if (listItem.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imgItem", listItem);
                    ScreenSwitch.switchActivity_down_in_out(context,
                            PreviewActivity.class, bundle);
                } else {
                    ToastUtils.show(context, "请先选择图片");
                }
            }
                break;


            case R.id.tv_finish:

                Intent intent = new Intent();
                // The caller reads the result under the same "listItem" key that init reads from
                // the incoming intent.
                intent.putExtra("listItem", listItem);
                LogUtils.e("====piv" + listItem.size());
                ScreenSwitch.finish_down_in_out(context, intent,
                        Activity.RESULT_OK);
                break;
        }
    }

    private void getImages() {
        // Returning here leaves list empty, so the grid shows nothing, but initData still
        // dismisses the dialog.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        /**
         * 只查询jpeg和png的图片
         */
        Cursor mCursor = getContentResolver().query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // The query keeps rows whose MIME type is image/jpeg or image/png, sorted by DATE_MODIFIED
        // descending, so the newest images come first in the grid.
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            new File(path).getParentFile().getName();

            // contains scans the whole list for each row, so each path appears once at the cost of
            // a linear search per image.
            if (!list.contains(path)) {
                list.add(path);
            }
        }
        mCursor.close();
    }

    @Override
    protected void initData() {
        // Uses dialog from init and gv_img from initView, so both must have run before this
        // method.
        pgvAdapter = new PictureGridViewAdapter(context, list, listItem, mSelectMap, new PictureGridViewAdapter.OnButtonItemClick() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void getResult(ArrayList<String> listItem) {
                PictureActivity.this.listItem = listItem;
                // The label shows the selected count over 4. For example, two picks show "2/4".
                // The limit itself is not checked here.
                tv_number.setText(listItem.size() + "/4");
                LogUtils.e("item 个数" + PictureActivity.this.listItem.size());
            }


        });


        gv_img.setAdapter(pgvAdapter);
        // The dialog can close once the adapter is set, because getImages finished its query
        // synchronously during init.
        dialog.dismiss();




        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item taps only log here, and selection changes come back through the adapter's
                // getResult callback.
                LogUtils.e("item 个数" + listItem.size());

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        // onPageStart here pairs with onPageEnd in onPause, so each visible span is reported as
        // one visit to mPageName.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
