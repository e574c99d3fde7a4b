/*
 * Displays one application's details: the header text comes from Intent extras, and a ViewPager
 * holds two fragments that both receive the application id. Two tab rows above the pager mirror
 * it: tapping a tab restyles the tabs and moves the pager, and swiping fires onPageSelected, which
 * applies the same styling. currPage is the index both paths share, 0 for the base tab and 1 for
 * the coll tab.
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
import com.selviro.electricalwiring.fragment.BaseProgressFragment;
import com.selviro.electricalwiring.fragment.CollProgressFragment;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

public class ProgressDetailActivity extends BaseImmersiveActivity implements View.OnClickListener {
    /**
     * Index of the visible page; starting at 0 makes the base fragment the first page shown.
     */
    private int currPage = 0;
    private LinearLayout base,coll,customer;
    private TextView baseText,collText,title,company,person,time,percent;
    private View baseImg,collImg;
    private DefaultFragmentAdapter adapter;
    private ViewPager viewPager;
    private String id;
    private boolean isEnergy;
    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_progress_detail);
        super.onCreate(savedInstanceState);
        // initViewPager uses viewPager and id, which only initView assigns, so it has to run after
        // the base setup rather than before setContentView or super.onCreate.
        initViewPager();
    }

    /**
     * Both fragments share one Bundle that holds the id under the empty-string key, the same key
     * the caller used on the Intent. The list order sets the page indices: BaseProgressFragment is
     * page 0 and CollProgressFragment is page 1, matching the cases in onPageSelected and onClick.
     */
    private List<Fragment> getFragmentList() {
        Bundle bundle = new Bundle();
        bundle.putString("",id);

        List<Fragment> list = new ArrayList<>();
        BaseProgressFragment progressFragment = new BaseProgressFragment();
        progressFragment.setArguments(bundle);
        list.add(progressFragment);
        CollProgressFragment collProgressFragment = new CollProgressFragment();
        collProgressFragment.setArguments(bundle);
        list.add(collProgressFragment);
        return list;
    }

    private void initViewPager() {
        adapter = new DefaultFragmentAdapter(getSupportFragmentManager(), getFragmentList());
        viewPager.setAdapter(adapter);
        // currPage is still 0 at this point, so the pager opens on the first page.
        viewPager.setCurrentItem(currPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab styling in step with swipes: the selected tab gets the highlight
            // colour on its text and indicator view, and the other tab gets dark text and a white
            // indicator.
            @Override public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        currPage = 0;
                        baseText.setTextColor(getResources().getColor(R.color.jt_2E9FF6));
                        baseImg.setBackgroundResource(R.color.jt_2E9FF6);
                        collText.setTextColor(getResources().getColor(R.color.jt_262626));
                        collImg.setBackgroundResource(R.color.jt_FFFFFF);
                        break;

                    case 1:
                        currPage = 1;
                        baseText.setTextColor(getResources().getColor(R.color.jt_262626));
                        baseImg.setBackgroundResource(R.color.jt_FFFFFF);
                        collText.setTextColor(getResources().getColor(R.color.jt_2E9FF6));
                        collImg.setBackgroundResource(R.color.jt_2E9FF6);
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override public void initView() {
        // The id arrives under the empty-string key set by ProgressActivity.
        id = getIntent().getStringExtra("");
        isEnergy = getIntent().getBooleanExtra("isEnergy",false);
        base = (LinearLayout) findViewById(R.id.progress_base_ll);
        coll = (LinearLayout) findViewById(R.id.progress_coll_ll);
        baseText = (TextView) findViewById(R.id.progress_base_text);
        collText = (TextView) findViewById(R.id.progress_coll_text);
        baseImg = findViewById(R.id.progress_base_view);
        collImg = findViewById(R.id.progress_coll_img);
        title = (TextView) findViewById(R.id.progress_detail_title);
        company = (TextView) findViewById(R.id.progress_detail_company);
        person = (TextView) findViewById(R.id.progress_detail_person);
        time = (TextView) findViewById(R.id.progress_detail_time);
        percent = (TextView) findViewById(R.id.progress_detail_percent);
        viewPager = (ViewPager) findViewById(R.id.progress_detail_viewpager);
        showBack();
        setHeadTitle(getString(R.string.handling_details));

        title.setText(getIntent().getStringExtra("title"));
        company.setText(getIntent().getStringExtra("company"));
        person.setText(getIntent().getStringExtra("commissioner"));
        // The raw create date is reformatted by DateUtils.getWantDate into the yyyy-MM-dd pattern.
        time.setText(DateUtils.getWantDate(getIntent().getStringExtra("time"),"yyyy-MM-dd"));
        // The progress extra is a string with a percent sign appended, so "60" displays as "60%".
        percent.setText(getIntent().getStringExtra("progress")+"%");

        customer = showright1(R.mipmap.ic_service,getString(R.string.customer));
    }

    @Override public void initListener() {
        base.setOnClickListener(this);
        coll.setOnClickListener(this);
        customer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
    }

    /**
     * Handles taps on the two tab rows only: it applies the same styling as onPageSelected and
     * then moves the pager. When the page actually changes, setCurrentItem also triggers
     * onPageSelected, which repeats the identical styling with no further effect.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.progress_base_ll:
                currPage = 0;
                baseText.setTextColor(getResources().getColor(R.color.jt_2E9FF6));
                baseImg.setBackgroundResource(R.color.jt_2E9FF6);
                collText.setTextColor(getResources().getColor(R.color.jt_262626));
                collImg.setBackgroundResource(R.color.jt_FFFFFF);

                break;

            case R.id.progress_coll_ll:
                currPage = 1;
                baseText.setTextColor(getResources().getColor(R.color.jt_262626));
                baseImg.setBackgroundResource(R.color.jt_FFFFFF);
                collText.setTextColor(getResources().getColor(R.color.jt_2E9FF6));
                collImg.setBackgroundResource(R.color.jt_2E9FF6);
                break;

            default:
                // Other views return early so the pager is not moved; the customer button has its
                // own listener.
                return;
        }
        viewPager.setCurrentItem(currPage);
    }
}
