/*
 * Shows the current user's team as a list fetched by user id, with a customer-service button in
 * the header. initView binds the list and builds the header, onStart sends the query each time the
 * screen becomes visible, and the response callback builds a fresh adapter.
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
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.TeamEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @Des:我的团队 1-展示：列表
 */
public class MyTeamActivity extends BaseImmersiveActivity {

    private LinearLayout customer;//客服
    private ListView listView;//团队成员列表
    private CertificateAdapter adapter;//数据适配器

    /**
     * Requests the team members for the stored user id; on success the list is shown, otherwise
     * the server's content message is toasted, and transport errors are only logged.
     */
    private void doQueryTeam() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/my/queryTeam");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("Res--->" + s);
                TeamEntity entity = JSON.parseObject(s, TeamEntity.class);
                if (entity.isSuccess()) {
                    List<TeamEntity.TeamData> dataList = entity.getData();
                    // 末尾追加一个标记为最后一项的条目
                    TeamEntity.TeamData teamData = new TeamEntity.TeamData();
                    teamData.setLast(true);
                    // The marker goes into the freshly parsed list, so each response carries
                    // exactly one even when onStart reruns the query; with zero members the
                    // adapter still receives one item, the marker itself.
                    dataList.add(teamData);
                    adapter = new CertificateAdapter(MyTeamActivity.this, dataList, false);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(MyTeamActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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
        // showright1 adds the header's right-hand service icon and returns its container, which
        // initListener then wires to the customer call.
        customer = showright1(R.mipmap.ic_service , getString(R.string.customer));
        listView = findViewById(R.id.my_team_listview);//listView--团队成员
        showBack();
        setHeadTitle(getString(R.string.my_team));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_team);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying in onStart refreshes the team list each time the activity comes back to the
        // foreground.
        doQueryTeam();
    }
}
