/*
 * Runs a screen where the user picks a job category, then a certificate within it, then sees that
 * certificate's price before ordering. onStart posts a category request; clicking a category item
 * posts a certificate request for that item's number, and clicking a certificate item posts a
 * price request. The two adapters' current names and the price text are shared state that the
 * order button and the entry-notice popup read. Ordering needs a stored phone and a chosen
 * certificate before the notice popup opens, and its submit opens the order screen and closes this
 * one.
 */
package com.selviro.electricalwiring.activity.modular;

import android.app.Activity;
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
 * The category list feeds the certificate list, which feeds the price label; each stage is
 * replaced by a fresh adapter on every successful response.
 */
public class Modular2Activity extends BaseImmersiveActivity implements View.OnClickListener {
    //顶部栏
    private LinearLayout customer;
    /**
     * Holds the layout returned by showright2 so initListener can attach this activity as its
     * click listener.
     */
    private LinearLayout share;
    private ImageView video;
    private TextView price;
    private ImageView img;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private Button button;

    /**
     * Both this field and context are set to this activity in initView, so they are null until
     * initView has run.
     */
    private Activity activity;
    private Context context;

    /**
     * adapter1 holds the categories and adapter2 the certificates of the chosen category; their
     * getName values become the order's item list.
     */
    private ModularRecyclerAdapter adapter1;
    private ModularRecyclerAdapter adapter2;

    /**
     * Kept as fields so the anonymous listeners inside each popup can dismiss the window they
     * belong to.
     */
    private PopupWindow pop;
    private PopupWindow notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; nothing in this class calls initView or
        // initListener, and both look up views by id, so the layout has to exist before the base
        // class reaches them.
        setContentView(R.layout.activity_modular2);
        super.onCreate(savedInstanceState);

