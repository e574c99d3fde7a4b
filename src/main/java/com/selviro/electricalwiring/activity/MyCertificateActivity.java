/*
 * Fetches the user's certificates and, for company accounts, their qualifications, from two
 * separate endpoints keyed by the stored user id. Each reply becomes a list with one extra flagged
 * entry at the end, given to its own adapter. onStart runs both queries, so the lists are fetched
 * again and their adapters replaced each time the screen becomes visible. Non-company accounts
 * never query qualifications, and their qualification section is hidden.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.CertificateAdapter;
import com.selviro.electricalwiring.adapter.QualifiCationAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CertificateEntity;
import com.selviro.electricalwiring.bean.QualifiCationEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @Des:我的资质 1-展示：证书列表，企业另有资质列表；末项为添加
 */
public class MyCertificateActivity extends BaseImmersiveActivity {

    private LinearLayout customer;//客服
    private LinearLayout qualificationLl;//资质(企业)
    private ListView qualificationList;
    private ListView certificateList;

    /**
     * Requests the certificate list for SpfHelper.getUserId(), then sets certificateList's adapter
     * from the reply.
     */
    private void doQueryCertificate() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/my/queryCertificate");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("证书--->" + s);
                CertificateEntity entity = JSON.parseObject(s, CertificateEntity.class);
                if (entity.isSuccess()) {
                    // The reply's list is modified directly and becomes the adapter's data. Its
                    // rows come first, then the flagged entry, so an empty reply still shows one
                    // row.
                    List<CertificateEntity.CertificateEntityData> dataList = entity.getData();
                    // 末尾追加一个标记为最后一项的条目
                    CertificateEntity.CertificateEntityData last = new CertificateEntity.CertificateEntityData();
                    last.setLast(true);
                    dataList.add(last);
                    certificateList.setAdapter(new CertificateAdapter(MyCertificateActivity.this, dataList));
                } else {
                    // On a failed reply the server's message is shown and the current adapter is
                    // left unchanged.
                    Toast.makeText(MyCertificateActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("Error   " + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                LogUtil.e("Cancell   " + e.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * Same flow as doQueryCertificate, for the company qualification endpoint and
     * qualificationList.
     */
    private void doQueryQualification() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/my/queryQualification");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("资质--->" + s);
                QualifiCationEntity entity = JSON.parseObject(s, QualifiCationEntity.class);
                if (entity.isSuccess()) {
                    List<QualifiCationEntity.QualificationData> dataList = entity.getData();
                    // Like the certificate list, the qualification list ends with an extra entry
                    // marked setLast(true).
                    QualifiCationEntity.QualificationData last = new QualifiCationEntity.QualificationData();
                    last.setLast(true);
                    dataList.add(last);
                    qualificationList.setAdapter(new QualifiCationAdapter(MyCertificateActivity.this, dataList));
                } else {
                    Toast.makeText(MyCertificateActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("Error   " + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                LogUtil.e("Cancell   " + e.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void initListener() {
        customer.setOnClickListener(new View.OnClickListener() {//监听事件
            @Override
            public void onClick(View v) {
                PubFunction.setCustomer(getImmActivity());//呼叫
            }
        });
    }

    @Override
    public void initView() {
        // showright1 returns the header action used here as the customer-service button.
        customer = showright1(R.mipmap.ic_service, getString(R.string.customer));
        qualificationLl = (LinearLayout) findViewById(R.id.my_certificate_qualification_ll);
        qualificationList = (ListView) findViewById(R.id.my_certificate_qualification_list);
        certificateList = (ListView) findViewById(R.id.my_certificate_list);
        showBack();
        setHeadTitle("我的资质");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_certificate);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        doQueryCertificate();
        // 资质只有企业可添加
        if (SpfHelper.getSpf("isCompany").equals("1")) {
            qualificationLl.setVisibility(View.VISIBLE);
            doQueryQualification();
        } else {
            qualificationLl.setVisibility(View.GONE);
        }
    }
}
