/*
 * Shows the user's applications in two lists, one for in-progress items and one for finished
 * items, each filled by its own call to the same query method. onStart sends both requests, with
 * flag "3" for the in-progress list and "2" for the finished list, and each successful response
 * builds a fresh adapter for its own list. Tapping a row copies the row's fields into an Intent
 * and opens ProgressDetailActivity, which reads them back by the same keys.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.ProgressAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ProgressEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.ScrollHighListView;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class ProgressActivity extends BaseImmersiveActivity {

    /**
     * Paging parameters sent with every query; nothing in this class changes them, so each request
     * asks for page 1 with up to 20 rows.
     */
    private int page = 1;
    private int size = 20;
    private ScrollHighListView processingList;
    private ScrollHighListView finishedList;
    /**
     * Each adapter is replaced on every successful response, and the click listeners read it
     * through these fields, so a click uses the latest data for that list.
     */
    private ProgressAdapter processingAdapter;
    private ProgressAdapter finishedAdapter;
    private LinearLayout customer;


    /**
     * Sends a GET with page, size, the stored phone number and isFlag. The flag both selects the
     * set the server returns and, on return, picks the target list: exactly "3" fills the
     * processing list, and any other value fills the finished list.
     */
    private void doQueryProcess(final String isFlag){
        String url = "https://www.server.example/ElectricUtility/mainPage/queryProcess";
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader(url);
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("size", size + "");
        params.addQueryStringParameter("phone", SpfHelper.getPhone());
        params.addQueryStringParameter("isFlag", isFlag);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                LogUtil.e("" + result);

                ProgressEntity entity = JSON.parseObject(result,ProgressEntity.class);

                // When the server reports failure, its content message is shown as a toast and the
                // list keeps whatever it showed before.
                if (entity.isSuccess()) {

                    if(isFlag.equals("3")){
                        processingAdapter = new ProgressAdapter(ProgressActivity.this,entity.getData());
                        processingList.setAdapter(processingAdapter);
                        processingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                ProgressEntity.ProgressListData data = (ProgressEntity.ProgressListData) processingAdapter.getItem(position);
                                // The row id goes under the empty-string key, and
                                // ProgressDetailActivity reads it with getStringExtra(""), so both
                                // sides must change together. isEnergy comes from the adapter for
                                // this position rather than from the row itself.
                                startActivity(new Intent(ProgressActivity.this, ProgressDetailActivity.class).putExtra("",data.getId()).putExtra("title",data.getProfession()).putExtra("isEnergy",processingAdapter.isEnergy(position)).putExtra("company",data.getCompany()).putExtra("commissioner",data.getCommissioner()).putExtra("time",data.getCreateDate()).putExtra("progress",data.getProgress()));
                            }
                        });
                    }else{
                        finishedAdapter = new ProgressAdapter(ProgressActivity.this,entity.getData());
                        finishedList.setAdapter(finishedAdapter);
                        finishedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                ProgressEntity.ProgressListData data = (ProgressEntity.ProgressListData) finishedAdapter.getItem(position);
                                startActivity(new Intent(ProgressActivity.this, ProgressDetailActivity.class).putExtra("",data.getId()).putExtra("title",data.getProfession()).putExtra("isEnergy",finishedAdapter.isEnergy(position)).putExtra("company",data.getCompany()).putExtra("commissioner",data.getCommissioner()).putExtra("time",data.getCreateDate()).putExtra("progress",data.getProgress()));
                            }
                        });
                    }
                } else {
                    Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network errors are only logged; the list is left as it was and no message is shown.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " +cex.toString());
            }

            @Override public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup done during the base class's
        // setup finds these views.
        setContentView(R.layout.activity_progress);
        super.onCreate(savedInstanceState);
    }

    @Override public void initView() {
        processingList = (ScrollHighListView)findViewById(R.id.progress_processing_list);
        finishedList = (ScrollHighListView)findViewById(R.id.progress_finish_list);
        // customer must be assigned here before initListener attaches its click handler, or that
        // call would dereference null.
        customer = showright1(R.mipmap.ic_service,getString(R.string.customer));
        showBack();
        setHeadTitle(getString(R.string.progress));
    }

    @Override public void initListener() {
        customer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PubFunction.setCustomer(getImmActivity());
            }
        });

    }

    @Override protected void onStart() {
        super.onStart();
        // Runs on every onStart, so both lists reload whenever the screen returns to the
        // foreground. The two requests are independent and each callback touches only its own
        // list, so the order in which they complete does not matter.
        doQueryProcess("3");
        doQueryProcess("2");
    }
}
