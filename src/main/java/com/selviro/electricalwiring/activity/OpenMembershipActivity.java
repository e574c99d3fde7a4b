/*
 * Lets the user buy one of two membership levels, gold or diamond, with coins, and keeps the buy
 * button enabled only while the stored coin balance covers the selected price. initView reads the
 * requested level from the extendNum extra, swaps prices and artwork for company accounts and
 * shows the balance. setPrice refreshes price, button state and explanation text, and reruns
 * whenever a level row is tapped. The buy button maps level and account type to a member id and
 * sends the purchase, whose success stores the new grade and coins and closes the screen.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UserMemberEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @Des:开通会员
 * 1-UI布局效果实现：头部
 * 2- 监听事件：RelativeLayout 点击事件
 * 3-请求方法：购买会员
 */
public class OpenMembershipActivity extends BaseImmersiveActivity implements View.OnClickListener {

    private RelativeLayout gold;//黄金体验会员
    private RelativeLayout masonry;// 成长钻石会员
    private LinearLayout customer;//电话
    private ImageView img1;
    private ImageView img2;
    private TextView price;//价格
    private TextView ownPrice;//金图币数量
    private TextView explain;//说明
    private Button open;//开通
    private ImageView explainImg;
    /**
     * Level requested by the caller: 1 preselects gold, 2 preselects diamond, and any other value
     * leaves the layout's default selection.
     */
    private int extendNum;
    private boolean isCompany;//是否是公司
    /**
     * Prices are kept as strings because they are shown as text and only parsed for the balance
     * comparison; initView raises both for company accounts.
     */
    private String jPrice = "2000";
    private String mPrice = "36800";
    /**
     * Which level is selected; it decides the shown price and the member id sent on purchase.
     */
    private boolean isGold = true;

    /**
     * Sends the purchase for the given member id and the stored user id. On success the new grade
     * id and coin balance are written to preferences before the screen finishes, so other screens
     * read the updated values; on failure the server message is toasted through the application
     * context.
     */
    private void doGetIndustry(String memberId) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/my/buyMember");
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("userId",  SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("购买结果 res--->" + s);
                UserMemberEntity entity = JSON.parseObject(s, UserMemberEntity.class);
                if (entity.isSuccess()) {
                    SpfHelper.setSpf("memberGrade", entity.getData().getMemberShip().getId());
                    SpfHelper.setSpf("selviroCoin", entity.getData().getSelviroCoin());
                    Toast.makeText(OpenMembershipActivity.this, "开通成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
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

    private void setPrice() {
        //价格
        if (isGold) {
            price.setText(jPrice);
            // Enables the button only when the balance reaches the price, e.g. a balance of 2500
            // enables gold at 2000 but not diamond at 36800; the balance text must be a whole
            // number, as Integer.valueOf throws on anything else.
            if(Integer.valueOf(ownPrice.getText().toString()) >= Integer.valueOf(jPrice)){
                open.setBackgroundColor(getResources().getColor(R.color.jt_FF8D34));
                open.setClickable(true);
            }else {
                open.setBackgroundColor(getResources().getColor(R.color.jt_929292));
                open.setClickable(false);
            }
        } else {
            price.setText(mPrice);
            if(Integer.valueOf(ownPrice.getText().toString()) >= Integer.valueOf(mPrice)){
                open.setBackgroundColor(getResources().getColor(R.color.jt_FF8D34));
                open.setClickable(true);
            }else {
                open.setBackgroundColor(getResources().getColor(R.color.jt_929292));
                open.setClickable(false);
            }
        }
        // Company accounts get a fixed explanation text; everyone else gets a template filled with
        // the gold price first and the diamond price second.
        if(isCompany){//公司
            explain.setText(getResources().getString(R.string.open_member_company_msg));
            return;
        }

        String msgArr = getResources().getString(R.string.open_member_msg);
        String msg = String.format(msgArr, jPrice,mPrice);
        explain.setText(msg);
    }

    @Override
    public void initListener() {
        customer.setOnClickListener(this);
        gold.setOnClickListener(this);
        masonry.setOnClickListener(this);
        open.setOnClickListener(this);
    }

    @Override
    public void initView() {
        extendNum = getIntent().getIntExtra("extendNum", 0);
        //查找控件
        img1 = findViewById(R.id.open_member_img1);
        img2 = findViewById(R.id.open_member_img2);
        price = findViewById(R.id.open_member_price);
        ownPrice = findViewById(R.id.open_member_own_price);
        explain = findViewById(R.id.open_member_text_msg);
        open = findViewById(R.id.open_member_button);
        gold = findViewById(R.id.open_member_rl1);
        masonry = findViewById(R.id.open_member_rl2);
        explainImg = findViewById(R.id.open_member_explain_msg);
        showBack();
        customer = showright1(R.mipmap.ic_service , getString(R.string.customer));
        setHeadTitle(getString(R.string.open_member));
        //如果是公司
        isCompany = SpfHelper.getSpf("isCompany").equals("1");
        // Company mode widens the explanation image to full width and 900 pixels high, swaps in
        // company artwork and replaces both prices, so every later setPrice call and the price
        // check use the company values.
        if (isCompany) {
            ViewGroup.LayoutParams layoutParams = explainImg.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = 900;
            explainImg.setLayoutParams(layoutParams);
            explainImg.setImageResource(R.mipmap.img_bus_notes);
            gold.setBackgroundResource(R.mipmap.img_bus_lv2_kai);
            masonry.setBackgroundResource(R.mipmap.img_bus_lv3_kai);
            jPrice = "2980000";
            mPrice = "4980000";
        }
        // The balance shown here is the text setPrice later parses, so it must be set before
        // setPrice runs.
        ownPrice.setText( SpfHelper.getSpf("selviroCoin"));
        //判断选择哪一种会员
        switch (extendNum) {
            case 1://黄金
                img1.setImageResource(R.mipmap.ic_check_selected);
                img2.setImageResource(R.mipmap.ic_check_default);
                isGold = true;
                break;
            case 2://钻石
                img1.setImageResource(R.mipmap.ic_check_default);
                img2.setImageResource(R.mipmap.ic_check_selected);
                isGold = false;
                break;
            // Any other extendNum returns before setPrice, leaving isGold at its initial true for
            // the later setPrice call in onCreate.
            default:
                return;
        }
        setPrice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.open_member_rl1:
                img1.setImageResource(R.mipmap.ic_check_selected);
                img2.setImageResource(R.mipmap.ic_check_default);
                isGold = true;
                setPrice();
                break;
            case R.id.open_member_rl2:
                img1.setImageResource(R.mipmap.ic_check_default);
                img2.setImageResource(R.mipmap.ic_check_selected);
                isGold = false;
                setPrice();
                break;
            case R.id.open_member_button://点击开通
                // Member ids by account type and level: company gold 5, company diamond 6,
                // personal gold 2, personal diamond 3.
                String memberId = "";
                if (isCompany) {//如果是公司
                    memberId = isGold ? "5" : "6";
                } else {//如果不是公司
                    memberId = isGold ? "2" : "3";
                }
                //请求
                doGetIndustry(memberId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_member);
        super.onCreate(savedInstanceState);
        // setPrice reads views that only initView assigns, so initView must have run by now; this
        // call also covers an extendNum that made initView return early.
        setPrice();
    }
}
