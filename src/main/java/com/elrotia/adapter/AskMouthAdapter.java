/*
 * Fills a list of share cards: each row shows the subject name over a fixed background with a
 * placeholder picture, then swaps in the card's real picture once its URL is known. Finding that
 * URL takes two requests. getView calls getFile, which fetches the card's description JSON from
 * specfile. getFile passes the description's image entry to getFileDownloadPath, which posts the
 * file name and size to GETFILEDOWNLOADPATH and gets the URL back. Each URL is kept in imageUrls
 * by card id, so later binds of the same card skip both requests. A failure in either request is
 * ignored, and the placeholder stays.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.bean.Image;
import com.elrotia.bean.Specfile;
import com.elrotia.bean.UserShareCards;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.UIUtils;
import com.elrotia.utils.XHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享卡列表的一格：分享卡的图片（由描述文件取得）和主题名
 */
public class AskMouthAdapter extends BaseAdapter {

	private Context context;
	private List<UserShareCards.UserShareCardsList> list;
	private DisplayImageOptions options;
	/**
	 * Scratch holder reused inside getView for the two drawables read from resources; it carries
	 * nothing from one row to the next.
	 */
	private BitmapDrawable bd;
	/** 分享卡 id 对应的图片地址，取到后不再请求 */
	private Map<String, String> imageUrls = new HashMap<String, String>();

	public AskMouthAdapter(Context context, List<UserShareCards.UserShareCardsList> mList, DisplayImageOptions options) {
		this.context = context;
		this.list = mList;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return list != null ? list.size() : 0;
	}

	@Override
	public UserShareCards.UserShareCardsList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewsHolder viewHolder = null;
		// A new row is inflated only when there is no recycled view; its three child views are
		// stored in the tag so a recycled row skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewsHolder();
			convertView = UIUtils.inflate(R.layout.fragment_ask_mouth);
			viewHolder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewsHolder) convertView.getTag();
		}
		UserShareCards.UserShareCardsList card = list.get(position);
		viewHolder.tv_name.setText(card.subjectname);
		// The background and placeholder are set again on every bind, so a recycled row never
		// shows the previous card's picture while this card's picture is still loading.
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.share_card_list);
		viewHolder.ll_bg.setBackgroundDrawable(bd);
		bd = ImageUtils.readBitMapDrawable(context, R.drawable.default_share);
		viewHolder.iv_img.setImageDrawable(bd);
		// A cached URL loads at once; with no cached URL but a specfile, the two-step lookup
		// starts; with neither, the placeholder stays.
		String url = imageUrls.get(card.id);
		if (url != null) {
			ImageUtils.loadImage(context, url, viewHolder.iv_img, options);
		} else if (card.specfile != null) {
			getFile(card.id, card.specfile, viewHolder.iv_img);
		}
		return convertView;
	}

	private class ViewsHolder {
		private LinearLayout ll_bg;
		private ImageView iv_img;
		private TextView tv_name;
	}

	/** 取分享卡的描述文件，再取其中图片的地址 */
	private void getFile(final String id, String path, final ImageView imageview) {
		XHttpUtils.getHttp(path, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Specfile bean = new Gson().fromJson(responseInfo.result, Specfile.class);
				// A description without an image entry ends the chain here, and the row keeps its
				// placeholder.
				if (bean != null && bean.image != null) {
					getFileDownloadPath(id, bean.image, imageview);
				}
			}
		});
	}

	private void getFileDownloadPath(final String id, Specfile.Image image, final ImageView imageview) {
		JsonObject data = new JsonObject();
		data.addProperty("filename", image.path);
		// Width and height are sent as strings through concatenation, e.g. 600 becomes "600".
		data.addProperty("width", image.width + "");
		data.addProperty("height", image.height + "");
		RequestParams params = XHttpUtils.getParameter("1", "20", "0", data);
		// The address ends in "?token=", which getHttpToken completes with the token.
		new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH, params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Image bean = new Gson().fromJson(responseInfo.result, Image.class);
				if (bean.data != null) {
					// The URL is stored before loading, so the next bind of this card goes
					// straight to loadImage.
					imageUrls.put(id, bean.data.path);
					ImageUtils.loadImage(context, bean.data.path, imageview, options);
				}
			}
		});
	}
}
