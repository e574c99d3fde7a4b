package com.selviro.electricalwiring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.NoSlideViewPager;
import com.selviro.greendao.JPushEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */

public class NewsFragment extends Fragment implements View.OnClickListener{
    private NoSlideViewPager viewPager;
    private DefaultFragmentAdapter adapter;
    private int currPage = 0;
    private LinearLayout sysll, latestll,customer;
    private TextView sysText, latestText, sysCount, latestCount;
    private View sysView, latestView;

    private boolean isSysVisible = false;
    private boolean isLatestVisible = false;

    private List<JPushEntity> sysList = new ArrayList<>();
    private List<JPushEntity> newsList = new ArrayList<>();

    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewPager = (NoSlideViewPager) view.findViewById(R.id.news_viewpager);
        sysll = (LinearLayout) view.findViewById(R.id.news_system_ll);
        latestll = (LinearLayout) view.findViewById(R.id.news_latest_ll);
        sysText = (TextView) view.findViewById(R.id.news_system_info);
        latestText = (TextView) view.findViewById(R.id.news_latest_info);
        sysCount = (TextView) view.findViewById(R.id.news_system_info_count);
        latestCount = (TextView) view.findViewById(R.id.news_latest_info_count);
        sysView = view.findViewById(R.id.news_system_info_view);
        latestView = view.findViewById(R.id.news_latest_info_view);
        customer = (LinearLayout) view.findViewById(R.id.fragment_news_call_ll);
        initListener();
    }

    private void initListener() {
        sysll.setOnClickListener(this);
        latestll.setOnClickListener(this);
        customer.setOnClickListener(this);
    }

    private void initViewPager() {
        adapter = new DefaultFragmentAdapter(getChildFragmentManager(), getFragmentList());
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(false);
        viewPager.setCurrentItem(currPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        currPage = 0;
                        setSysNews();
                        sysText.setTextColor(getContext().getResources().getColor(R.color.jt_FF8D34));
                        sysView.setBackgroundResource(R.color.jt_FF8D34);
                        latestText.setTextColor(getContext().getResources().getColor(R.color.jt_262626));
                        latestView.setBackgroundResource(R.color.jt_FFFFFF);
                        break;
                    case 1:
                        currPage = 1;
                        setLatestNews();
                        latestCount.setVisibility(View.GONE);
                        sysText.setTextColor(getContext().getResources().getColor(R.color.jt_262626));
                        sysView.setBackgroundResource(R.color.jt_FFFFFF);
                        latestText.setTextColor(getContext().getResources().getColor(R.color.jt_FF8D34));
                        latestView.setBackgroundResource(R.color.jt_FF8D34);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private List<Fragment> getFragmentList() {
        List<Fragment> list = new ArrayList<>();
        list.add(new SystemNewsFragment());
        list.add(new LatestNewsFragment());
        return list;
    }

    private void setSysNews() {
        sysCount.setVisibility(View.GONE);
        for (int i = 0; i < sysList.size(); i++) {
            sysList.get(i).setIsview("1");
        }
        if (sysList.size() != 0) {
            SelviRoApplication.getmDaoSession().getJPushEntityDao().updateInTx(sysList);
        }
        SpfHelper.setSpf("pnewsCount", "");
        SpfHelper.setSpf("cnewsCount", "");
        isSysVisible = false;
    }

    private void setLatestNews() {
        latestCount.setVisibility(View.GONE);
        for (int i = 0; i < newsList.size(); i++) {
            newsList.get(i).setIsview("1");
        }
        if (newsList.size() != 0) {
            SelviRoApplication.getmDaoSession().getJPushEntityDao().updateInTx(newsList);
        }
        SpfHelper.setSpf("pnewsCount", "");
        SpfHelper.setSpf("cnewsCount", "");
        isLatestVisible = false;
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.news_system_ll:
                 setSysNews();
                 sysText.setTextColor(getContext().getResources().getColor(R.color.jt_FF8D34));
                 sysView.setBackgroundResource(R.color.jt_FF8D34);
                 latestText.setTextColor(getContext().getResources().getColor(R.color.jt_262626));
                 latestView.setBackgroundResource(R.color.jt_FFFFFF);
                 currPage=0;
                 viewPager.setCurrentItem(0);
                 break;
             case R.id.news_latest_ll:
                 setLatestNews();
                 sysText.setTextColor(getContext().getResources().getColor(R.color.jt_262626));
                 sysView.setBackgroundResource(R.color.jt_FFFFFF);
                 latestText.setTextColor(getContext().getResources().getColor(R.color.jt_FF8D34));
                 latestView.setBackgroundResource(R.color.jt_FF8D34);
                 currPage=1;
                 viewPager.setCurrentItem(1);
                 break;
             case R.id.fragment_news_call_ll:
                 PubFunction.setCustomer(getActivity());
                 break;
         }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String category;
            if (SpfHelper.getSpf("isCompany").equals("0")) {
                category = "1";
            } else {
                category = "2";
            }
            if (NullUtils.isNotEmpty(SpfHelper.getSpf("isSystem"))) {
                if (SpfHelper.getSpf("isSystem").equals("0")) {
                    sysCount.setVisibility(View.VISIBLE);
                    sysList = SelviRoApplication.getmDaoSession().getJPushEntityDao().queryBuilder().where(JPushEntityDao.Properties.type.eq("1"), JPushEntityDao.Properties.category.eq(category), JPushEntityDao.Properties.isview.eq("0"), JPushEntityDao.Properties.user.eq(SpfHelper.getPhone())).list();
                    if (sysList.size() != 0) {
                        if (view != null) {
                            int size = SelviRoApplication.getmDaoSession().getJPushEntityDao().queryBuilder().where(JPushEntityDao.Properties.type.eq("1"), JPushEntityDao.Properties.category.eq(category), JPushEntityDao.Properties.isview.eq("0"), JPushEntityDao.Properties.user.eq(SpfHelper.getPhone()), JPushEntityDao.Properties.time.like("%" + DateUtils.getCurrentTime("yyyy-MM-dd") + "%")).list().size();
                            if (size != 0) {
                                sysCount.setText("" + size);
                            } else {
                                sysCount.setVisibility(View.GONE);
                            }
                        }
                        isSysVisible = true;
                    } else {
                        sysCount.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        sysCount.setVisibility(View.GONE);
                    }
                }
            }
            if (NullUtils.isNotEmpty(SpfHelper.getSpf("isNews"))) {
                if (SpfHelper.getSpf("isNews").equals("0")) {
                    latestCount.setVisibility(View.VISIBLE);
                    newsList = SelviRoApplication.getmDaoSession().getJPushEntityDao().queryBuilder().where(JPushEntityDao.Properties.type.eq("2"), JPushEntityDao.Properties.category.eq(category), JPushEntityDao.Properties.isview.eq("0"), JPushEntityDao.Properties.user.eq(SpfHelper.getPhone())).list();

                    if (newsList.size() != 0) {
                        if (view != null) {
                            int size = SelviRoApplication.getmDaoSession().getJPushEntityDao().queryBuilder().where(JPushEntityDao.Properties.type.eq("2"), JPushEntityDao.Properties.category.eq(category), JPushEntityDao.Properties.isview.eq("0"), JPushEntityDao.Properties.user.eq(SpfHelper.getPhone()), JPushEntityDao.Properties.time.like("%" + DateUtils.getCurrentTime("yyyy-MM-dd") + "%")).list().size();
                            if (size != 0) {
                                latestCount.setText("" + size);
                            } else {
                                latestCount.setVisibility(View.GONE);
                            }
                        }
                        isLatestVisible = true;
                    } else {
                        latestCount.setVisibility(View.GONE);
                    }
                } else {
                    if (view != null) {
                        latestCount.setVisibility(View.GONE);
                    }
                }
            }
            initViewPager();
        }
    }
}
