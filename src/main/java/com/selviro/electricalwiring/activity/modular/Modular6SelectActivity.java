/*
 * Loads the list of qualification categories and lets the user open one of the first three in
 * Modular6Activity. Each onStart posts number 6 to the category endpoint, replaces idList with the
 * returned ids in response order and reveals the selection row. Each of the three text views
 * passes the id at its own index and that index as position, then closes this screen. The header
 * buttons open the order list and a share popup, as on the detail screen.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.MyOrderActivity;
import com.selviro.electricalwiring.activity.WxShareActivity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ModularEntity;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Modular6SelectActivity extends BaseImmersiveActivity implements View.OnClickListener {

    private LinearLayout order;
    private LinearLayout share;

    private TextView text1;
    private TextView text2;
    private TextView text3;
    private LinearLayout selectLl;

    private PopupWindow pop;
    /**
     * Ids in server order. Indexes 0, 1 and 2 back the three text views, so a load must supply at
     * least three before any of them is tapped.
     */
    private List<Integer> idList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modular6_select);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on every return to the screen, refreshing the ids.
        doOperativeSelection();
    }

    private void doOperativeSelection() {
        RequestParams params = new RequestParamsSelviRoHeader("https://www.server.example/ElectricUtility/mainPage/category");
        params.addBodyParameter("number", "6");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    // Clearing first keeps repeated onStart loads from appending duplicate ids.
                    idList.clear();
                    for (int i = 0; i < entity.getData().getText().size(); i++) {
                        idList.add(entity.getData().getText().get(i).getId());
                    }
                    // The choices are made visible only after the ids are stored; a failed reply
                    // leaves their visibility as it was.
                    selectLl.setVisibility(View.VISIBLE);
                } else
                    Toast.makeText(Modular6SelectActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; idList keeps any ids from an earlier load.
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
    public void initView() {
        order = showright1(R.mipmap.ic_order, getResources().getString(R.string.ording));
        share = showright2(R.mipmap.ic_share, getResources().getString(R.string.share));
        text1 = (TextView) findViewById(R.id.m6_select_text1);
        text2 = (TextView) findViewById(R.id.m6_select_text2);
        text3 = (TextView) findViewById(R.id.m6_select_text3);
        selectLl = (LinearLayout) findViewById(R.id.m6_select_ll);
        setHeadTitle(getResources().getString(R.string.qualification_management));
    }

    @Override
    public void initListener() {
        order.setOnClickListener(this);
        share.setOnClickListener(this);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_ll1:
                startActivity(new Intent(Modular6SelectActivity.this, MyOrderActivity.class));
                break;
            case R.id.right_ll2:
                if (PubFunction.isWeixinAvilible(v.getContext()))
                    initPopwindow(v);
                else
                    Toast.makeText(v.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                break;
            case R.id.m6_select_text1:
                // position tells the detail screen which labels and category to use, and id tells
                // it what to load; finish drops this screen from the back stack.
                startActivity(new Intent(Modular6SelectActivity.this, Modular6Activity.class).putExtra("id", idList.get(0)).putExtra("position", 0));
                finish();
                break;
            case R.id.m6_select_text2:
                startActivity(new Intent(Modular6SelectActivity.this, Modular6Activity.class).putExtra("id", idList.get(1)).putExtra("position", 1));
                finish();
                break;
            case R.id.m6_select_text3:
                startActivity(new Intent(Modular6SelectActivity.this, Modular6Activity.class).putExtra("id", idList.get(2)).putExtra("position", 2));
                finish();
                break;
        }
    }

    /**
     * Same popup as on the detail screen, with share actions starting from this activity.
     */
    private void initPopwindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.pop_share_bg);
        LinearLayout wx = (LinearLayout) view.findViewById(R.id.pop_share_wx);
        LinearLayout pyq = (LinearLayout) view.findViewById(R.id.pop_share_pyq);
        TextView cancel = (TextView) view.findViewById(R.id.pop_share_cancel);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Modular6SelectActivity.this, WxShareActivity.class).putExtra("isWx", true));
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Modular6SelectActivity.this, WxShareActivity.class).putExtra("isWx", false));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
