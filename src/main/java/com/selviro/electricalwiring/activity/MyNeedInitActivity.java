/*
 * Lets a logged-in user post a service demand: a horizontal list of four fixed categories and an
 * "other" button both feed the type field, a message field holds contact details, and submit sends
 * both to the server. Picking a list item copies its label into otherType and resets the other
 * button's style. Tapping other clears the field and the list selection and opens the keyboard on
 * it. Submission checks login, type and message in that order, and closes the screen only when the
 * server reports success.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.ModularClickInterface;
import com.selviro.electricalwiring.activity.modular.ModularRecyclerAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ModularEntity;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @describe 我的-发布需求
 */
public class MyNeedInitActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ModularRecyclerAdapter adapter = null;
    private LinearLayout leaveLl, call, submit;
    private TextView other;
    private EditText otherType, leaveMsg;
    /**
     * True after the other button is tapped and false after a list item is chosen, marking which
     * source last filled otherType.
     */
    private boolean isOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_need_init);
        super.onCreate(savedInstanceState);
        // initRecycler uses recyclerView and other, so it must run after initView has assigned
        // them.
        initRecycler();//初始化

    }

    @Override
    public void initListener() {
        other.setOnClickListener(this);
        leaveLl.setOnClickListener(this);
        call.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.my_need_init_recycler);
        other = (TextView) findViewById(R.id.my_need_other_text);
        otherType = (EditText) findViewById(R.id.my_need_other_edit);
        leaveMsg = (EditText) findViewById(R.id.my_need_leave_edit);
        leaveLl = (LinearLayout) findViewById(R.id.my_need_leave_ll);
        call = (LinearLayout) findViewById(R.id.my_need_call_ll);
        submit = (LinearLayout) findViewById(R.id.my_need_submit_ll);
        showBack();
        setHeadTitle(getString(R.string.submit_demand));
    }

    private void initRecycler() {
        // Final because the click callback reads labels from it by position; the ids 1 to 4, empty
        // prices and unselected state are fixed here, not fetched.
        final List<ModularEntity.ModularEntityText> list = new ArrayList<>();
        ModularEntity.ModularEntityText modularEntityText1 = new ModularEntity.ModularEntityText();
        modularEntityText1.setId(1);
        modularEntityText1.setCertificate("考证");
        modularEntityText1.setSelect(false);
        modularEntityText1.setPrice("");
        list.add(modularEntityText1);
        ModularEntity.ModularEntityText modularEntityText2 = new ModularEntity.ModularEntityText();
        modularEntityText2.setId(2);
        modularEntityText2.setCertificate("企业证书管理");
        modularEntityText2.setSelect(false);
        modularEntityText2.setPrice("");
        list.add(modularEntityText2);
        ModularEntity.ModularEntityText modularEntityText3 = new ModularEntity.ModularEntityText();
        modularEntityText3.setId(3);
        modularEntityText3.setCertificate("个人证书管理");
        modularEntityText3.setSelect(false);
        modularEntityText3.setPrice("");
        list.add(modularEntityText3);
        ModularEntity.ModularEntityText modularEntityText4 = new ModularEntity.ModularEntityText();
        modularEntityText4.setId(4);
        modularEntityText4.setCertificate("施工队伍");
        modularEntityText4.setSelect(false);
        modularEntityText4.setPrice("");
        list.add(modularEntityText4);
        // 蓝色背景
        adapter = new ModularRecyclerAdapter(this, list);
        adapter.setBuleBk(true);
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        adapter.setClickCallBack(new ModularClickInterface() {
            @Override
            public void onItemClick(int position, int type) {
                // Picking an item switches other back to its outlined, dark-text style and writes
                // the item's label into otherType. Submit then reads the category from the same
                // field whichever way it was chosen. The keyboard is hidden because the field was
                // filled for the user.
                isOther = false;
                other.setTextColor(getResources().getColor(R.color.jt_333333));
                other.setBackgroundResource(R.drawable.shape_10dp_2e9ff6_bg);
                otherType.setText(list.get(position).getCertificate());
                // 点击adapter内容，键盘收回
                InputMethodManager imm =   (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }

            @Override
            public void onItemClick(View view, int position, int type) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The input manager is fetched once for both focus cases below.
        InputMethodManager imm =   (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.my_need_other_text:
                // Choosing other empties the type field and clears the adapter's selection, so
                // typed text is the only category; toggleSoftInput then shows the keyboard if it
                // is hidden.
                otherType.setText("");
                isOther = true;
                other.setTextColor(getResources().getColor(R.color.jt_FFFFFF));
                other.setBackgroundResource(R.drawable.fill_10dp_2e9ff6_bg);
                if (adapter != null) {
                    adapter.setNoSelect();
                }
                otherType.setFocusableInTouchMode(true);
                otherType.setFocusable(true);
                otherType.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.my_need_leave_ll:
                leaveMsg.setFocusableInTouchMode(true);
                leaveMsg.setFocusable(true);
                leaveMsg.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.my_need_call_ll:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.my_need_submit_ll:
                // A stored phone number is taken as being logged in. Only then are the type and
                // the message checked, each with its own toast when NullUtils finds it empty, so
                // doPostDemand runs only with both fields filled.
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    if (NullUtils.isNotEmpty(otherType.getText().toString())) {
                        if (NullUtils.isNotEmpty(leaveMsg.getText().toString())) {
                            doPostDemand(otherType.getText().toString(), leaveMsg.getText().toString());
                        } else {
                            Toast.makeText(v.getContext(), "请留下您的联系方式、方便后续办理", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(v.getContext(), "请选择需求类型", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }


    // 调用接口
    private void doPostDemand(String demandCategory, String demandContent) {
        // Uses RequestParamsSelviRoHeader rather than plain RequestParams, and sends category,
        // content and user id as body fields.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.server.example/ElectricUtility/my/postDemand");
        params.addBodyParameter("demandCategory", demandCategory);
        params.addBodyParameter("demandContent", demandContent);
        params.addBodyParameter("userId", SpfHelper.getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("发布需求--->" + result);
                StringDataEntitiy entity = JSON.parseObject(result, StringDataEntitiy.class);
                if (entity.isSuccess()) {
                    // A success closes the screen and toasts; a failure keeps the user's input and
                    // toasts the server's content. Network errors and cancels are only logged, so
                    // the user sees no message for them.
                    MyNeedInitActivity.this.finish();
                    Toast.makeText(MyNeedInitActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(MyNeedInitActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }
}
