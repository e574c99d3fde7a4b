/*
 * Shows one qualification category as two horizontal rows of choices and turns the picks into an
 * order. The position extra sets the title, labels, pictures and category string in initView. The
 * id extra is posted to the professional endpoint on every onStart to fill the first row. Tapping
 * a first-row entry either hides the second row or posts that entry's id to the course endpoint to
 * fill it. The submit button reads the names held by both adapters, plus category, to build the
 * Order6Activity intent, while the two header buttons open the order list and a share popup.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.MyOrderActivity;
import com.selviro.electricalwiring.activity.WxShareActivity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ModularEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Modular6Activity extends BaseImmersiveActivity implements View.OnClickListener {
    private Context context;
    /**
     * Id posted as the number field to load the first row; -1 when the intent carries no id extra.
     */
    private int id;
    /**
     * 0, 1 or 2 from the selection screen; any other value leaves the labels and images as the
     * layout set them and category as "".
     */
    private int position;

    private LinearLayout order;
    private LinearLayout share;
    private ImageView video;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    /**
     * Both adapters are rebuilt on each successful load. adapter2 stays null until a first-row
     * pick other than 135 gets a course response.
     */
    private ModularRecyclerAdapter adapter1;
    private ModularRecyclerAdapter adapter2;
    private ImageView img;
    private LinearLayout customer;
    private LinearLayout submit;
    /**
     * Hidden together with dj for position 2; dj alone is also shown or hidden by first-row taps.
     */
    private LinearLayout xz;
    private LinearLayout dj;
    private TextView t1;
    private TextView t2;
    /**
     * Holds the latest share popup so its dismiss handlers reach the one on screen.
     */
    private PopupWindow pop;
    /**
     * Set from position in initView; submit sends it as an extra and uses it to choose how
     * profession is built.
     */
    private String category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and both extras are in place before super.onCreate runs, so work done by the
        // base class during it can already find views and read position.
        setContentView(R.layout.activity_modular6);
        id = getIntent().getIntExtra("id", -1);
        position = getIntent().getIntExtra("position", -1);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back into view, so the old second-row entries
        // and its picked name are dropped before the first row is reloaded.
        if (adapter2 != null) adapter2.clearData();
        doOperativeSelection(id);
    }

    private void doOperativeSelection(int id) {
        // A missing id extra sends -1 as the number field.
        RequestParams params = new RequestParamsSelviRoHeader("https://www.server.example/ElectricUtility/mainPage/professional");
        params.addBodyParameter("number", String.valueOf(id));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                // fastjson maps the whole reply onto ModularEntity; when isSuccess is false, the
                // server's content text is toasted and no rows are built.
                ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    // A fresh adapter replaces any earlier one, so the selection and its recorded
                    // name start empty after each load.
                    adapter1 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    adapter1.setBuleBk(true);
                    // One span laid out horizontally makes the entries a single sideways-scrolling
                    // row.
                    recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView1.setAdapter(adapter1);
                    // Shows the picture the response names, if any, in place of the fixed one
                    // chosen in initView.
                    setImageView(entity);
                    // The view variant stays empty because the adapter only ever calls the
                    // two-argument onItemClick.
                    adapter1.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int id) {

                        }

                        @Override
                        public void onItemClick(int position, int id) {
                            // entry 135 hides the second selection row
                            if (id == 135) {
                                dj.setVisibility(View.GONE);
                            } else {
                                dj.setVisibility(View.VISIBLE);
                                // Each first-row tap posts a new request that rebuilds the second
                                // row for the chosen id.
                                doProfessionalSelection(id);
                            }
                        }
                    });
                } else {
                    Toast.makeText(Modular6Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; both rows keep what they showed before.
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

    private void doProfessionalSelection(int id) {
        // Same flow as the first-row request, but against the course endpoint and filling the
        // second row.
        RequestParams params = new RequestParamsSelviRoHeader("https://www.server.example/ElectricUtility/mainPage/course");
        params.addBodyParameter("number", String.valueOf(id));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    adapter2 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    adapter2.setBuleBk(true);
                    recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView2.setAdapter(adapter2);
                    // A second-row response with a photo replaces the first row's picture.
                    setImageView(entity);
                    // The callback does nothing, but it must be set: the adapter records the
                    // picked name only when a callback exists, and submit reads that name.
                    adapter2.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int id) {

                        }

                        @Override
                        public void onItemClick(int position, int id) {

                        }
                    });
                } else {
                    Toast.makeText(Modular6Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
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
    public void initView() {
        // The views returned here are matched in onClick by the ids right_ll1 and right_ll2.
        order = showright1(R.mipmap.ic_order, getResources().getString(R.string.ording));
        share = showright2(R.mipmap.ic_share, getResources().getString(R.string.share));
        video = (ImageView) findViewById(R.id.jump_video);
        recyclerView1 = (RecyclerView) findViewById(R.id.m6_recycler1);
        recyclerView2 = (RecyclerView) findViewById(R.id.m6_recycler2);
        img = (ImageView) findViewById(R.id.m6_img);
        customer = (LinearLayout) findViewById(R.id.m6_call_ll);
        submit = (LinearLayout) findViewById(R.id.m6_submit_ll);
        xz = (LinearLayout) findViewById(R.id.m6_xz_ll);
        dj = (LinearLayout) findViewById(R.id.m6_dj_ll);
        t1 = (TextView) findViewById(R.id.m6_t1);
        t2 = (TextView) findViewById(R.id.m6_t2);
        // Adapters created later in the network callbacks use this context to read colours.
        context = Modular6Activity.this;

        // The three positions match the three entries of the selection screen. The category set
        // here later decides the order's profession text.
        switch (position) {
            case 0:
                setHeadTitle(getResources().getString(R.string.qualifications_for_loading_test));
                t1.setText(getResources().getString(R.string.qualification_level_colon));
                t2.setText(getResources().getString(R.string.handling_contents_colon));
                video.setImageResource(R.mipmap.img_zzbl_nengyuanju);
                img.setImageResource(R.mipmap.img_txt_nyjzz);
                category = "能源局";
                break;
            case 1:
                // Only the second label is replaced here; the first keeps its layout text.
                t2.setText("办理类别");
                setHeadTitle(getResources().getString(R.string.construction_committee_qualification));
                video.setImageResource(R.mipmap.img_zzbl_jianwei);
                img.setImageResource(R.mipmap.img_txt_jwzz);
                category = "建委";
                break;
            case 2:
                setHeadTitle(getResources().getString(R.string.construction_safety_permit_title));
                // With no rows to pick, submit falls through to the fixed order for position 2.
                xz.setVisibility(View.GONE);
                dj.setVisibility(View.GONE);
                video.setImageResource(R.mipmap.img_zzbl_anxu);
                img.setImageResource(R.mipmap.img_txt_axzs);
                category = "安许";
                break;
        }

    }

    @Override
    public void initListener() {
        // The two selection rows react through their adapters, not through this listener.
        order.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        customer.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_ll1:
                startActivity(new Intent(Modular6Activity.this, MyOrderActivity.class));
                break;
            case R.id.right_ll2:
                // The share popup opens only when PubFunction.isWeixinAvilible passes; otherwise a
                // short toast is shown.
                if (PubFunction.isWeixinAvilible(v.getContext()))
                    initPopwindow(v);
                else
                    Toast.makeText(v.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                break;
            case R.id.m6_call_ll:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.m6_submit_ll:
                // A stored phone number stands for being logged in. Any first-row name other than
                // the labour qualification, including none ("") or a first row not loaded yet, needs
                // a named pick in the second row.
                if (NullUtils.isEmpty(SpfHelper.getPhone()))
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                else if (adapter1 == null || !adapter1.getName().equals("施工劳务资质")) {
                    if (adapter2 != null && !NullUtils.isEmpty(adapter2.getName())) {//大专业不为空，且有项不为空
                        // profession stays "" except for category 能源局, where it is 承装修试 followed
                        // by both picked names; for example, first-row name A and second-row name
                        // B give 承装修试AB.
                        String profession = "";
                        if (category.equals("能源局"))
                            profession = "承装修试" + adapter1.getName() + adapter2.getName();//经营范围
                        // Both names and the category always go to the order page; only profession
                        // depends on category.
                        Intent intent = new Intent(v.getContext(), Order6Activity.class);
                        intent.putExtra("text1", adapter1.getName());
                        intent.putExtra("text2", adapter2.getName());
                        intent.putExtra("category", category);//类别
                        // For 建委, profession is the second-row name alone; other categories get
                        // the value built above.
                        intent.putExtra("profession", category.equals("建委") ? adapter2.getName() : profession);//专业
                        startActivity(intent);
                        // finish closes this screen, so going back from the order page skips it.
                        finish();
                    } else {//大专业为空，或没有一项不为空
                        // With no usable second-row pick, positions 0 and 1 ask for one, position
                        // 2 needs none and orders directly, and any other position does nothing.
                        switch (position) {
                            case 0:
                                Toast.makeText(v.getContext(), R.string.notice_choice_qualification_level, Toast.LENGTH_SHORT).show();
                                break;
                            case 1://建委劳务资质 专业必须选
                                Toast.makeText(v.getContext(), R.string.notice_choice_handling_contents, Toast.LENGTH_SHORT).show();
                                break;
                            case 2://安许一般类别是新办
                                Intent intent = new Intent(v.getContext(), Order6Activity.class)
                                        .putExtra("text1", getResources().getString(R.string.construction_safety_permit_title))//经营范围
                                        .putExtra("category", "安许")//类别
                                        .putExtra("profession", "新办");//专业
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                } else {
                    //施工劳务资质直跳到下一页
                    Intent intent = new Intent(v.getContext(), Order6Activity.class)
                            .putExtra("text1", "施工劳务资质")//经营范围
                            .putExtra("category", category);//类别
                    // This path sends neither text2 nor profession.
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Loads the response's photo URL into img with Glide; an empty photo keeps the current image.
     */
    private void setImageView(ModularEntity entity) {
        // the category's picture, when the backend names one
        if (NullUtils.isNotEmpty(entity.getData().getPhoto())) {
            Glide.with(this).load(entity.getData().getPhoto()).into(img);
        }
    }

    /**
     * Builds a full-screen share popup centred over v. Tapping the backdrop or cancel dismisses
     * it, while the two share entries open WxShareActivity with isWx true or false.
     */
    private void initPopwindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // The final true makes the popup focusable, so it receives key events such as back.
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
                startActivity(new Intent(Modular6Activity.this, WxShareActivity.class).putExtra("isWx", true));
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Modular6Activity.this, WxShareActivity.class).putExtra("isWx", false));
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
