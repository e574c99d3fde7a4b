/*
 * Shows a three-step course picker for one module: a category list is fetched on every start,
 * picking a category loads its professional list, and picking a professional loads a price into
 * the price text. Each step posts a "number" parameter to its own endpoint and parses the JSON
 * reply into a ModularEntity; a failed reply shows its content as a toast, while network errors
 * and cancellations are only logged. The adapter fields are shared between the network callbacks
 * and the click handler, which reads the chosen category and professional names from adapter1 and
 * adapter2. The submit button then either opens an entry notice popup or goes straight to
 * OrderActivity with those names and the price text.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Modular5Activity extends BaseImmersiveActivity implements View.OnClickListener {

    private Context context;
    /**
     * Kept as fields so the listeners inside each popup can dismiss the popup that created them.
     */
    private PopupWindow pop, notice;
    private LinearLayout share, customer, majorll;
    private ImageView video, img;
    private TextView price;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;
    private Button button;

    /**
     * Replaced with new instances on each successful fetch; onClick and the notice popup read the
     * current selections through getName().
     */
    private ModularRecyclerAdapter adapter1, adapter2, adapter3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the findViewById lookups in initView
        // can find the layout's views.
        setContentView(R.layout.activity_modular5);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible again, so a return from another screen drops
        // earlier selections before the category list is fetched anew.
        if (adapter2 != null) {
            adapter2.clearData();
        }
        if (adapter3 != null) {
            adapter3.clearData();
        }
        // Only the category list is refetched here; the professional list and the price are loaded
        // by item clicks.
        doOperativeSelection();
    }

    private void doOperativeSelection() {
        RequestParamsSelviRoHeader rp = new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/category");
        // The fixed value 5 picks this module's categories; the later requests send the id of the
        // clicked item instead.
        rp.addBodyParameter("number", "5");
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity me = com.alibaba.fastjson.JSON.parseObject(result, ModularEntity.class);
                if (me.isSuccess()) {
                    adapter1 = new ModularRecyclerAdapter(context, me.getData().getText());
                    // One row laid out horizontally, so the items scroll sideways in a single
                    // line.
                    recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView1.setAdapter(adapter1);
                    // The category reply can supply the picture; a later professional reply that
                    // has a photo replaces it.
                    setImageView(me);
                    adapter1.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int choice_id) {
                        }

                        @Override
                        public void onItemClick(int position, int choice_id) {
                            // Changing the category makes any chosen course and its price stale,
                            // so both are cleared before the new professional list is requested.
                            if (adapter3 != null) {
                                adapter3.clearData();
                            }
                            price.setText("");
                            doProfessionalSelection(choice_id);
                        }
                    });
                } else {
                    // getContent() holds the server's message text for an unsuccessful reply.
                    Toast.makeText(Modular5Activity.this, me.getContent(), Toast.LENGTH_SHORT).show();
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
     * 专业选择
     */
    private void doProfessionalSelection(int choice_id) {
        RequestParamsSelviRoHeader rp = new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/professional");
        rp.addBodyParameter("number", String.valueOf(choice_id));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity me = com.alibaba.fastjson.JSON.parseObject(result, ModularEntity.class);
                if (me.isSuccess()) {
                    adapter2 = new ModularRecyclerAdapter(context, me.getData().getText());
                    recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView2.setAdapter(adapter2);
                    setImageView(me);
                    adapter2.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int choice_id) {
                        }

                        @Override
                        public void onItemClick(int position, int choice_id) {
                            // The clicked professional's id becomes the "number" parameter of the
                            // course request.
                            doCourseSelection(choice_id);
                        }
                    });
                } else {
                    Toast.makeText(Modular5Activity.this, me.getContent(), Toast.LENGTH_SHORT).show();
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
     * Called after both the category and the professional fetches, so whichever reply arrives last
     * with a non-empty photo sets the picture.
     */
    private void setImageView(ModularEntity me) {
        // the category's picture, when the backend names one
        if (NullUtils.isNotEmpty(me.getData().getPhoto())) {
            Glide.with(this).load(me.getData().getPhoto()).into(img);
        }
    }

    /**
     * 课程选择，显示价格
     */
    private void doCourseSelection(int choice_id) {
        RequestParamsSelviRoHeader rp = new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/course");
        rp.addBodyParameter("number", String.valueOf(choice_id));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity me = com.alibaba.fastjson.JSON.parseObject(result, ModularEntity.class);
                if (me.isSuccess()) {
                    // onClick later passes this displayed text, currency sign included, to
                    // OrderActivity.
                    price.setText("¥" + me.getData().getText().get(0).getCertificate());
                } else {
                    Toast.makeText(Modular5Activity.this, me.getContent(), Toast.LENGTH_SHORT).show();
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
    public void initListener() {
        // customer and share come from the base class's right-side header slots; onClick tells
        // them apart by the ids right_ll1 and right_ll2.
        customer.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // showright1 and showright2 return the header containers, which are then used as click
        // targets.
        customer = showright1(R.mipmap.ic_service, getResources().getString(R.string.customer));
        share = showright2(R.mipmap.ic_share, getResources().getString(R.string.share));
        video = (ImageView) findViewById(R.id.jump_video);

        price = (TextView) findViewById(R.id.m5_text_price);
        img = (ImageView) findViewById(R.id.m5_img);
        recyclerView1 = (RecyclerView) findViewById(R.id.m5_recycler1);
        recyclerView2 = (RecyclerView) findViewById(R.id.m5_recycler2);
        recyclerView3 = (RecyclerView) findViewById(R.id.m5_recycler3);
        button = (Button) findViewById(R.id.m5_button);
        majorll = (LinearLayout) findViewById(R.id.m5_major_ll);

        video.setBackgroundResource(R.mipmap.img_xlts_banner);
        // The network callbacks pass this stored context when they build adapters.
        context = this;
        setHeadTitle(getResources().getString(R.string.educational_background_promotion));
    }

    @Override
    public void onClick(View v) {
        // A failed check sets toast and breaks out of the switch, reaching the single show() at
        // the end; every path that succeeds returns early and shows no toast.
        Toast toast;
        switch (v.getId()) {
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                return;
            case R.id.right_ll2:
                // Sharing needs the WeChat app, so without it a toast is shown and the share popup
                // is skipped.
                if (!PubFunction.isWeixinAvilible(v.getContext())) {
                    toast = Toast.makeText(v.getContext(), "请先安装微信", Toast.LENGTH_SHORT);
                    break;
                }
                initPopwindow(v);
                return;
            case R.id.m5_button:
                // An empty stored phone number is treated as not logged in, and this check runs
                // before the selection check.
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
                    break;
                }
                // adapter2 is null until a category has been picked and its professional list has
                // loaded, and an empty name means no professional has been chosen yet.
                if (adapter2 == null || NullUtils.isEmpty(adapter2.getName())) {
                    toast = Toast.makeText(v.getContext(), R.string.please_choice_school, Toast.LENGTH_SHORT);
                    break;
                }
                // Two category names open an entry notice first, filling the notice_of_entry
                // format with the matching level and showing intake terms and an entry
                // requirement; any other category goes straight to the order screen.
                if (adapter1.getName().equals("高起专")) {
                    initPopNotice(v, String.format(getString(R.string.notice_of_entry), "大专"), "每年分春\\秋两季", "", "满18岁以上，具有高中文凭");
                } else if (adapter1.getName().equals("专升本")) {
                    initPopNotice(v, String.format(getString(R.string.notice_of_entry), "本科"), "每年分春\\秋两季", "", "具有学信网能查询的大专毕业证");
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(adapter1.getName());
                    list.add(adapter2.getName());
                    Intent intent = new Intent(Modular5Activity.this, OrderActivity.class);
                    // The list always holds two entries in order, the category name and then the
                    // professional name.
                    intent.putExtra("list", list);
                    intent.putExtra("price", price.getText().toString());
                    startActivity(intent);
                    // finish() removes this picker from the back stack, so going back from
                    // OrderActivity does not return here.
                    finish();
                }
                return;
            default:
                return;
        }
        toast.show();
    }


    /**
     * 分享  popwindow
     */
    private void initPopwindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // Full-screen and focusable, so the dimmed background is part of the popup and a tap on it
        // dismisses the popup through bg's listener.
        pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        RelativeLayout bg = (RelativeLayout) view.findViewById(R.id.pop_share_bg);
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.pop_share_wx);
        LinearLayout ll_pyq = (LinearLayout) view.findViewById(R.id.pop_share_pyq);
        TextView text_cancel = (TextView) view.findViewById(R.id.pop_share_cancel);

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isWx true and false pick the two share targets in WxShareActivity, driven by the
                // wx and pyq rows.
                startActivity(new Intent(Modular5Activity.this, WxShareActivity.class).putExtra("isWx", true));
            }
        });
        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Modular5Activity.this, WxShareActivity.class).putExtra("isWx", false));
            }
        });
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The status-bar fitting is applied before showAtLocation so that it affects the window as
        // it is first shown.
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 入学通知popwindow
     *
     * @param mTime :例如入学时间
     */
    private void initPopNotice(View v, String mTitle, String mTime, String mPrice, String mContent) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_notice_of_entry, null);
        // The notice replaces any earlier one in the field; the rl background and the submit
        // button act on whichever notice is current.
        notice = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.notice_of_entry_rl);
        TextView title = (TextView) view.findViewById(R.id.notice_of_entry_title);
        TextView time = (TextView) view.findViewById(R.id.notice_of_entry_btime);
        LinearLayout pll = (LinearLayout) view.findViewById(R.id.notice_of_entry_pll);
        TextView condition = (TextView) view.findViewById(R.id.notice_of_entry_condition);

        // The pll row is hidden, so the notice shows only the title, the intake time and the
        // condition text.
        pll.setVisibility(View.GONE);
        title.setText(mTitle);
        time.setText(mTime);
        condition.setText(mContent);

        TextView submit = (TextView) view.findViewById(R.id.notice_of_entry_submit);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same two-name list and price extra as the direct path in onClick, so
                // the order screen gets identical input from either route.
                ArrayList<String> list = new ArrayList<>();
                list.add(adapter1.getName());
                list.add(adapter2.getName());
                Intent intent = new Intent(Modular5Activity.this, OrderActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("price", price.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        PubFunction.fitPopupWindowOverStatusBar(true, notice);
        notice.setTouchable(true);
        notice.setOutsideTouchable(true);
        notice.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
