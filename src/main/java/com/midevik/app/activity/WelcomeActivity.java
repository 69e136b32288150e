/*
 * Three-page introduction: a ViewPager shows one image per page with a row of dot indicators below
 * it. onPageSelected keeps the dots and the entry text in step with the current page, showing the
 * entry text only on the last page. Tapping it stores the FirstIn preference as false, opens
 * MineActivity and closes this screen.
 */
package com.midevik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevik.app.R;
import com.midevik.app.utils.U;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	/**
	 * One dot per page, index-aligned with m_pImages; onPageSelected relies on that alignment.
	 */
	private ImageView []m_pIndicators=null;
	private PagerAdapter m_pPagerAdapter;
	private LinearLayout m_pIndicatorLayout;
	private ViewPager m_pViewPager;
	private TextView m_ptvMain;
	private int[] m_pImages;//展示用的几个面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// Order matters: initVars creates the arrays that findViews fills and sizes, and
		// setListener needs the views that findViews looks up.
		initVars();
		findViews();
		setListener();
	}
	//初始化界面相关变量
	private void initVars() {
		//引导页图片
		m_pImages = new int[] { R.mipmap.welcome_01, R.mipmap.welcome_02, R.mipmap.welcome_03};

		m_pIndicators = new ImageView[m_pImages.length];
	}

	//搜索需要使用的View变量
	private void findViews() {
		m_pViewPager= findViewById(R.id.viewpage);

		m_pIndicatorLayout = findViewById(R.id.indicator);
		m_ptvMain = findViewById(R.id.main_textview);
		//初始化每个面上的指示点
		for (int i = 0; i < m_pImages.length; i++) {
			m_pIndicators[i] = new ImageView(this);
			m_pIndicators[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The dot is added before its layout params are read, because the parent LinearLayout
			// supplies LinearLayout.LayoutParams on addView; the cast relies on that.
			m_pIndicatorLayout.addView(m_pIndicators[i]);
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)m_pIndicators[i].getLayoutParams();
			// 8dp dots with 5dp on each side, so neighbouring dots sit 10dp apart.
			lp.width=U.dip2px(8);
			lp.height=U.dip2px(8);
			lp.leftMargin=U.dip2px(5);
			lp.rightMargin=U.dip2px(5);
			m_pIndicators[i].setImageDrawable(getResources().getDrawable(R.mipmap.welcome_icon_default));//默认显示灰色bg
			//第一个指示点设置为选中样式
			if(i==0)
			{
				ColorDrawable cd=new ColorDrawable(getResources().getColor(R.color.color_bleak));
				m_pIndicators[i].setImageDrawable(getResources().getDrawable(R.mipmap.welcom_icon_select));//选中样式
			}else{
				m_pIndicators[i].setImageDrawable(getResources().getDrawable(R.mipmap.welcome_icon_default));//默认显示灰色bg
			}

			m_pIndicators[i].setLayoutParams(lp);
		}

		m_pPagerAdapter = new WelcomeBasePagerAdapter();
		// Set once the dots exist; the adapter's page count comes from m_pImages.
		m_pViewPager.setAdapter(m_pPagerAdapter);
	}

	//设置各种listener
	private void setListener(){
		m_pViewPager.setOnPageChangeListener(this);
		m_ptvMain.setOnClickListener(this);
	}
	class WelcomeBasePagerAdapter extends PagerAdapter {        //就像listview，gridview的adapter一样，返回每一个item即view

		public WelcomeBasePagerAdapter() {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the inflated page view
			// itself as the key.
			return view == object;
		}

		@Override
		public int getCount() {
			return m_pImages.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View view =View.inflate(WelcomeActivity.this,R.layout.welcome_item,null);
			((ViewPager) container).addView(view);
			ImageView ivIcon= view.findViewById(R.id.iv_icon);
			TextView    tvContent= view.findViewById(R.id.tv_content);
			ivIcon.setImageDrawable(getResources().getDrawable(m_pImages[position]));
			return view;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// With three pages index 2 is the last: the entry text shows and the dots hide. On other
		// pages it is the reverse, and INVISIBLE keeps the text's space.
		if(arg0==m_pIndicators.length-1)
		{
			//如果是最后一个面，则只显示进入按钮
			m_ptvMain.setVisibility(View.VISIBLE);
			m_pIndicatorLayout.setVisibility(View.GONE);
		}else{
			m_ptvMain.setVisibility(View.INVISIBLE);
			m_pIndicatorLayout.setVisibility(View.VISIBLE);
		}

		// Only the dot matching the selected index gets the selected drawable; all others are
		// reset.
		for (int i = 0; i < m_pIndicators.length; i++) {
			if (arg0 != i) {
				Log.i("---","BGBlue"+i);
				m_pIndicators[i].setImageDrawable(getResources().getDrawable(R.mipmap.welcome_icon_default));//默认显示灰色bg
			} else {
				Log.i("---","white"+i);
				m_pIndicators[i].setImageDrawable(getResources().getDrawable(R.mipmap.welcom_icon_select));//选中样式
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.main_textview:
			{
				// The preference is written before leaving, and finish removes this screen so Back
				// does not return to it.
				U.savePreferences("FirstIn",false);
				Intent intent = new Intent(this, MineActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			default:
				break;
		}
	}
}
