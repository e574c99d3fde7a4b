/*
 * Drives a training enrollment screen in which the user picks a category, then a subject, then
 * sees that subject's price. Each start requests the category list, and tapping a category
 * requests its subjects. Tapping a subject requests its price. The two list adapters hold the
 * current selections, and the price TextView holds the price text. The order button reads both
 * adapters and the price to open the order screen, either directly or after an entry-notice popup.
 * Header actions open customer service or a WeChat share popup.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.WxShareActivity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ModularEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 建设委员会管理人员施工现场关键岗位培训考试
 */
public class Modular3Activity extends BaseImmersiveActivity implements View.OnClickListener {
    /**
     * Assigned in initView and used inside the request callbacks as the adapters' context.
     */
    private Context context;
    private RecyclerView recyclerView1, recyclerView2;
    private LinearLayout share, customer;
    private ImageView video, img;
    /**
     * Kept as fields so that listeners built inside the popup builders can dismiss the window they
     * belong to.
     */
    private PopupWindow pop, notice;
    /**
     * Shows the fetched price, and its text is also the value passed to the order screen, so it
     * doubles as the stored price.
     */
    private TextView price;
    private Button button;
    /**
     * adapter1 lists categories and adapter2 the subjects of the chosen category; their getName()
     * values are the selections read by onClick. adapter2 stays null until a category has been
     * tapped and its subjects have loaded.
     */
    private ModularRecyclerAdapter adapter1, adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById calls in initView only find these views once this layout is installed,
        // so it is set ahead of super.onCreate.
        setContentView(R.layout.activity_modular3);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returning from another screen. The old subject list is
        // emptied and the categories are requested again, so the user picks again from fresh data.
        if (adapter2 != null) {
            adapter2.clearData();
        }
        doOperativeSelection();
    }

    @Override
    public void initView() {
        customer = showright1(R.mipmap.ic_service, this.getResources().getString(R.string.customer));
        share = showright2(R.mipmap.ic_share, this.getResources().getString(R.string.share));
        video = (ImageView) findViewById(R.id.jump_video);
        price = (TextView) findViewById(R.id.m3_text_price);
        img = (ImageView) findViewById(R.id.m3_img);
        recyclerView1 = (RecyclerView) findViewById(R.id.m3_recycler1);
        recyclerView2 = (RecyclerView) findViewById(R.id.m3_recycler2);
        button = (Button) findViewById(R.id.m3_button);

        video.setBackgroundResource(R.mipmap.img_jwzs_banner);

        context = this;

        setHeadTitle(this.getResources().getString(R.string.construction_committee_class_certificate));
    }

    @Override
    public void initListener() {
        customer.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    /**
     * 业务选择
     */
    private void doOperativeSelection() {
        // The body parameter number is fixed at 3 for this screen; the response's text list fills
        // the first row.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/mainPage/category");
        params.addBodyParameter("number", "3");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                // On failure the backend's content message is toasted and both lists keep their
                // previous contents.
                if (entity.isSuccess()) {
                    // A new adapter replaces the previous one on every successful response. A
                    // one-row horizontal staggered grid makes a single strip that scrolls
                    // sideways.
                    adapter1 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView1.setAdapter(adapter1);
                    setImageView(entity);
                    adapter1.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(int position, int number) {
                            // Passes the tapped item's number to the subject request and blanks
                            // the price, because any shown price belonged to a subject of the
                            // earlier category.
                            doProfessionalSelection(number);
                            price.setText("");
                        }

                        // This overload is not used by this screen.
                        @Override
                        public void onItemClick(View view, int position, int number) {

                        }
                    });
                } else {
                    Toast.makeText(Modular3Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations are only logged; no message is shown and the screen
                // stays as it was.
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

    /**
     * 专业选择
     */
    private void doProfessionalSelection(int number) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/mainPage/professional");
        params.addBodyParameter("number", String.valueOf(number));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    // Replaces the subject adapter on each category tap, so a subject picked under
                    // an earlier category no longer counts as the selection.
                    adapter2 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView2.setAdapter(adapter2);
                    // Writes to the same image as the category response does; when both carry a
                    // photo, whichever response arrives last decides the picture.
                    setImageView(entity);
                    adapter2.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(int position, int number) {
                            // Passes the tapped subject's number to the price request.
                            doPrice(number);
                        }

                        @Override
                        public void onItemClick(View view, int position, int number) {

                        }
                    });
                } else {
                    Toast.makeText(Modular3Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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

    /**
     * Leaves the current picture untouched when the photo field is empty.
     */
    private void setImageView(ModularEntity entity) {
        // the category's picture, when the backend names one
        if (NullUtils.isNotEmpty(entity.getData().getPhoto())) {
            Glide.with(this).load(entity.getData().getPhoto()).into(img);
        }
    }

    /**
     * 获取价格
     */
    private void doPrice(int number) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/mainPage/course");
        params.addBodyParameter("number", String.valueOf(number));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    // Takes the certificate value of the first entry in the text list, so the
                    // response must hold at least one entry. For example, a value of 680 shows as
                    // ¥680.
                    price.setText("¥" + entity.getData().getText().get(0).getCertificate());
                } else {
                    Toast.makeText(Modular3Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_ll1:
                // Customer-service action from the header.
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.right_ll2:
                // Sharing needs WeChat installed; otherwise a toast asks the user to install it
                // and no popup opens.
                if (PubFunction.isWeixinAvilible(v.getContext())) {
                    initPopwindow(v);
                } else {
                    Toast.makeText(v.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.m3_button:
                // A stored phone number is the login check; without one, a toast is shown and the
                // order flow stops.
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // A subject must be selected first. Because adapter2 is only built from a
                    // category tap, adapter1 is also non-null on every path below.
                    if (adapter2 == null || NullUtils.isEmpty(adapter2.getName())) {
                        Toast.makeText(v.getContext(), R.string.please_choice_subject, Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList list = null;
                        Intent in;
                        // For these two category names the order screen opens at once, and the
                        // subject-specific notice checks below are skipped.
                        if (adapter1.getName().equals("资料员") || adapter1.getName().equals("标准员")) {
                            list = new ArrayList();
                            list.add(adapter1.getName());
                            list.add(adapter2.getName());
                            in = new Intent(this, OrderActivity.class);
                            in.putExtra("list", list);
                            // Passes the price exactly as displayed, which is empty if the price
                            // request has not answered. finish() removes this screen, so pressing
                            // back from the order screen does not return here.
                            in.putExtra("price", price.getText().toString());
                            startActivity(in);
                            finish();
                        } else if (adapter2.getName().equals("新培")) {// 新培
                            initPopNotice(v, String.format(getString(R.string.notice_of_entry), "建委九大员"), "每年6月和9月", "", "提前一个月报名。中专以上建设类学历，如果是非相关专业的，大专提供2年的工作证明，大专以下的提供3年以上的工作证明，40岁以上无学历的提供15年的工作证明。");
                        } else if (adapter2.getName().equals("复审")) {// 复审
                            initPopNotice(v, String.format(getString(R.string.notice_of_entry), "建委九大员"), "证书有效期前,提前三个月", "", "携带本人身份证原件。");
                        } else {
                            // Any other pair goes straight to ordering with the same two names and
                            // the price as extras.
                            list = new ArrayList();
                            list.add(adapter1.getName());
                            list.add(adapter2.getName());
                            in = new Intent(this, OrderActivity.class);
                            in.putExtra("list", list);
                            in.putExtra("price", price.getText().toString());
                            startActivity(in);
                            finish();
                        }
                    }
                }
                break;

        }
    }

    private void initPopwindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // A full-screen, focusable popup whose root background acts as a tap-to-dismiss area.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        RelativeLayout pop_share_bg = (RelativeLayout) contentView.findViewById(R.id.pop_share_bg);
        LinearLayout pop_share_wx = (LinearLayout) contentView.findViewById(R.id.pop_share_wx);
        LinearLayout pop_share_pyq = (LinearLayout) contentView.findViewById(R.id.pop_share_pyq);
        TextView pop_share_cancel = (TextView) contentView.findViewById(R.id.pop_share_cancel);

        pop_share_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isWx true or false tells WxShareActivity which of the two share targets to use.
                // The popup stays open behind the started activity.
                startActivity(new Intent(Modular3Activity.this, WxShareActivity.class).putExtra("isWx", true));
            }
        });
        pop_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Modular3Activity.this, WxShareActivity.class).putExtra("isWx", false));
            }
        });
        pop_share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // Fitted to cover the status bar too, then shown centred in the anchor view's window.
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void initPopNotice(View v, String title, String btime, String price, String condition) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_notice_of_entry, null);
        notice = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        RelativeLayout notice_of_entry_rl = (RelativeLayout) contentView.findViewById(R.id.notice_of_entry_rl);
        TextView notice_of_entry_title = (TextView) contentView.findViewById(R.id.notice_of_entry_title);
        TextView notice_of_entry_btime = (TextView) contentView.findViewById(R.id.notice_of_entry_btime);
        LinearLayout notice_of_entry_pll = (LinearLayout) contentView.findViewById(R.id.notice_of_entry_pll);
        TextView notice_of_entry_condition = (TextView) contentView.findViewById(R.id.notice_of_entry_condition);
        TextView notice_of_entry_submit = (TextView) contentView.findViewById(R.id.notice_of_entry_submit);

        // Hides the price row, so the notice shows only the title, time and conditions.
        notice_of_entry_pll.setVisibility(View.GONE);
        notice_of_entry_title.setText(title);
        notice_of_entry_btime.setText(btime);
        notice_of_entry_condition.setText(condition);

        notice_of_entry_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.dismiss();
            }
        });
        notice_of_entry_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same extras as the direct-order path. The field is reached through
                // Modular3Activity.this because this method's parameter named price shadows it.
                ArrayList list = new ArrayList();
                list.add(adapter1.getName());
                list.add(adapter2.getName());
                Intent in = new Intent(Modular3Activity.this, OrderActivity.class);
                in.putExtra("list", list);
                in.putExtra("price", Modular3Activity.this.price.getText().toString());
                startActivity(in);
                finish();
            }
        });

        PubFunction.fitPopupWindowOverStatusBar(true, notice);
        notice.setTouchable(true);
        notice.setOutsideTouchable(true);
        notice.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
