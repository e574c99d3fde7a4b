/*
 * Shows one of three question lists for a profession, chosen by the "position" extra: 1 the
 * answering record, 2 the wrong-answer book, 3 the collected questions. initView sets the title
 * from that value, and onStart issues the matching GET request each time the screen starts, so the
 * list refreshes after returning from another screen. Each successful response replaces the list
 * adapter. The record list parses into ZEntity and uses an adapter constructor that also takes
 * isSafety, while the other two share CSEntity and a shorter constructor. Network failures are
 * only logged and leave the current list in place.
 */
package com.selviro.electricalwiring.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.ZCSListAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CSEntity;
import com.selviro.electricalwiring.bean.ZEntity;
import com.selviro.electricalwiring.helper.SpfHelper;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 做题记录 错题本  收藏
 *
 * 1-做题记录  2-错题本  3-收藏
 */

public class ZCSActivity extends BaseImmersiveActivity {
    private ListView listView;
    private ZCSListAdapter adapter;

    private int position;
    private String profession;
    private ProgressDialog dia = null;

    private boolean isSafety = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zcs);
        super.onCreate(savedInstanceState);
        showBack();
        initData();
    }

    @Override
    public void initView() {
        // -1 is the default when no position is passed. It matches no case, so no title is set
        // here and onStart sends no request.
        position = getIntent().getIntExtra("position", -1);
        profession = getIntent().getStringExtra("profession");
        // Only passed on to the record list's adapter; the wrong-answer and collection lists do
        // not use it.
        isSafety = getIntent().getBooleanExtra("isSafety", false);

        listView = (ListView) findViewById(R.id.zcs_listview);
        switch (position) {
            case 1:
                setHeadTitle(getString(R.string.do_record));
                break;
            case 2:
                setHeadTitle(getString(R.string.error_book));
                break;
            case 3:
                setHeadTitle(getString(R.string.examination_questions_collection));
                break;
        }
    }

    @Override
    public void initListener() {

    }

    private void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first display and again after each return from a stopped state, so each
        // time a new request is sent and a new adapter is built.
        switch (position) {
            case 1:
                doQueryRecord();
                break;
            case 2:
                doQueryWrong();
                break;
            case 3:
                doQueryCollect();
                break;
        }
        // Closes a dialog opened by showDia, if any. The requests above are asynchronous, so this
        // runs before their results arrive.
        if (null != dia) {
            dia.dismiss();
        }
    }

    /**
     * 获取做题记录
     */
    private void doQueryRecord() {
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://www.electric-service.example/ElectricUtility/mainPage/queryQuestionRecord");
        // Each query identifies the user by the phone number from SpfHelper and filters by the
        // profession extra.
        requestParams.addQueryStringParameter("userCellPhone", SpfHelper.getPhone());//用户手机号
        requestParams.addQueryStringParameter("profession", profession);//专业
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("做题记录 onSuccess-->" + result);
                // fastjson parses the body; isSuccess chooses between a new adapter and a toast
                // with the server's content text.
                ZEntity entity = JSON.parseObject(result, ZEntity.class);
                if (entity.isSuccess()) {
                    // The record adapter receives the data list plus the mode, a true flag, the
                    // profession and isSafety.
                    adapter = new ZCSListAdapter(ZCSActivity.this, entity.getData(), position, true, profession, isSafety);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(ZCSActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取错题本
     */
    private void doQueryWrong() {
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://www.electric-service.example/ElectricUtility/mainPage/queryWrong");
        requestParams.addQueryStringParameter("userCellPhone", SpfHelper.getPhone());//用户手机号
        requestParams.addQueryStringParameter("profession", profession);//专业
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("错题记录 onSuccess-->" + result);
                CSEntity entity = JSON.parseObject(result, CSEntity.class);
                if (entity.isSuccess()) {
                    // The wrong-answer and collection lists pass the whole CSEntity and the mode
                    // to the same adapter class, so one adapter serves positions 2 and 3.
                    adapter = new ZCSListAdapter(ZCSActivity.this, entity, position, profession);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(ZCSActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取收藏的题
     */
    private void doQueryCollect() {
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://www.electric-service.example/ElectricUtility/mainPage/queryCollect");
        requestParams.addQueryStringParameter("userCellPhone", SpfHelper.getPhone());//用户手机号
        // The collection endpoint takes the profession under "professionName", unlike the other
        // two queries.
        requestParams.addQueryStringParameter("professionName", profession);//专业
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏记录 onSuccess-->" + result);
                CSEntity entity = JSON.parseObject(result, CSEntity.class);
                if (entity.isSuccess()) {
                    adapter = new ZCSListAdapter(ZCSActivity.this, entity, position, profession);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(ZCSActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open when the activity is destroyed.
        if (null != dia) {
            dia.dismiss();
        }
    }

    /**
     * 显示Dialog
     */
    public void showDia() {
        // Each call creates a new dialog and replaces the reference, so dissmissDia, onStart and
        // onDestroy only dismiss the latest one.
        dia = new ProgressDialog(this);
        dia.setMessage(getString(R.string.play_life_loading_simulation_bank));
        dia.show();
    }

    /**
     * 关闭等待框
     */
    public void dissmissDia() {
        // Requires showDia to have run first, since dia starts as null.
        dia.dismiss();
    }
}
