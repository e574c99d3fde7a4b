/*
 * Shows a list of image paths from the launching intent as a swipeable pager, with one
 * DefaultImageViewFragment per path. It opens at a requested position and keeps a "current /
 * total" counter in step with swipes. initView reads the intent extras first, because
 * getFragmentList builds its pages from imgsList.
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
import com.selviro.electricalwiring.fragment.DefaultImageViewFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageViewViewPagerActivity extends BaseImmersiveActivity {
	private ViewPager viewPager;
	private TextView curr, total;
	private DefaultFragmentAdapter adapter;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_viewpager);
		super.onCreate(savedInstanceState);
		showBack();
	}

	private List<String> imgsList;

	/**
	 * Builds one fragment per path, in list order, and passes each path under the "path" argument.
	 * It needs imgsList to be assigned already, which initView does before it calls this method.
	 */
	private List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<Fragment>();

		for (int i = 0; i < imgsList.size(); i++) {
			DefaultImageViewFragment defaultImageViewFragment = new DefaultImageViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("path", imgsList.get(i));
			defaultImageViewFragment.setArguments(bundle);
			list.add(defaultImageViewFragment);
		}
		return list;
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.activity_image_viewpager);
		curr = (TextView) findViewById(R.id.activity_image_viewpager_curr_page);
		total = (TextView) findViewById(R.id.activity_image_viewpager_total_page);
		ll = (LinearLayout) findViewById(R.id.activity_image_number_ll);
		imgsList = getIntent().getStringArrayListExtra("imgPath");
		// If the intent carries no "position" extra, this is -1, and the counter below then reads
		// "0".
		int startPosition = getIntent().getIntExtra("position", -1);
		// With a single image, the whole counter row is hidden because there is nothing to page
		// through.
		if (imgsList.size() == 1) {
			ll.setVisibility(View.GONE);
		}
		// The counter is 1-based: startPosition = 2 with five paths shows "3" and "5".
		curr.setText("" + (startPosition + 1));
		total.setText("" + imgsList.size());
		adapter = new DefaultFragmentAdapter(getSupportFragmentManager(),
				getFragmentList());
		viewPager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current one alive, so nearby images are not
		// rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(startPosition);
		// Only page selection matters here; it rewrites the 1-based current number, so selecting
		// index 4 shows "5". The scroll callbacks are left empty.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curr.setText("" + (position + 1));

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void initListener() {

	}

}
