/*
 * Lists the stored push messages that belong to the current user, read from a greenDAO table, and
 * shows an image instead when there are none. onCreateView only inflates the layout and looks up
 * the views. onViewCreated then runs the query and binds the adapter, so the list is reloaded
 * every time the view is recreated.
 */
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

public class LatestNewsFragment extends Fragment
{
    private ImageView img;
    private ListView listView;
    private NewsListViewAdapter adapter;
    private List<JPushEntity> getList()
    {
        // The stored "isCompany" flag picks the category to query: "0" gives category "1", and any
        // other value gives "2".
        String cat = SpfHelper.getSpf("isCompany");
        if (cat.equals("0"))
        {
            cat = "1";
        }else
        {
            cat = "2";
        }
        JPushEntityDao jPushEntityDao = SelviRoApplication.getmDaoSession().getJPushEntityDao();

        // Keeps rows whose type is "2", whose category matches, and whose user equals the saved
        // phone, ordered by mid from highest to lowest.
        return jPushEntityDao.queryBuilder().where(JPushEntityDao.Properties.type.eq("2"),
                JPushEntityDao.Properties.category.eq(cat),
                JPushEntityDao.Properties.user.eq(SpfHelper.getPhone())).orderDesc(JPushEntityDao.Properties.mid).list();
    }

    private void initView(View view)
    {
        img = (ImageView) view.findViewById(R.id.latest_news_img);
        listView = (ListView) view.findViewById(R.id.latest_news_listview);
    }
    private void initListView()
    {
        adapter = new NewsListViewAdapter(getActivity(),getList());
        // An empty result shows the image and a non-empty one hides it.
        if (adapter.getCount() == 0)
        {
            img.setVisibility(View.VISIBLE);
        }else
        {
            img.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_latest_news,null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so initView has already set img and listView, which
        // initListView dereferences.
        initListView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
