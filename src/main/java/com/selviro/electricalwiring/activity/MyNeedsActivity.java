/*
 * Shows the signed-in user's needs in two lists, open ones and completed ones, and reloads both
 * from the server every time the screen starts. onStart sends two independent queries through
 * doQueryDemand. Each response rebuilds only the list and empty-state image for its own status, so
 * the two replies may arrive in either order. isCompany is read from preferences in initView and
 * decides which image set initBanner uses. The two buttons either contact customer service or open
 * the form for submitting a new need.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.SolvedQuestionAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.NeedsEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.DefaultImageLoader;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.ScrollHighListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 我的需求
 */
public class MyNeedsActivity extends BaseImmersiveActivity
		implements View.OnClickListener, OnBannerListener {

	/**
	 * listView1 and img1 belong to open needs, listView2 and img2 to completed ones; each image is
	 * shown in place of its list when that list is empty.
	 */
	private ScrollHighListView listView1, listView2;
	private SolvedQuestionAdapter adapter1, adapter2;
	private LinearLayout customer, submit;
	private ImageView img1, img2;
	private Banner banner;
	private boolean isCompany;
	private ArrayList<String> list_path;
	private ArrayList<String> list_title;
	/**
	 * Sent unchanged with every query, so only the first 20 records of each status are requested;
	 * nothing here changes page.
	 */
	private int page = 1;
	private int size = 20;

	@Override
	public void initListener() {
		customer.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void initView() {
		listView1 = findViewById(R.id.my_needs_list1);
		listView2 = findViewById(R.id.my_needs_list2);
		customer = findViewById(R.id.my_need_call_ll);
		submit = findViewById(R.id.my_need_submit_ll);
		img1 = findViewById(R.id.my_needs_list_img1);
		img2 = findViewById(R.id.my_needs_list_img2);
		// True only when the stored flag is exactly "1"; any other stored value counts as a
		// personal account.
		isCompany = SpfHelper.getSpf("isCompany").equals("1");
		showBack();
		setHeadTitle(getString(R.string.my_needs));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that view lookups made during the base
		// class's creation step already find these views.
		setContentView(R.layout.activity_my_needs);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Both queries run on every start, not only on creation, so coming back from the submit
		// screen reloads the lists with any new need.
		super.onStart();
		//正在处理的
		doQueryDemand("0");
		//已解决的
		doQueryDemand("1");
	}

	/**
	 * @param complete 0是未完成，1是完成
	 */
	private void doQueryDemand(final String complete) {
		// Both statuses use the same endpoint; the complete flag alone decides which set the
		// server returns and which views the callback updates.
		RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.api-host.example/ElectricUtility/my/queryDemand");
		params.addBodyParameter("userId", SpfHelper.getUserId());
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("size", size + "");
		params.addBodyParameter("complete", complete);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("需求结果--" + complete + "->" + result);
				NeedsEntity entity = JSON.parseObject(result, NeedsEntity.class);
				if (entity.isSuccess()) {
					// Status "0" updates the open list and any other value updates the completed
					// list. Each reply builds a new adapter that replaces the old one, so repeated
					// starts never duplicate rows.
					if (complete.equals("0")) {
						// An empty result shows the placeholder: zero open needs makes img1
						// visible while listView1 gets an empty adapter.
						if (entity.getData().size() == 0) {
							img1.setVisibility(View.VISIBLE);
						} else {
							img1.setVisibility(View.GONE);
						}
						adapter1 = new SolvedQuestionAdapter(entity.getData(), MyNeedsActivity.this, true);
						listView1.setAdapter(adapter1);
					} else {
						if (entity.getData().size() == 0) {
							img2.setVisibility(View.VISIBLE);
						} else {
							img2.setVisibility(View.GONE);
						}
						adapter2 = new SolvedQuestionAdapter(entity.getData(), MyNeedsActivity.this, true);
						listView2.setAdapter(adapter2);
					}
				} else {
					// A server-side failure shows the server's message and leaves the current list
					// as it was.
					Toast.makeText(MyNeedsActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network failures are only logged, so the lists keep what they showed before.
				LogUtil.e("Error   " + ex.toString());
			}

			@Override
			public void onCancelled(CancelledException cex) {
				LogUtil.e("Cancell   " + cex.toString());
			}

			@Override
			public void onFinished() {
				LogUtil.e("Finish");
			}
		});
	}

	private void initBanner() {
		list_path = new ArrayList<>();
		list_title = new ArrayList<>();
		list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247341744&di=c9729b3ec89628b6f8f5d4e4ba6baee3&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Fback_pic%2F04%2F63%2F94%2F7458734e0d04732.jpg");
		list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247375743&di=650e07859dbccda536d057df771efe13&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0101e055445b6e0000019ae9568fcf.jpg%401280w_1l_2o_100sh.jpg");
		list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247424817&di=4bd4518424a8cbf761bd63c8c3b33bbc&imgtype=0&src=http%3A%2F%2Fs16.sinaimg.cn%2Fmw690%2F005VHNJYzy76RWj0Jxtff%26690");
		// This local list of resource ids hides the URL field above and is what the banner
		// receives, with business or personal images chosen by isCompany.
		List<Integer> list_path = new ArrayList<>();
		if (isCompany) {
			list_path.add(R.mipmap.img_bus_home_banner1_1);
			list_path.add(R.mipmap.img_bus_home_banner1_2);
			list_path.add(R.mipmap.img_bus_home_banner1_3);
		} else {
			list_path.add(R.mipmap.img_per_home_banner1_1);
			list_path.add(R.mipmap.img_per_home_banner1_2);
			list_path.add(R.mipmap.img_per_home_banner1_3);
		}
		list_title.add("title1");
		list_title.add("tiele2");
		list_title.add("tiele3");
		banner.setBannerStyle(4);
		banner.setImageLoader(new DefaultImageLoader(true));
		banner.setImages(list_path);
		//设置动画效果
		//挑选其中一种动画
		banner.setBannerAnimation(Transformer.ZoomOutSlide);
		banner.setBannerTitles(list_title);
		//设置自动轮播
		banner.setDelayTime(3000);
		banner.isAutoPlay(true);
		//设置指示器位置（当banner模式中有指示器时）
		banner.setIndicatorGravity(6).setOnBannerListener(this).start();
	}

	@Override
	public void OnBannerClick(int position) {

	}

	@Override
	public void onClick(View v) {
		// The call button contacts customer service; the submit button opens MyNeedInitActivity,
		// and onStart reloads both lists on return.
		switch (v.getId()) {
			case R.id.my_need_call_ll:
				PubFunction.setCustomer(getImmActivity());
				break;
			case R.id.my_need_submit_ll:
				startActivity(new Intent(MyNeedsActivity.this, MyNeedInitActivity.class));
				break;
		}
	}
}
