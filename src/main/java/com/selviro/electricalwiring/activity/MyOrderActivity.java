/*
 * Shows the user's orders in three tabs, each an AllOrderFragment told its index (0, 1 or 2)
 * through the "item" argument. The tab bar and the pager are kept in step in both directions.
 * Tapping a tab highlights it and moves the pager, and a page change highlights the matching tab
 * and records it in currPage. setBkColor relies on initView filling textViews and views in the
 * same order as the fragments.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.fragment.AllOrderFragment;
import com.selviro.electricalwiring.view.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseImmersiveActivity implements View.OnClickListener {

	private NoSlideViewPager viewPager;
	private DefaultFragmentAdapter adapter;
	private LinearLayout view1, view2, view3;
	private TextView text1, text2, text3;
	private View line1, line2, line3;
	/**
	 * Parallel lists indexed like the pages: entry i of each list belongs to page i.
	 */
	private List<TextView> textViews = new ArrayList<>();
	private List<View> views = new ArrayList<>();
	/**
	 * Holds the starting page, and afterwards the last page reported by onPageSelected.
	 */
	private int currPage = 0;

	@Override
	public void initListener() {
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
	}

	@Override
	public void initView() {
		view1 = findViewById(R.id.my_order_ll_view1);
		view2 = findViewById(R.id.my_order_ll_view2);
		view3 = findViewById(R.id.my_order_ll_view3);
		text1 = findViewById(R.id.my_order_text1);
		text2 = findViewById(R.id.my_order_text2);
		text3 = findViewById(R.id.my_order_text3);
		line1 = findViewById(R.id.my_order_view1);
		line2 = findViewById(R.id.my_order_view2);
		line3 = findViewById(R.id.my_order_view3);
		viewPager = findViewById(R.id.my_order_viewpager);
		textViews.add(text1);
		textViews.add(text2);
		textViews.add(text3);
		views.add(line1);
		views.add(line2);
		views.add(line3);
		showBack();
		setHeadTitle(getString(R.string.my_order));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_order);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it uses viewPager, which initView assigns.
		initViewPager();
	}

	private void initViewPager() {
		adapter = new DefaultFragmentAdapter(getSupportFragmentManager(), getFragmentList());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currPage);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Each case copies the new page into the tab highlight and currPage; an index
				// outside 0 to 2 is ignored.
				switch (i) {
					case 0:
						setBkColor(0);
						currPage = 0;
						break;
					case 1:
						setBkColor(1);
						currPage = 1;
						break;
					case 2:
						setBkColor(2);
						currPage = 2;
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	private List<Fragment> getFragmentList() {
		Bundle bundle1 = new Bundle();
		// The "item" value tells each instance of the same fragment class which tab it belongs to.
		bundle1.putInt("item", 0);
		List<Fragment> fragments = new ArrayList<>();
		AllOrderFragment fragment = new AllOrderFragment();
		fragment.setArguments(bundle1);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("item", 1);
		AllOrderFragment fragment2 = new AllOrderFragment();
		fragment2.setArguments(bundle2);
		Bundle bundle3 = new Bundle();
		bundle3.putInt("item", 2);
		AllOrderFragment fragment3 = new AllOrderFragment();
		fragment3.setArguments(bundle3);
		fragments.add(fragment);
		fragments.add(fragment2);
		fragments.add(fragment3);
		return fragments;
	}

	private void setBkColor(int i) {
		// Every tab is first reset to the normal text and underline colors, then only tab i gets
		// the highlight color, so exactly one tab stays highlighted; i must be 0, 1 or 2 to index
		// both lists.
		for (int j = 0; j < textViews.size(); j++) {
			textViews.get(j).setTextColor(getResources().getColor(R.color.jt_333333));
			views.get(j).setBackgroundResource(R.color.jt_FFFFFF);
		}
		textViews.get(i).setTextColor(getResources().getColor(R.color.jt_FF8D34));
		views.get(i).setBackgroundResource(R.color.jt_FF8D34);
	}

	@Override
	public void onClick(View v) {
		// The highlight is applied at once, then setCurrentItem moves the pager, and its
		// onPageSelected updates currPage when the page actually changes.
		switch (v.getId()) {
			case R.id.my_order_ll_view1:
				setBkColor(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.my_order_ll_view2:
				setBkColor(1);
				viewPager.setCurrentItem(1);
				break;
			case R.id.my_order_ll_view3:
				setBkColor(2);
				viewPager.setCurrentItem(2);
				break;
		}
	}
}
