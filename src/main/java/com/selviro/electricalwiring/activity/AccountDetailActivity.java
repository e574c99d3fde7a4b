/*
 * Shows the user's account detail rows in a ListView, loaded page by page from the accountInfo
 * endpoint. onCreate requests page 1, and onSuccess builds the adapter for that page. Later pages
 * are appended to the same list. When scrolling stops with the last row visible,
 * onScrollStateChanged advances page and requests again unless islast is set. A server failure
 * shows the returned message, while network errors and cancellations are only logged.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.AccountDetailAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ListStringListEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 账户明细
 */

public class AccountDetailActivity extends BaseImmersiveActivity implements AbsListView.OnScrollListener {


    private ListView listView;
    private AccountDetailAdapter adapter;
    /**
     * Rows from all loaded pages. Page 1's data replaces it, and each later page extends it.
     */
    private List<List<String>> lists;
    /**
     * 1-based page number, sent as pageNumber and incremented before each further request.
     */
    private int page = 1;
    /**
     * Rows requested per page.
     */
    private int size = 20;
    private boolean islast;
    private LinearLayout customer;

    @Override
    public void initListener() {
        listView.setOnScrollListener(this);
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
    }

    @Override
    public void initView() {
        showBack();
        listView = findViewById(R.id.account_detail_list);
        setHeadTitle(getString(R.string.account_detail));
        // The header's right slot shows a service icon, and its view is kept so initListener can
        // attach the click handler.
        customer = showright1(R.mipmap.ic_service, getString(R.string.customer));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_detail);
        super.onCreate(savedInstanceState);
        doAccountInfo();
    }

    /**
     * 账户详情
     */
    private void doAccountInfo() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/my/accountInfo");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", size + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(s + "");
                ListStringListEntity entity = JSON.parseObject(s, ListStringListEntity.class);
                if (entity.isSuccess()) {
                    // Page 1 gets a new adapter over the returned list, which also covers the
                    // first load from onCreate.
                    if (page == 1) {
                        lists = entity.getData();
                        adapter = new AccountDetailAdapter(AccountDetailActivity.this, lists);
                        listView.setAdapter(adapter);
                    } else {
                        // An empty later page leaves the list unchanged. For example, with 20 rows
                        // shown, scrolling to the bottom requests page 2, and 20 more rows make
                        // the list 40 long.
                        if (entity.getData().size() > 0) {
                            lists.addAll(entity.getData());
                            adapter.upDataList(lists);
                        }
                    }
                } else {
                    Toast.makeText(AccountDetailActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(" onError-->" + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogUtil.e(" onCancelled-->" + e.toString());

            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only once scrolling settles with the final row on screen, so a fling to the bottom
        // triggers one request rather than one per scroll frame.
        if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            // This is the page number that doAccountInfo reads for the request below.
            page++;
            LogUtil.e("page--->" + page);
            if (!islast) {
                doAccountInfo();
            }
        }

    }

    /**
     * Left empty; paging is decided in onScrollStateChanged alone.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
