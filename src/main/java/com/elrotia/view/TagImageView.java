/*
 * A RelativeLayout that places tag views at given margins and keeps them in a map keyed by each
 * label's flag, so they can be removed one at a time or all together. addTextTag inflates one tag,
 * sends its taps to the OnLinstener with that flag, starts a looping icon animation and adds the
 * tag at the label's coordinates. The animation runs white, then the first black, then the second
 * black, then white again, with each step started from the end of the one before. setLinstener
 * should be called before any tag is tapped.
 */
package com.elrotia.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrotia.R;
import com.elrotia.bean.Label;

import java.util.HashMap;
import java.util.Map;

public class TagImageView extends RelativeLayout {
	
	
	/**
	 * Created on the constructing thread, so the delayed animation steps run on that thread's
	 * looper, normally the UI thread.
	 */
	private Handler handler=new Handler();
	private int  width=0; 
	private Context  context;
	
	 /**
	  * Created lazily both here and in addTextTag, so getLabelViews never returns null.
	  */
	 private Map<Integer,View>  tagViewList;//父标签中子标签集合
	 public Map<Integer,View> getLabelViews()
	 {
		 if(tagViewList==null)
			   tagViewList=new HashMap<Integer,View>();
		 return tagViewList;
	 }
	public TagImageView(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
	}
	public void  clearViews()
	{
		 if(tagViewList!=null){
			 // All views are removed first and the map is emptied afterwards in one call, so the
			 // map is not changed while its keys are being iterated.
			 for( Integer key : tagViewList.keySet()) {
				  	 View view = tagViewList.get(key);
				 	 removeView(view);
			 }
			 tagViewList.clear();
			 invalidate();
		 }
		 
	}
	/***
	 * 根据 标签ID 移除 单个标签 
	 * @param flage
	 */public void  clearView(int flage)
	{
		 // An unknown flag, or a layout with no tags yet, does nothing.
		 if(tagViewList!=null&&tagViewList.containsKey(flage)){
			 	View view = tagViewList.get(flage);
			    tagViewList.remove(flage);
			 	removeView(view);
			 	invalidate();
		 }
		
	}
	public final void clearAnim(ImageView brandIcon, ImageView blackIcon1,
			ImageView blackIcon2) {
		
		blackIcon1.clearAnimation();
		blackIcon2.clearAnimation();
		brandIcon.clearAnimation();
	}
	 /***
	  * 
	  * @param width:整个标签View的宽度 
	  * @param label：添加的标签数据实体
	  */
	public void addTextTag(int width, final Label label) {
		
		if(label==null)return;
		// Captured as final so the click handler reports the flag of the tag it was created for.
		final int flage=label.getFlage();
		this.width = width;
		if(tagViewList==null)
		   tagViewList=new HashMap<Integer,View>();
		
		// Each tag gets its own Animation objects, because setAnimationListener replaces any
		// earlier listener and one shared set would let each tag's loop overwrite another's.
		final Animation blackAnimation1 = AnimationUtils.loadAnimation(context,
				R.anim.black_anim);
		final Animation blackAnimation2 = AnimationUtils.loadAnimation(context,
				R.anim.black_anim);
		final Animation whiteAnimation = AnimationUtils.loadAnimation(context,
				R.anim.white_anim);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view= layoutInflater.inflate(R.layout.tag_item, null);
		if (view != null){
			final ImageView    blackIcon1=(ImageView)view.findViewById(R.id.blackIcon1);
			final ImageView    blackIcon2=(ImageView)view.findViewById(R.id.blackIcon2);
			final ImageView     brandIcon=(ImageView)view.findViewById(R.id.brandIcon);
			final RelativeLayout   layout=(RelativeLayout)view.findViewById(R.id.tag_layout);
							
		     layout.setOnClickListener(new OnClickListener() {
							
					@Override
					public void onClick(View v) {
						// Called without a null check, so a tap before setLinstener throws.
						linstener.setOnClickListener(flage);
					}
				});
				
				layout.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (v.getId()) {
						case R.id.tag_layout:
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								
								isMove = false;
								startx = (int) event.getRawX();
								starty = (int) event.getRawY();
							}
						}
				          // isMove is only ever set to false, so this returns false and the tap
				          // still reaches the click listener.
				          return  isMove;
					
					}

