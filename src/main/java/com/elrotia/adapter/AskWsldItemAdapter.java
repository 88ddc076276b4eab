/*
 * Fills one grid of subject cells for a row of the outer list and fetches share-card data for
 * subjects that have one. getView shows the name, the subject image over a default background, and
 * the share state from hassharecard. For state "1" with a sharecardpath, getFile requests the card
 * spec and stores it in beans under the cell position. It then shows the card image from a local
 * file or, if that file is absent, asks the server for a download path through
 * getFileDownloadPath. A cell tap passes the row index, the cell position and the stored spec to
 * the listener.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.bean.Attachs;
import com.elrotia.bean.Image;
import com.elrotia.bean.Specfile;
import com.elrotia.bean.UserShare;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.StringUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;

import java.util.List;

public class AskWsldItemAdapter extends BaseAdapter {

	private Context context;
	private List<UserShare.SubjectList> list;
	private DisplayImageOptions options;
	/**
	 * Scratch field reused for each drawable read in getView.
	 */
	private BitmapDrawable bd;
	private onItemImageClickListener imageClickListener;
	/**
	 * Position of the outer row this grid belongs to, passed back unchanged on every cell tap.
	 */
	private int index;
	/** 各格子取到的分享卡描述，按位置存 */
	private SparseArray<Specfile> beans = new SparseArray<Specfile>();
	
	public AskWsldItemAdapter(Context context, int index,List<UserShare.SubjectList> mList,DisplayImageOptions options,onItemImageClickListener imageClickListener) {
		this.context=context;
		this.list=mList;
		this.options=options;
		this.imageClickListener=imageClickListener;
		this.index=index;
	}
    
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public UserShare.SubjectList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewsHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewsHolder();
			convertView = UIUtils.inflate(R.layout.fragment_ask_wlsd_item);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_pok=(ImageView) convertView.findViewById(R.id.iv_pok);
			viewHolder.iv_can=(ImageView) convertView.findViewById(R.id.iv_can);
			viewHolder.ll_can_bg=(LinearLayout) convertView.findViewById(R.id.ll_can_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewsHolder) convertView.getTag();
		}
		
		if (!StringUtils.isEmpty(list.get(position).name)) {
			viewHolder.tv_name.setText(list.get(position).name);
		}
		
		// The default image is set as background on every bind, so it shows behind the subject
		// image, or alone when the subject has none.
		bd = ImageUtils.readBitMapDrawable(context,R.drawable.defaults);
		viewHolder.iv_pok.setBackgroundDrawable(bd);
		if (list.get(position).img != null) {
			viewHolder.iv_pok.setMaxHeight(710);
			viewHolder.iv_pok.setMaxWidth(355);
			ImageUtils.loadImage(context, list.get(position).img, viewHolder.iv_pok,options);
		}
		
		// "0" shows the can_share icon. "1" gives the cell the have_shared_bg background and
		// fetches the card image from sharecardpath. Any other value leaves both cleared.
		// Cleared first, so a recycled cell shows no state, background or card of its last subject.
		viewHolder.ll_can_bg.setBackgroundDrawable(null);
		viewHolder.iv_can.setBackgroundDrawable(null);
		viewHolder.iv_can.setImageDrawable(null);
		// hassharecard is compared by calling equals on the field itself, so a subject with no
		// value throws NullPointerException here.
		if(list.get(position).hassharecard.equals("0")){
			bd = ImageUtils.readBitMapDrawable(context, R.drawable.can_share);
			viewHolder.iv_can.setBackgroundDrawable(bd);
		}else if(list.get(position).hassharecard.equals("1")){
		    bd = ImageUtils.readBitMapDrawable(context, R.drawable.have_shared_bg);
			viewHolder.ll_can_bg.setBackgroundDrawable(bd);
			if(!TextUtils.isEmpty(list.get(position).sharecardpath)){
				getFile(list.get(position).sharecardpath,viewHolder.iv_can,position);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This cell's spec; null until its share-card request succeeds.
				imageClickListener.onclick(index, position,beans.get(position));
			}
		});
		return convertView;
	}
	
	private class ViewsHolder {
		private TextView  tv_name;
		private ImageView iv_pok,iv_can;
		private LinearLayout ll_can_bg;
	}
	

	/**
	 * 点击item分享资源
	 */
	public interface onItemImageClickListener{
		/**
		 * index is the outer row, position the cell within its grid, and bean the cell's fetched
		 * spec or null.
		 */
		void onclick(int index, int position,Specfile bean);
	}
	
	/**
	 * The response body is parsed as a Specfile; a request failure is ignored, leaving the cell
	 * with the have_shared_bg background and no card image.
	 */
	private void getFile(String path,final ImageView imageview,final int position){
		XHttpUtils.getHttp(path,null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Specfile bean = gson.fromJson(responseInfo.result,Specfile.class);
				// Stored before the null check, so a body that parses to null also records null
				// for this position.
				beans.put(position, bean);
				if (bean != null) {
					 String urlpath="mnt/sdcard/wanxueb/down/"+ bean.image.path;
						if (FileUtils.isExic(urlpath)) {
							String imageUrl = ImageDownloader.Scheme.FILE.wrap(urlpath);
							ImageLoader.getInstance().displayImage(imageUrl,imageview, options);
						} else {
							getFileDownloadPath(bean.image.path,bean.image.width+"",bean.image.height+"",imageview);
						}
				 }
			}
		});
	}
	
	private void getFileDownloadPath(String filename, String width,String height, final ImageView imageview) {
		
		JsonObject data = new JsonObject();
		data.addProperty("filename", filename);
		data.addProperty("width", width);
		data.addProperty("height", height);
		// The JSON object with filename, width and height is packed by XHttpUtils.getParameter
		// with the fixed arguments "1", "20" and "0", then sent as a POST through getHttpToken to
		// Constants.GETFILEDOWNLOADPATH.
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		XHttpUtils xHttpUtils = new XHttpUtils(context);
		xHttpUtils.getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				Image bean = gson.fromJson(responseInfo.result, Image.class);
				// The reply is parsed as an Image whose data holds the attachment; only a non-null
				// attachment's path is loaded into the cell's image view, and failures are
				// ignored.
				Attachs attachs= bean.data;
				if(attachs!=null){
					ImageUtils.loadImage(context, attachs.path, imageview, options);
				}
			}
		});
	}

}
