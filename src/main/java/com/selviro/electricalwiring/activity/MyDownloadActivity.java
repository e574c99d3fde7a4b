/*
 * Hosts three download fragments in a ViewPager, with three tab headers above them. Each header
 * has a label and an underline view. A tap on a header moves the pager to that page. The
 * page-change listener recolours the headers, so the pager stays the single place that decides
 * which tab is active. The fragments get to immersiveLl and twoBar through these public fields.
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
import com.selviro.electricalwiring.fragment.DownLoadAllFragment;
import com.selviro.electricalwiring.fragment.DownLoadFinishFragment;
import com.selviro.electricalwiring.fragment.DownLoadingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载: 全部, 正在下载 and 已完成 as three tabs. The fragments reach immersiveLl and twoBar
 * through getActivity(), so both are set in initView, before the pager builds them.
 */
public class MyDownloadActivity extends BaseImmersiveActivity implements View.OnClickListener {

    /**
     * Public so the fragments can reach it through their activity.
     */
    public LinearLayout immersiveLl;
    public LinearLayout twoBar;
    private ViewPager viewPager;
    /**
     * Labels and underlines are added in the same order, so index i in textViews and in views
     * means the same tab; setBkColor and onClick rely on that.
     */
    private List<TextView> textViews = new ArrayList<>();
    private List<View> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_download);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, using viewPager, which initView has already found.
        initViewPager();
    }

    @Override
    public void initView() {
        showBack();
        setHeadTitle("我的下载");
        immersiveLl = (LinearLayout) findViewById(R.id.immersive_ll);
        twoBar = (LinearLayout) findViewById(R.id.my_download_bar);
        viewPager = (ViewPager) findViewById(R.id.my_download_viewpager);
        textViews.add((TextView) findViewById(R.id.my_download_text1));
        textViews.add((TextView) findViewById(R.id.my_download_text2));
        textViews.add((TextView) findViewById(R.id.my_download_text3));
        views.add(findViewById(R.id.my_download_view1));
        views.add(findViewById(R.id.my_download_view2));
        views.add(findViewById(R.id.my_download_view3));
    }

    @Override
    public void initListener() {
        findViewById(R.id.my_download_ll1).setOnClickListener(this);
        findViewById(R.id.my_download_ll2).setOnClickListener(this);
        findViewById(R.id.my_download_ll3).setOnClickListener(this);
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new DownLoadAllFragment());
        fragments.add(new DownLoadingFragment());
        fragments.add(new DownLoadFinishFragment());
        // The adapter gets the fragments in tab order: all, downloading, finished, matching
        // headers 0 to 2.
        viewPager.setAdapter(new DefaultFragmentAdapter(getSupportFragmentManager(), fragments));
        // 正在下载 must listen from the start, so that it hears the downloads begun under 全部
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Header colours follow onPageSelected only. A header tap therefore recolours only
                // through setCurrentItem's page-change callback.
                setBkColor(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Resets all three tabs to grey text and a white underline, then highlights only tab i in
     * orange. i must be 0 to 2.
     */
    private void setBkColor(int i) {
        for (int j = 0; j < textViews.size(); j++) {
            textViews.get(j).setTextColor(getResources().getColor(R.color.jt_333333));
            views.get(j).setBackgroundResource(R.color.jt_FFFFFF);
        }
        textViews.get(i).setTextColor(getResources().getColor(R.color.jt_FF8D34));
        views.get(i).setBackgroundResource(R.color.jt_FF8D34);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_download_ll1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_download_ll2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.my_download_ll3:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
