/*
 * Lists industry articles for one category, chosen by the position extra, in pages of 20 that load
 * as the user scrolls to the bottom. onCreate sends the first request. The first successful reply
 * builds the adapter, sets the screen title and installs a row click handler that opens the
 * matching detail screen. Later replies append rows to the same list. onScrollStateChanged
 * advances page and requests the next one when scrolling stops on the last row.
 */
package com.selviro.electricalwiring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.NewsAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.NewsIndustryMsgEntity;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class IndustryInfoMoreActivity extends BaseImmersiveActivity implements AbsListView.OnScrollListener {
    private ListView listView;
    private Activity activity;
    /**
     * Category number from the intent, -1 when the extra is absent; it is both the request
     * category and the switch key for the title and the detail screen.
     */
    private int position;
    private LinearLayout ask;
    private NewsAdapter adapter;
    private LinearLayout customer;
    /**
     * The list given to the adapter on page 1; later pages are appended to this same list before
     * upDateList is called.
     */
    private List<NewsIndustryMsgEntity.NewsIndustryMsgData> list;
    /**
     * Next page to request, starting at 1; only onScrollStateChanged increases it.
     */
    private int page = 1;
    private int size = 20;
    private boolean islast;

    @Override
    public void initView() {
        activity = this;
        customer = showright2(R.mipmap.ic_service, getResources().getString(R.string.customer));
        listView = (ListView) findViewById(R.id.activity_industry_info_list);
        listView.setOnScrollListener(this);
        position = getIntent().getIntExtra("position", -1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_industry_info_more);
        super.onCreate(savedInstanceState);
        showBack();
        // Uses the position field that initView fills from the intent; a position of 3 is sent as
        // category "3".
        doQueryIndustry(position + "");
    }

    private void doQueryIndustry(String category) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.power-service.example/ElectricUtility/mainPage/queryIndustry");
        params.addQueryStringParameter("category", category);
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("size", size + "");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("res--->" + arg0);
                NewsIndustryMsgEntity entitiy = JSON.parseObject(arg0, NewsIndustryMsgEntity.class);
                if (entitiy.isSuccess()) {
                    // Only page 1 builds the adapter and installs the click handler; every other
                    // page only appends rows.
                    if (page == 1) {
                        list = entitiy.getData();
                        adapter = new NewsAdapter(IndustryInfoMoreActivity.this, list);
                        listView.setAdapter(adapter);
                        // Only positions 1 to 5 get a title and a row click handler; any other
                        // value, such as the -1 default, shows rows that do nothing when tapped.
                        switch (position) {
                            case 1:
                                setHeadTitle(getString(R.string.electric_power_industry));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // This position parameter is the tapped row index and
                                        // shadows the field; adapter.getID maps it to the article
                                        // id sent to the detail screen along with the category.
                                        startActivity(new Intent(IndustryInfoMoreActivity.this, IndustryInfoDetailActivity.class).putExtra("id", adapter.getID(position)).putExtra("category", "1"));
                                    }
                                });
                                break;
                            case 2:
                                setHeadTitle(getString(R.string.education_industry));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        startActivity(new Intent(IndustryInfoMoreActivity.this, IndustryInfoDetailActivity.class).putExtra("id", adapter.getID(position)).putExtra("category", "2"));
                                    }
                                });
                                break;
                            case 3:
                                setHeadTitle(getString(R.string.construction_industry));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        startActivity(new Intent(IndustryInfoMoreActivity.this, IndustryInfoDetailActivity.class).putExtra("id", adapter.getID(position)).putExtra("category", "3"));
                                    }
                                });
                                break;
                            case 4:
                                setHeadTitle(getString(R.string.project_bidding));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Project bidding rows open TenderingDetailActivity
                                        // instead of the article detail screen.
                                        startActivity(new Intent(IndustryInfoMoreActivity.this, TenderingDetailActivity.class).putExtra("id", adapter.getID(position)).putExtra("category", "4"));
                                    }
                                });
                                break;
                            case 5:
                                setHeadTitle(getString(R.string.policy_interpretation));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Policy rows also pass isPolicy, so the detail screen
                                        // shows its policy section.
                                        startActivity(new Intent(IndustryInfoMoreActivity.this, IndustryInfoDetailActivity.class).putExtra("id", adapter.getID(position)).putExtra("category", "5").putExtra("isPolicy", true));
                                    }
                                });
                                break;
                        }

                    } else {
                        // An empty later page leaves the list unchanged, although page stays
                        // advanced.
                        if (entitiy.getData().size() > 0) {
                            list.addAll(entitiy.getData());
                            adapter.upDateList(list);
                        }
                    }
                } else {
                    // A failed reply shows the server's message through the application context;
                    // network errors are only logged.
                    Toast.makeText(SelviRoApplication.getContext(), entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row visible: with 20 rows loaded, last visible
        // position 19 equals count 20 minus 1, so page becomes 2 and page 2 is requested.
        if (scrollState == SCROLL_STATE_IDLE &&
                view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // page is advanced before the islast check, so it grows on each such stop even when no
            // request is sent.
            page++;
            LogUtil.e("page--->" + page);
            if (!islast) {
                doQueryIndustry(position + "");
            }
        }
    }

    /**
     * Required by OnScrollListener; paging depends only on scroll-state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
