/*
 * Shows the user's promotion screen: earnings, a top-five referral ranking and reward lists chosen
 * by member grade, each filled by its own xUtils POST whose callback writes into views that
 * initView finds. initView reads memberGrade and starts the reward-list requests, and onCreate
 * starts the earnings and ranking requests. The ranking response is stored in rankList and sTime,
 * which both the five-row list and the full-ranking popup read, so the popup can open only after
 * that response succeeds. Each request shows a server-side failure as a toast of its content
 * field, while transport errors and cancellations are only logged.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.MyExtensionAdapter;
import com.selviro.electricalwiring.adapter.MyExtensionRewardAdapter;
import com.selviro.electricalwiring.adapter.PopExtensionAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ExtensionEntity;
import com.selviro.electricalwiring.bean.RankingEntity;
import com.selviro.electricalwiring.bean.RewardTimeEntity;
import com.selviro.electricalwiring.bean.StraightRewardEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.ScrollHighListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyExtensionActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private TextView more, accountDetails, jday, jsum;
    /**
     * listView holds the top-five ranking; reward1 gets the results for the first category string
     * and reward2 those for the second, as routed in doStraightReward.
     */
    private ScrollHighListView listView, reward1, reward2;
    private LinearLayout customer;
    private MyExtensionAdapter adapter;
    private MyExtensionRewardAdapter adapter1, adapter2;
    /**
     * Kept in a field so the popup's cancel button can dismiss it; each opening of the popup
     * replaces it.
     */
    private PopupWindow pop;
    /**
     * Null until the ranking request succeeds; the more button checks it before opening the popup,
     * and getList and initPopwindow index into it.
     */
    private List<RankingEntity.RankingText> rankList;
    private Button openMember, openMemberGold;
    /**
     * Ranking period label built from the response's year and month, shown at the top of the
     * popup.
     */
    private String sTime;
    private RelativeLayout goldRl, masRl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_extension);
        super.onCreate(savedInstanceState);
        // Both requests run asynchronously and independently, so jday, jsum and the ranking list
        // fill in whenever each response arrives.
        doQueryRewardTime();
        doRankList();
    }

    @Override
    public void initListener() {
        // Every field used here is assigned only in initView, so initView must run before this
        // method or these calls hit null fields.
        customer.setOnClickListener(this);
        more.setOnClickListener(this);
        openMember.setOnClickListener(this);
        accountDetails.setOnClickListener(this);
        openMemberGold.setOnClickListener(this);
    }

    @Override
    public void initView() {
        more = findViewById(R.id.my_extension_more);
        listView = findViewById(R.id.my_extension_listview);
        openMember = findViewById(R.id.my_extension_jump_open_member);
        reward1 = findViewById(R.id.my_extension_reward_listview1);
        reward2 = findViewById(R.id.my_extension_reward_listview2);
        accountDetails = findViewById(R.id.my_extension_reward_account_details);
        jday = findViewById(R.id.my_extension_jday);
        jsum = findViewById(R.id.my_extension_jsum);
        openMemberGold = findViewById(R.id.my_extension_jump_open_member_gold);
        goldRl = findViewById(R.id.my_extension_gold_rl);
        masRl = findViewById(R.id.my_extension_mas_rl);

        // Grade "2" hides the gold section and loads one reward list; grade "3" also hides masRl
        // and loads both lists; any other grade keeps both sections visible and requests no reward
        // list.
        if (SpfHelper.getSpf("memberGrade").equals("2")) {
            goldRl.setVisibility(View.GONE);
            doStraightReward("直推奖励");
        } else if (SpfHelper.getSpf("memberGrade").equals("3")) {
            goldRl.setVisibility(View.GONE);
            masRl.setVisibility(View.GONE);
            doStraightReward("直推奖励");
            doStraightReward("间推奖励");
        }

        showBack();
        // The returned view is kept in customer so initListener can attach this activity as its
        // click handler.
        customer = showright1(R.mipmap.ic_service_w, getString(R.string.customer), R.color.jt_FFFFFF);
        showBack(R.color.jt_FFFFFF, R.mipmap.ic_back_w);
        setHeadTitle(getString(R.string.my_promotion), R.color.jt_FFFFFF);
        setBarColor(R.color.jt_2E9FF6);


    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Cases that open no new screen return directly; the others set intent and break to the
        // single startActivity at the end.
        switch (view.getId()) {
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                return;
            case R.id.my_extension_more:
                // the ranking may not have been loaded yet
                if (rankList != null && rankList.size() > 0) {
                    initPopwindow(view);
                }
                return;
            case R.id.my_extension_jump_open_member_gold:
                // Both membership buttons open the same screen and differ only in extendNum: 1
                // from the gold button, 2 from the other.
                intent = new Intent(this, OpenMembershipActivity.class).putExtra("extendNum", 1);
                break;
            case R.id.my_extension_jump_open_member:
                intent = new Intent(this, OpenMembershipActivity.class).putExtra("extendNum", 2);
                break;
            case R.id.my_extension_reward_account_details:
                intent = new Intent(this, AccountDetailActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    //获取收益
    private void doQueryRewardTime() {
        // Posts the stored userId; on success the day figure goes to jday and the total to jsum
        // behind its label prefix.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.service.example/ElectricUtility/my/queryRewardTime");
        params.addBodyParameter("userId", SpfHelper.getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("获取推广收益--->" + result);
                RewardTimeEntity entity = JSON.parseObject(result, RewardTimeEntity.class);
                // When isSuccess is false both text views keep their current text and only the
                // server's content message is shown.
                if (entity.isSuccess()) {
                    jday.setText(entity.getData().getDay());
                    jsum.setText("历史总收益: " + entity.getData().getSum());
                } else {
                    Toast.makeText(MyExtensionActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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

    //分享排行
    private void doRankList() {
        // Posts no userId, unlike the other two requests in this activity.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.service.example/ElectricUtility/my/rankingList");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("排行--->" + result);
                RankingEntity entity = JSON.parseObject(result, RankingEntity.class);
                if (entity.isSuccess()) {
                    // sTime is set on the same path that sets rankList, so it is ready whenever
                    // the popup can open.
                    sTime = entity.getData().getYear() + "年" + entity.getData().getMonth() + "月";
                    rankList = entity.getData().getText();
                    // A new adapter is built per response, holding at most five rows from getList.
                    adapter = new MyExtensionAdapter(MyExtensionActivity.this, getList());
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(MyExtensionActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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

    //分享排行前五条数据
    private List<ExtensionEntity> getList() {
        // Copies the first five ranking entries, or all of them when rankList holds fewer.
        List<ExtensionEntity> list = new ArrayList<>();
        // Example: with eight ranking entries the loop stops at i = 5 and returns entries 0 to 4;
        // with two entries it stops at i = 2.
        for (int i = 0; i < 5 && i < rankList.size(); i++) {
            ExtensionEntity entity = new ExtensionEntity();
            entity.setCoin(rankList.get(i).getReward());
            entity.setName(rankList.get(i).getName());
            entity.setPerson(rankList.get(i).getRecommended() + "人");
            // The phone number passes through PubFunction.getHidePhone before display, and the
            // recommended count gets a unit suffix.
            entity.setPhone(PubFunction.getHidePhone(rankList.get(i).getCellPhone()));
            list.add(entity);
        }
        return list;
    }

    //获取推荐会员收益
    private void doStraightReward(final String category) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.service.example/ElectricUtility/my/straightReward");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("category", category);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("直推、间推奖-" + category + "-->" + result);
                StraightRewardEntity entity = JSON.parseObject(result, StraightRewardEntity.class);
                if (entity.isSuccess()) {
                    // A category that matches neither string is still requested, but its result is
                    // dropped.
                    if (category.equals("直推奖励")) {
                        adapter1 = new MyExtensionRewardAdapter(MyExtensionActivity.this, entity.getData());
                        reward1.setAdapter(adapter1);
                    } else if (category.equals("间推奖励")) {
                        adapter2 = new MyExtensionRewardAdapter(MyExtensionActivity.this, entity.getData());
                        reward2.setAdapter(adapter2);
                    }
                } else {
                    Toast.makeText(MyExtensionActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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

    //弹窗 分享排行列表
    private void initPopwindow(View v) {
        // This local adapter shadows the ranking adapter field and feeds only the popup's
        // ListView.
        PopExtensionAdapter adapter;
        // The popup shows entries 0 to 2 in fixed slots and the rest in its ListView.
        adapter = new PopExtensionAdapter(v.getContext(), rankList.subList(Math.min(3, rankList.size()), rankList.size()));

        // Inflated anew on each opening, so text set for one popup does not carry into the next.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_extension_rank, null);
        final TextView pop_name1, pop_name2, pop_name3, pop_person1, pop_person2, pop_person3, pop_coin1, pop_coin2, pop_coin3, pop_time;
        ImageView cancel;
        ListView list;
        pop_name1 = contentView.findViewById(R.id.pop_extension_name1);
        pop_name2 = contentView.findViewById(R.id.pop_extension_name2);
        pop_name3 = contentView.findViewById(R.id.pop_extension_name3);
        pop_person1 = contentView.findViewById(R.id.pop_extension_person1);
        pop_person2 = contentView.findViewById(R.id.pop_extension_person2);
        pop_person3 = contentView.findViewById(R.id.pop_extension_person3);
        pop_coin1 = contentView.findViewById(R.id.pop_extension_coin1);
        pop_coin2 = contentView.findViewById(R.id.pop_extension_coin2);
        pop_coin3 = contentView.findViewById(R.id.pop_extension_coin3);
        pop_time = contentView.findViewById(R.id.pop_extension_time);
        cancel = contentView.findViewById(R.id.pop_extension_cancel);
        list = contentView.findViewById(R.id.pop_extension_list);
        pop_time.setText(sTime);
        // Entries with grade "2" get the img_pre_lv2_36 badge and all others img_pre_lv3_36.
        Drawable drawable = getResources().getDrawable(R.mipmap.img_pre_lv2_36);
        Drawable drawable1 = getResources().getDrawable(R.mipmap.img_pre_lv3_36);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each badge is
        // sized to its minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());//位置
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                drawable1.getMinimumHeight());//位置

        // Reads indices 0, 1 and 2 as far as rankList holds them; a place it lacks stays empty.
        pop_name1.setText(rankList.get(0).getName());
        // Entry 0 is read without a size check; onClick opens the popup only when rankList is
        // non-empty, which keeps this index valid.
        if (rankList.get(0).getGrade().equals("2")) {
            pop_name1.setCompoundDrawables(null, null, drawable, null);
        } else {
            pop_name1.setCompoundDrawables(null, null, drawable1, null);
        }
        pop_person1.setText(rankList.get(0).getRecommended() + " 人");
        pop_coin1.setText(" + " + rankList.get(0).getReward());

        // Example: with two entries, place two is filled, place three keeps its layout text, and
        // the ListView adapter gets subList(2, 2), which is empty.
        if (rankList.size() > 1) {
            pop_name2.setText(rankList.get(1).getName());
            if (rankList.get(1).getGrade().equals("2")) {
                pop_name2.setCompoundDrawables(null, null, drawable, null);
            } else {
                pop_name2.setCompoundDrawables(null, null, drawable1, null);
            }
            pop_person2.setText(rankList.get(1).getRecommended() + " 人");
            pop_coin2.setText(" + " + rankList.get(1).getReward());
        }

        if (rankList.size() > 2) {
            pop_name3.setText(rankList.get(2).getName());
            if (rankList.get(2).getGrade().equals("2")) {
                pop_name3.setCompoundDrawables(null, null, drawable, null);
            } else {
                pop_name3.setCompoundDrawables(null, null, drawable1, null);
            }
            pop_person3.setText(rankList.get(2).getRecommended() + " 人");
            pop_coin3.setText(" + " + rankList.get(2).getReward());
        }


        list.setAdapter(adapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pop is assigned further down, before the popup is shown, so it is set by the
                // time this click can happen.
                pop.dismiss();
            }
        });

        // The final true makes the popup focusable; both MATCH_PARENT sizes make it cover the
        // whole window.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // Centered in the window that holds the tapped view, with no offset.
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
