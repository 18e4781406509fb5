/*
 * Shows a five-page swipeable guide in a ViewPager with five dot indicators, then moves on to
 * HomeActivity. onCreate first checks IsHelp() and the "activity" extra. If the guide is marked
 * seen and there is no extra, it goes straight through startbutton and never builds the layout.
 * Otherwise it inflates the five page layouts into a list, which the anonymous PagerAdapter adds
 * and removes by position, while MyOnPageChangeListener swaps the dot images and tracks currIndex.
 * startbutton marks the guide seen and opens HomeActivity only when the "activity" extra is empty,
 * and it always finishes this activity.
 */
package com.easy.cn.app.daijia.user.huiyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.easy.cn.app.daijia.user.huiyue.R;
import com.easy.cn.app.daijia.user.huiyue.util.ValidateUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
	
	private ViewPager view_pager;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private ImageView page3;
	private ImageView page4;
	/**
	 * Index of the page selected last, starting at 0 to match the first page shown; onPageSelected
	 * reads it as the start of the slide and then overwrites it.
	 */
	private int currIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已看过引导页则直接进入首页
		if (IsHelp() && ValidateUtil.isNull(getIntent().getStringExtra("activity"))) {
			// Passing null works because startbutton never reads its View argument; the return
			// skips setContentView, so none of the view fields are set on this path.
			startbutton(null);
			return;
		}
		setContentView(R.layout.help);
		view_pager = (ViewPager) findViewById(R.id.viewpager);
		page0 = (ImageView) findViewById(R.id.page0);
		page1 = (ImageView) findViewById(R.id.page1);
		page2 = (ImageView) findViewById(R.id.page2);
		page3 = (ImageView) findViewById(R.id.page3);
		page4 = (ImageView) findViewById(R.id.page4);
		
		//设置页卡切换监听
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.help_one, null);
		View view2 = mLi.inflate(R.layout.help_two, null);
		View view3 = mLi.inflate(R.layout.help_three, null);
		View view4 = mLi.inflate(R.layout.help_four, null);
		View view5 = mLi.inflate(R.layout.help_end, null);
		
		//定义一个ArrayList来存放view和每一个view所应显示的文字标题
		final ArrayList<View> views = new ArrayList<View>();
		// Insertion order is page order: position 0 is help_one and position 4 is help_end, which
		// is what the page0 to page4 dot cases assume.
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		
		// One title per page, at the same index as views, read only through getPageTitle.
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("\u2460");
		titles.add("\u2461");
		titles.add("\u2462");
		titles.add("\u2463");
		titles.add("\u2464");
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page View itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}
			
			public CharSequence getPageTitle(int position) { 
				   return titles.get(position); 
			}

			// The five views are built once and reused, so a page that scrolls back into range is
			// added again as the same instance, and destroyItem removes it by the same position.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		view_pager.setAdapter(mPagerAdapter);
	}
	
	/**
	 *进入按钮
	 **/
	public void startbutton(View v) {
		
		// An empty "activity" extra means the guide was opened at launch; a non-empty one means
		// the button only closes the guide and returns to whatever opened it.
		String flag = getIntent().getStringExtra("activity");

		if (ValidateUtil.isNull(flag)) {
			
			Intent intent = new Intent();
			
			isHelp(true);
			
			intent.setClass(HelpActivity.this, HomeActivity.class);
			startActivity(intent);
			// Called right after startActivity so the slide-in and slide-out pair applies to this
			// transition.
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
		
		finish();
	}
		
	
	/**
	 * 页卡切换监听
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageSelected(int position) {

			// 默认从当前页移到所选页，相邻页的分支结果相同
			Animation animation = new TranslateAnimation(currIndex*20,position*20,0,0);
			// Each case marks the selected dot with page_now and resets only its direct neighbours
			// to page, so the dots stay consistent only while each change goes to an adjacent
			// page.
			switch ( position ) {
			 
				case 0:
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page));
					if(currIndex == position+1){
						animation = new TranslateAnimation((position+1)*20,position*20,0,0);
					}
					break;
				case 1:
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
					page0.setImageDrawable(getResources().getDrawable(R.drawable.page));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page));
					if(currIndex == position-1){
						animation = new TranslateAnimation((position-1)*20,position*20,0,0);
					}
					else if(currIndex == position+1){
						animation = new TranslateAnimation((position+1)*20,position*20,0,0);
					}
					break;
				case 2:
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
					page1.setImageDrawable(getResources().getDrawable(R.drawable.page));
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page));
					if(currIndex == position-1){
						animation = new TranslateAnimation((position-1)*20,position*20,0,0);
					}
					else if(currIndex == position+1){
						animation = new TranslateAnimation((position+1)*20,position*20,0,0);
					}
					break;
				case 3:
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
					page4.setImageDrawable(getResources().getDrawable(R.drawable.page));
					page2.setImageDrawable(getResources().getDrawable(R.drawable.page));
					if(currIndex == position-1){
						animation = new TranslateAnimation((position-1)*20,position*20,0,0);
					}
					else if(currIndex == position+1){
						animation = new TranslateAnimation((position+1)*20,position*20,0,0);
					}
					break;
				case 4:
					page4.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
					page3.setImageDrawable(getResources().getDrawable(R.drawable.page));
					if(currIndex == position-1){
						animation = new TranslateAnimation((position-1)*20,position*20,0,0);
					}
					else if(currIndex == position+1){
						animation = new TranslateAnimation((position+1)*20,position*20,0,0);
					}
					break;
			}
			// Updated after the switch so that the cases compare against the previously selected
			// page.
			currIndex = position;
			animation.setFillAfter(true);//True:图片停在动画结束位置
			animation.setDuration(300);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
