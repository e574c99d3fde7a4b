/*
 * Shows the open questions as a list, loaded a page at a time. initDoUrgent fetches page number
 * `page` with `size` rows. The first page creates the list and its adapter; each later page is
 * appended to that same list. onScrollStateChanged advances `page` and calls initDoUrgent again
 * when the list stops on its last row. It only does so while islast, set from the latest reply,
 * says more rows may follow.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.UrgentLatestNewsAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 全部问题: all open questions, 20 a page; the next page loads at the end of the list.
 */
public class AllQuestionsActivity extends BaseImmersiveActivity implements AbsListView.OnScrollListener {

    private LinearLayout ask;
    private LinearLayout customer;
    private ListView listView;
    /**
     * 1-based page number sent with each request; only onScrollStateChanged changes it, and only
     * upward.
     */
    private int page = 1;
    private int size = 20;
    private boolean islast;
    /**
     * The adapter holds this same list object, so later pages are added to it in place and shown
     * through notifyDataSetChanged.
     */
    private List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list;
    private UrgentLatestNewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_questions);
        super.onCreate(savedInstanceState);
        showBack();
        setHeadTitle("全部问题");
        // Loads page 1 as soon as the screen is created.
        initDoUrgent();
    }

    public void initDoUrgent() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/questionAnswer/answerUrgentNeed");
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("全部问题--->" + result);
                UrgentAndResolvedEntitiy entitiy = JSON.parseObject(result, UrgentAndResolvedEntitiy.class);
                if (entitiy.isSuccess()) {
                    // A short page means the server has nothing further. For example, 20 rows
                    // gives islast false, so scrolling can load page 2; 7 rows gives islast true,
                    // and no more pages load.
                    islast = entitiy.getData().size() < size;
                    // Page 1 replaces the list and builds a new adapter. Later pages reuse the
                    // adapter and list built here.
                    if (page == 1) {
                        list = entitiy.getData();
                        adapter = new UrgentLatestNewsAdapter(list, AllQuestionsActivity.this);
                        listView.setAdapter(adapter);
                    } else if (entitiy.getData().size() > 0) {
                        list.addAll(entitiy.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a failed reply the server's message is shown, and page and islast stay as
                    // they were.
                    Toast.makeText(AllQuestionsActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Override
    public void initListener() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllQuestionsActivity.this, QuestionsAndAnswersDetailActivity.class);
                // Passes the adapter's id for the tapped row under "questionId".
                intent.putExtra("questionId", adapter.getID(position));
                startActivity(intent);
            }
        });
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Public members get a not-enough-grade notice instead of the ask screen.
                if (SpfHelper.isPublicMember()) {
                    Toast.makeText(AllQuestionsActivity.this, R.string.not_enough_grade, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(v.getContext(), InitiateQuestionsActivity.class));
                }
            }
        });
    }

    @Override
    public void initView() {
        ask = showright1(R.mipmap.ic_add, getResources().getString(R.string.ask_a_question));
        customer = showright2(R.mipmap.ic_service, getResources().getString(R.string.customer));
        listView = (ListView) findViewById(R.id.all_questions_list);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling has come to rest, no short page has been seen, and the last
        // row is visible. For example, with 20 rows, getLastVisiblePosition() must be 19, which is
        // getCount() - 1.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !islast
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            page++;
            initDoUrgent();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
