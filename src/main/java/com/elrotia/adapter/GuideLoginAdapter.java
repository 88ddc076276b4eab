/*
 * Supplies the pages of a ViewPager, one per entry in wordImages. Each page is inflated from
 * activity_guide_login_item, with a word image and a picture image set as backgrounds. Pages are
 * built in instantiateItem and removed in destroyItem, and the page view itself serves as the key.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrotia.R;
import com.elrotia.utils.ImageUtils;
import com.elrotia.utils.LogUtils;

/**
 * 用户第一次进入应用引导
 *
 */
public class GuideLoginAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Three parallel arrays indexed by page position. getCount uses wordImages' length, so
	 * pictureImages must be at least as long.
	 */
	private int[] wordImages = new int[] {R.drawable.word_0,R.drawable.word_1,R.drawable.word_2};
	private int[] pictureImages = new int[] {R.drawable.picture_0,R.drawable.picture_1,R.drawable.picture_2};
	private int[] pageBackgrounds = new int[] {R.drawable.ll_bg_0,R.drawable.ll_bg_1,R.drawable.ll_bg_2};
	private int[] image;
	private  BitmapDrawable bd;
	
	public GuideLoginAdapter(Context mcontext){
		context=mcontext;
		LogUtils.e("======GuideLoginAdapter==="+context);
	}
	
	@Override
	public int getCount() {
		return wordImages.length;
	} 

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view as its key, so identity comparison is enough.
		return view == object;
	}
   
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		// Inflated with no parent and added to the container by hand below; a page is made anew
		// each time the pager asks for it.
		View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_login_item, null);
		ImageView iv_word=(ImageView) view.findViewById(R.id.iv_word);
		ImageView iv_picture=(ImageView) view.findViewById(R.id.iv_picture);
		
		// bd is reused for both drawables; the views keep their own references.
		bd = ImageUtils.readBitMapDrawable(context, wordImages[position]);
		iv_word.setBackgroundDrawable(bd);
		
		bd = ImageUtils.readBitMapDrawable(context, pictureImages[position]);
		iv_picture.setBackgroundDrawable(bd);
		
		LogUtils.e("======instantiateItem==="+position);
		container.addView(view);
		return view;
	}
}