        showBack();
    }

    @Override
    public void initView() {
        // The layouts returned here are stored so initListener can attach click handling to them.
        customer = showright1(R.mipmap.ic_service, getResources().getString(R.string.customer));
        share = showright2(R.mipmap.ic_share, getResources().getString(R.string.share));

        video = (ImageView)findViewById(R.id.jump_video);
        price = (TextView)findViewById(R.id.m2_text_price);
        img = (ImageView)findViewById(R.id.m2_img);
        recyclerView1 = (RecyclerView)findViewById(R.id.m2_recycler1);
        recyclerView2 = (RecyclerView)findViewById(R.id.m2_recycler2);
        button = (Button)findViewById(R.id.m2_button);

        video.setBackgroundResource(R.mipmap.img_ajzs_banner);

        activity = Modular2Activity.this;
        context = Modular2Activity.this;

        // Fills the title bar with the certificate screen's title string.
        setHeadTitle(getResources().getString(R.string.safety_supervision_bureau_certificate));
    }

    @Override
    public void initListener() {
        // Every field used here is assigned in initView, so initView has to run first or these
        // calls throw on null.
        customer.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each time the screen becomes visible, for example on returning from the share screen,
        // the certificate list is emptied and the categories are requested again, so the user
        // starts over from the first choice.
        if ( adapter2 != null ){
            adapter2.clearData();
        }
        doOperativeSelection();
    }
    //获取类别一数据，工种选择
    private void doOperativeSelection(){
        // The request is sent with the number field set to the fixed value "2".
        RequestParamsSelviRoHeader params1 = new RequestParamsSelviRoHeader("https://www.portal.example/ElectricUtility/mainPage/category");
        params1.addBodyParameter("number","2");
        x.http().post(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                // Entity failure shows the server's content text as a toast; onError and
                // onCancelled only log, so a failed request leaves the lists as they were.
                if ( entity.isSuccess() ){
                    adapter1 = new ModularRecyclerAdapter(context,entity.getData().getText());
                    // A staggered grid with span count 1 in horizontal orientation gives a single
                    // row that scrolls sideways.
                    recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView1.setAdapter(adapter1);
                    setImageView(entity);
                    adapter1.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(int position, int number) {
                            // The clicked category's number selects which certificates are
                            // fetched; the price is blanked because it belonged to the previously
                            // chosen certificate.
                            doProfessionalSelection(number);
                            price.setText("");
                        }
                        @Override
                        public void onItemClick(View view,int position, int number) {

                        }
                    });
                }else {
                    Toast.makeText(Modular2Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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
    //获取类别二数据，证书选择
    private void doProfessionalSelection(int id){
        // The number of the clicked category item is sent as the number field, so the response
        // lists that category's certificates.
        RequestParamsSelviRoHeader params1 = new RequestParamsSelviRoHeader("https://www.portal.example/ElectricUtility/mainPage/professional");
        params1.addBodyParameter("number",String.valueOf(id));
        x.http().post(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                if ( entity.isSuccess() ){
                    // A new adapter replaces the old one, dropping any certificate the user had
                    // chosen before.
                    adapter2 = new ModularRecyclerAdapter(context,entity.getData().getText());
                    recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView2.setAdapter(adapter2);
                    // Called from both list responses, so whichever response arrives last sets the
                    // picture.
                    setImageView(entity);
                    adapter2.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(int position, int number) {
                            // Only the single-argument click callback is acted on, and it requests
                            // the price for that certificate's number.
                            doPrice(number);
                        }
                        @Override
                        public void onItemClick(View view,int position, int number) {

                        }
                    });
                }else {
                    Toast.makeText(Modular2Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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
    //价格
    private void doPrice(int id){
        RequestParamsSelviRoHeader params1 = new RequestParamsSelviRoHeader("https://www.portal.example/ElectricUtility/mainPage/course");
        params1.addBodyParameter("number",String.valueOf(id));
        x.http().post(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                if ( entity.isSuccess() ){
                    // Only the first entry of the returned list is read, and its certificate field
                    // is shown as the amount after a yuan sign; for example, a value of 380 shows
                    // as ¥380.
                    price.setText("¥"+entity.getData().getText().get(0).getCertificate());
                }else {
                    Toast.makeText(Modular2Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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
     * When the response has no photo, the image view keeps whatever the previous response loaded.
     */
    private void setImageView(ModularEntity entity){
        // the category's picture, when the backend names one
        if (NullUtils.isNotEmpty(entity.getData().getPhoto())) {
            Glide.with(this).load(entity.getData().getPhoto()).into(img);
        }
    }

    /**
     * The process argument is accepted but never shown, because the layout section that would hold
     * it is hidden below.
     */
    private void initPopNotice(View parent,String title,String begin,String process,String condition){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_notice_of_entry, null);
        // Passing true makes the full-screen popup focusable, so it takes key and touch input
        // until it is dismissed.
        notice = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.notice_of_entry_rl);
        TextView noticeTitle = (TextView) view.findViewById(R.id.notice_of_entry_title);
        TextView noticeBegin = (TextView) view.findViewById(R.id.notice_of_entry_btime);
        LinearLayout pLL = (LinearLayout) view.findViewById(R.id.notice_of_entry_pll);
        TextView noticeCondition = (TextView) view.findViewById(R.id.notice_of_entry_condition);

        pLL.setVisibility(View.GONE);

        noticeTitle.setText(title);
        noticeBegin.setText(begin);
        noticeCondition.setText(condition);

        TextView submit = (TextView)view.findViewById(R.id.notice_of_entry_submit);

        // The full-screen background acts as a close button.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notice.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> list = new ArrayList<>();
                // adapter1 cannot be null here, since this popup opens only after adapter2 has a
                // name, and adapter2 is created only from a click in adapter1's list.
                list.add(adapter1.getName());
                list.add(adapter2.getName());

                Intent intent = new Intent(Modular2Activity.this,OrderActivity.class);
                intent.putExtra("list",list);
                // The price is passed as the label text, including the yuan sign, or as an empty
                // string if the price request has not finished.
                intent.putExtra("price",price.getText().toString());
                startActivity(intent);
                // The activity closes after starting the order screen, so going back from the
                // order does not return here.
                finish();
            }
        });
        PubFunction.fitPopupWindowOverStatusBar(true, notice);
        notice.setTouchable(true);
        notice.setOutsideTouchable(true);
        notice.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    private void initPopwindow(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.pop_share_bg);
        LinearLayout wxLayout = (LinearLayout) view.findViewById(R.id.pop_share_wx);
        LinearLayout pyqLayout = (LinearLayout) view.findViewById(R.id.pop_share_pyq);
        TextView cancel = (TextView) view.findViewById(R.id.pop_share_cancel);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        // The two share targets open the same activity and differ only in the isWx extra, true for
        // this one and false for the other; the popup itself stays open.
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Modular2Activity.this,WxShareActivity.class).putExtra("isWx",true));
            }
        });
        pyqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Modular2Activity.this,WxShareActivity.class).putExtra("isWx",false));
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
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // right_ll1 opens customer service, and right_ll2 opens the share popup only when
            // PubFunction.isWeixinAvilible returns true, otherwise it shows a toast.
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.right_ll2:
                if (PubFunction.isWeixinAvilible(v.getContext())){
                    initPopwindow(v);
                }else {
                    Toast.makeText(v.getContext(),"请先安装微信",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.m2_button:
                // An empty stored phone is treated as not logged in, and the order flow stops
                // there.
                if (NullUtils.isEmpty(SpfHelper.getPhone())){
                    Toast.makeText(Modular2Activity.this,"请先登录",Toast.LENGTH_SHORT).show();
                }else {
                    // A null adapter2 means no category has been chosen yet, and an empty name
                    // means no certificate is selected.
                    if ( (adapter2 == null) || (NullUtils.isEmpty(adapter2.getName())) ){
                        Toast.makeText(v.getContext(), R.string.please_choice_category, Toast.LENGTH_SHORT).show();
                    }else {
                        String noticeTitle;
                        String noticeBegin;
                        // Both branches build the same title; only the schedule text differs, and
                        // the first schedule is used when the category name matches one of three
                        // fixed names.
                        if (adapter1.getName().equals("电力电缆作业")||adapter1.getName().equals("继电保护作业")||adapter1.getName().equals("电气试验作业")){
                            noticeTitle = String.format(getString(R.string.notice_of_entry), "安监证书");
                            noticeBegin = "每个月7号之前";
                        }else {
                            noticeTitle = String.format(getString(R.string.notice_of_entry), "安监证书");
                            noticeBegin = "每个月10日左右报名，次月考试";
                        }
                        // The eligibility text is the same for every category, and an empty string
                        // is passed for the process text, which the popup does not show.
                        initPopNotice(v,noticeTitle,noticeBegin,"","初中以上学历即可，18-55岁");
                    }
                }
                break;
        }
    }
}
