/*
 * Shows a paged list of solved questions and answers loaded from the server. onCreate requests
 * page 1. When the list stops scrolling at its last row, page is raised and the next page is
 * fetched. Page 1 builds the adapter and item clicks; later pages append to the shared list and
 * refresh the adapter. A failed request steps page back so the same page is asked for again. page,
 * list, adapter and islast are shared between the request callback and the scroll listener.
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
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.SolvedQuestionAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SolvedQuestionsActivity extends BaseImmersiveActivity implements AbsListView.OnScrollListener{

    private LinearLayout ask;
    private LinearLayout customer;
    private ListView listView;
    /**
     * 1-based page number sent with each request; size is the page length, 20 rows.
     */
    private int page = 1;
    private int size = 20;
    private Activity activity;
    private List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list;
    /**
     * While true, scrolling still raises page but no request is sent.
     */
    private boolean islast;
    private SolvedQuestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_solved_questions);
        super.onCreate(savedInstanceState);
        showBack();
        setHeadTitle(getResources().getString(R.string.solved_questions_and_answers));
        initDoSolved();
    }

    public void initDoSolved() {
        // GET with page and size as query parameters.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.api-host.example/ElectricUtility/questionAnswer/answerSolve");
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("已解决--->" + result);
                final UrgentAndResolvedEntitiy entitiy = JSON.parseObject(result, UrgentAndResolvedEntitiy.class);
                if (entitiy.isSuccess()) {
                    // Page 1 replaces the list and creates the adapter; a tap opens the detail
                    // screen with that row's id and "isFinish" set.
                    if (page == 1) {
                        list = entitiy.getData();
                        adapter = new SolvedQuestionAdapter(entitiy.getData(), activity);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(activity, QuestionsAndAnswersDetailActivity.class);
                                intent.putExtra("questionId", entitiy.getData().get(position).getId());
                                intent.putExtra("isFinish", true);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // An empty later page changes nothing on screen and keeps the raised page
                        // number, so the next scroll to the bottom asks for the page after it:
                        // page 3 empty, next request is page 4.
                        if (entitiy.getData().size() > 0) {
                            list.addAll(entitiy.getData());
                            adapter.upDataList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failure reply only shows the server's message; page is not stepped back
                    // here, unlike in onError.
                    Toast.makeText(activity, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
                // Example: a scroll raises page to 2, the request errors, page goes back to 1, and
                // the next scroll asks for page 2 again; page never drops below 1.
                if (page > 1) page--; // 这一页没有取到，下次再取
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
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Public members are stopped with a toast and cannot open the ask screen.
                if (SpfHelper.isPublicMember()){
                    Toast.makeText(SolvedQuestionsActivity.this, R.string.not_enough_grade, Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(v.getContext(), InitiateQuestionsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initView() {
        // Kept as a field so the anonymous callbacks can use it as a Context.
        activity = this;
        ask = showright1(R.mipmap.ic_add, getResources().getString(R.string.ask_a_question));
        customer = showright2(R.mipmap.ic_service, getResources().getString(R.string.customer));
        listView = (ListView) findViewById(R.id.activity_solved_question_list);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // All three must hold: scrolling has stopped, page 1 has loaded so the adapter exists, and
        // the last row is visible; page rises before the islast check.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && view.getLastVisiblePosition() == view
                .getCount() - 1) {
            page++;
            LogUtil.e("page--->" + page);
            if (!islast) {
                initDoSolved();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
