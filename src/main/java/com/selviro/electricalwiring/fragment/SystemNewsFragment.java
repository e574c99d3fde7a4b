package com.selviro.electricalwiring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.NewsListViewAdapter;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.JPushEntityDao;

import java.util.List;

/**
 * 系统消息
 */

public class SystemNewsFragment extends Fragment {
    private ImageView img;
    private ListView listView;
    private NewsListViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_system_news, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        img = (ImageView) view.findViewById(R.id.system_news_img);
        listView = (ListView) view.findViewById(R.id.system_news_listview);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
    }

    private List<JPushEntity> getList() {
        String category;
        if (SpfHelper.getSpf("isCompany").equals("0")) {
            category = "1";
        } else {
            category = "2";
        }
        return SelviRoApplication.getmDaoSession().getJPushEntityDao().queryBuilder().where(JPushEntityDao.Properties.type.eq("1"), JPushEntityDao.Properties.category.eq(category), JPushEntityDao.Properties.user.eq(SpfHelper.getPhone())).orderDesc(JPushEntityDao.Properties.mid).list();
    }

    private void initListView() {
        adapter = new NewsListViewAdapter(getActivity(), getList());
        img.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