					int startx = 0;
					int starty = 0;
					boolean isMove = false;
				});
				
				clearAnim(brandIcon, blackIcon1, blackIcon2);
				show(whiteAnimation, blackAnimation1, blackAnimation2,
						brandIcon, blackIcon1, blackIcon2);
						
				
				// Added before positioning so the view carries RelativeLayout params that
				// setPosition can cast and change.
				addView(layout);
				setPosition(flage, layout, label.getX(), label.getY());
				// A flag that is already in the map has its entry replaced by the new view.
				tagViewList.put(flage, layout);
			}
	}
	
	public void show(Animation whiteAnimation, Animation blackAnimation1,
			Animation blackAnimation2, ImageView brandIcon,
			ImageView blackIcon1, ImageView blackIcon2) {
		
		startWhiteAnimation(whiteAnimation, blackAnimation1, blackAnimation2,
				brandIcon, blackIcon1, blackIcon2);
		
	}
	
		/**
		 * index is only passed on to the listener; l and t become the left and top margins in
		 * pixels.
		 */
		private void setPosition(int index,View v,int l,int t){
			RelativeLayout.LayoutParams screenParams = (RelativeLayout.LayoutParams)v.getLayoutParams();
			screenParams.leftMargin = l;
			screenParams.topMargin  = t;
			v.setLayoutParams(screenParams);
			if (linstener != null)
				linstener.onMoveChanged(index, l, t);
		}
		
		public void setLinstener(OnLinstener linstener) {
			this.linstener = linstener;
		}
		
		private OnLinstener linstener;
		
		public static interface OnLinstener {
			public void onMoveChanged(int index,int l, int t);
			public void setOnClickListener(int flg);
		}
		
		
		  /***
		   *  
		   * 开启黑色动画1  
		   * @param whiteAnimation
		   * @param blackAnimation1
		   * @param blackAnimation2
		   * @param brandIcon
		   * @param blackIcon1
		   * @param blackIcon2
		   */
		public final void startBlackAnimation1(final Animation whiteAnimation,
				final Animation blackAnimation1, final Animation blackAnimation2,
				final ImageView brandIcon, final ImageView blackIcon1,
				final ImageView blackIcon2) {
			blackAnimation1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
					// The next step starts 10 ms after this one ends; the white–black–black chain
					// has no end condition of its own.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							blackIcon1.clearAnimation();
							// reset returns the animation to its start so the next round can run
							// it again.
							blackAnimation1.reset();
							startBlackAnimation2(whiteAnimation,
									blackAnimation1, blackAnimation2, brandIcon,
									blackIcon1, blackIcon2);
						}
					}, 10);

				}
			});
			blackIcon1.clearAnimation();
			blackIcon1.startAnimation(blackAnimation1);
		}


		public final void startBlackAnimation2(final Animation whiteAnimation,
				final Animation blackAnimation1, final Animation blackAnimation2,
				final ImageView brandIcon, final ImageView blackIcon1,
				final ImageView blackIcon2) {
			blackAnimation2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Ends the second black step and loops back to the white one, closing the
					// cycle.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							blackIcon2.clearAnimation();
							blackAnimation2.reset();
							startWhiteAnimation(whiteAnimation, blackAnimation1,
									blackAnimation2, brandIcon, blackIcon1,
									blackIcon2);
						}
					}, 10);

				}
			});
			blackIcon2.clearAnimation();
			blackIcon2.startAnimation(blackAnimation2);
		}

		public final void startWhiteAnimation(final Animation whiteAnimation,
				final Animation blackAnimation1, final Animation blackAnimation2,
				final ImageView brandIcon, final ImageView blackIcon1,
				final ImageView blackIcon2) {
			whiteAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							brandIcon.clearAnimation();
							whiteAnimation.reset();
							startBlackAnimation1(whiteAnimation, blackAnimation1,
									blackAnimation2, brandIcon, blackIcon1,
									blackIcon2);
						}
					}, 10);

				}
			});
			// Clearing first removes any running animation on the icon before this step starts.
			brandIcon.clearAnimation();
			brandIcon.startAnimation(whiteAnimation);
			
		}
}
