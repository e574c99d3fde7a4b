/*
 * Lets a user drill down through three horizontal rows: a category, then a professional item, then
 * a level, and then see a price. Each row is filled by a POST whose "number" comes from the item
 * tapped in the row above, and the last tap fetches a price. All four request chains share the
 * adapter fields and the price, total and image views, so a later response overwrites what an
 * earlier one showed. onStart resets the count text and the lower rows and reloads the first row.
 * The button checks for a stored phone and a picked level, then opens a notice popup whose submit
 * hands all three picked names and the price text to OrderActivity.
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

public class Modular4Activity extends BaseImmersiveActivity implements View.OnClickListener {
    /**
     * Title-bar action views from initView; their clicks go to onClick.
     */
    private LinearLayout customer, share;
    private ImageView video;
    /**
     * pop is the share popup and notice the entry-notice popup; both are rebuilt on every show and
     * kept in fields so their inner listeners can dismiss them.
     */
    private PopupWindow pop, notice;
    private Context context;

    /**
     * price shows the price of the latest tapped or fetched item; total shows how many items the
     * second row holds.
     */
    private TextView price, total;
    private ImageView img;
    private Button button;

    private RecyclerView recyclerView1, recyclerView2, recyclerView3;

    /**
     * Back rows 1, 2 and 3. Each is replaced on every successful load of its row. adapter3's name
     * decides whether the button proceeds, and submit reads the names of all three.
     */
    private ModularRecyclerAdapter adapter1, adapter2, adapter3;


    /**
     * Must run after initView, since until then these fields are still null.
     */
    @Override
    public void initListener() {
        customer.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void initView() {
        customer = showright1(R.mipmap.ic_service, getResources().getString(R.string.customer));
        share = showright2(R.mipmap.ic_share, getResources().getString(R.string.share));
        video = (ImageView) findViewById(R.id.jump_video);
        price = (TextView) findViewById(R.id.m4_text_price);
        img = (ImageView) findViewById(R.id.m4_img);
        recyclerView1 = (RecyclerView) findViewById(R.id.m4_recycler1);
        recyclerView2 = (RecyclerView) findViewById(R.id.m4_recycler2);
        recyclerView3 = (RecyclerView) findViewById(R.id.m4_recycler3);
        button = (Button) findViewById(R.id.m4_button);
        total = (TextView) findViewById(R.id.m4_p_choice);

        video.setBackgroundResource(R.mipmap.img_zcps_banner);
        // Stored so the anonymous network callbacks can build adapters and format strings.
        context = this;

        setHeadTitle(getResources().getString(R.string.review_title));
    }

    /**
     * Runs each time the screen comes back to the front, so the lower rows and the count start
     * empty and the first row is fetched again. The null checks cover the first start, before any
     * row has loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        total.setText("");
        if (adapter2 != null)    adapter2.clearData();
        if (adapter3 != null)    adapter3.clearData();
        doOperativeSelection();
    }

    /**
     * A branch that needs a message fills the single toast, which is shown once at the end;
     * branches that open a popup or another screen leave it null.
     */
    @Override
    public void onClick(View v) {
        Toast toast = null;
        switch (v.getId()) {
            case R.id.m4_button:
                // No stored phone is treated as not logged in, and a login prompt is shown
                // instead.
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
                } else {
                    // A non-empty name in the third row's adapter means a level has been picked;
                    // otherwise the user is asked to choose one.
                    if (adapter3 != null && !NullUtils.isEmpty(adapter3.getName())) {
                        // These are defaults. A name matching none of the three checked levels
                        // gets the default time and an empty condition text. The first two levels
                        // keep the default time, and only the third sets its own.
                        String time = "不限";
                        String condition = "";
                        if (adapter3.getName().equals("助理")) {
                            condition = "1、中专毕业满1年评技术员，技术员资格满2年评助理；\n" +
                                    "2、大专毕业满3年评助理；非全日制学历，工作年限满3年即可评助理；\n" +
                                    "3、本科毕业满1年评助理；非全日制学历，工作年限满1年即可评助理；\n" +
                                    "需要提供的资料：\n" +
                                    "1、学历证书扫描件；\n" +
                                    "2、身份证正反面扫描件；\n" +
                                    "3、人事档案（需递交到评审区人才交流中心）；\n" +
                                    "4、两寸红底电子版证件照；\n" +
                                    "5、填写评审表配合盖章；\n" +
                                    "6、一年以上连续不断的社保缴费记录；\n" +
                                    "7、工程业绩证明材料。\n";
                        } else if (adapter3.getName().equals("中级")) {
                            condition = "1、中专毕业取得助理工程师满6年；\n" +
                                    "2、专科毕业取得助理工程师满5年；\n" +
                                    "3、本科毕业取得助理工程师满4年；\n" +
                                    "4、硕士或双学位取得助理工程师满2年；\n" +
                                    "需要提供的资料：\n" +
                                    "1、学历证书扫描件；\n" +
                                    "2、身份证正反面扫描件；\n" +
                                    "3、人事档案（需递交到评审区人才交流中心）；\n" +
                                    "4、两寸红底电子版证件照；\n" +
                                    "5、填写评审表配合盖章；\n" +
                                    "6、一年以上连续不断的社保缴费记录；\n" +
                                    "7、工程业绩证明材料；\n" +
                                    "8、助理工程师红头文件、评审表。\n";
                        } else if (adapter3.getName().equals("高级")) {
                            time = "一年一次、每年10月左右开始，各个区域时间有区别";
                            condition = "1、大专 取得中级工程师满6年\n" +
                                    "2、本科 取得中级工程师满5年\n" +
                                    "3、硕士或双学位 取得中级工程师满4年\n" +
                                    "需要提供的资料：\n" +
                                    "1、学历证书扫描件\n" +
                                    "2、身份证正、反面扫描件\n" +
                                    "3、人事档案（递交到所评区域的人才交流中心）\n" +
                                    "4、两寸红底电子版证件照\n" +
                                    "5、填写评审表并配合盖章\n" +
                                    "6、一年以上连续不断的社保缴费记录\n" +
                                    "7、工程业绩正面材料\n" +
                                    "8、助工原件、红头文件、评审表\n" +
                                    "9、中级原件、红头文件、评审表\n" +
                                    "10、能反映本人专业技术水平、能力、业绩的证明材料原件和复印件\n";
                        }
                        // The title fills the notice_of_entry format with a fixed label. The empty
                        // price is passed because initPopNotice hides the price row anyway.
                        initPopNotice(v, String.format(getString(R.string.notice_of_entry), "职称评审"),
                                time, "", condition);
                    } else {
                        toast = Toast.makeText(v.getContext(), R.string.please_choice_level, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.right_ll2:
                if (PubFunction.isWeixinAvilible(v.getContext())) {
                    initPopwindow(v);
                } else {
                    toast = Toast.makeText(v.getContext(), "请先安装微信", Toast.LENGTH_SHORT);
                }
                break;
        }
        if (toast != null)    toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place if the base class's
        // onCreate looks up views.
        setContentView(R.layout.activity_modular4);
        super.onCreate(savedInstanceState);

        showBack();
    }

    /**
     * Loads the first row by posting number "4" to the category endpoint. On success it builds
     * adapter1 over the returned items and refreshes the picture. Tapping an item clears the third
     * row, shows that item's price and loads the second row for the item's number. A success flag
     * of false shows the backend's content message, while network errors, cancellations and
     * completion are only logged.
     */
    private void doOperativeSelection() {
        String url = "https://www.wiring-service.example/ElectricUtility/mainPage/category";
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader(url);
        params.addBodyParameter("number", "4");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    adapter1 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    // A span count of 1 with HORIZONTAL orientation lays the items out as one row
                    // that scrolls sideways.
                    recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView1.setAdapter(adapter1);
                    setImageView(entity);
                    adapter1.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int number) {
                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            // The third row belonged to the previous second-row pick, so it is
                            // emptied at once. The second row itself is replaced only when the new
                            // response arrives.
                            if (adapter3 != null) {
                                adapter3.clearData();
                            }
                            // position indexes the same list the adapter was built from, so the
                            // price matches the tapped item.
                            price.setText(entity.getData().getText().get(position).getPrice());
                            doProfessionalSelection(number);
                        }
                    });
                } else {
                    Toast.makeText(Modular4Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            // Failures only log, so every row keeps whatever it showed before.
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

    /**
     * Loads the second row for the given number, with the same shape as the first row. It also
     * writes the item count into total; for example, five returned items fill the
     * more_professional_total format with 5. Tapping an item loads the third row for that item's
     * number and shows its price.
     */
    private void doProfessionalSelection(int number) {
        String url = "https://www.wiring-service.example/ElectricUtility/mainPage/professional";
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader(url);
        params.addBodyParameter("number", String.valueOf(number));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    adapter2 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView2.setAdapter(adapter2);
                    setImageView(entity);
                    // The count is the size of the returned list, not of any filtered view of it.
                    total.setText(String.format(context.getString(R.string.more_professional_total), entity.getData().getText().size()));
                    adapter2.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int number) {
                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            doCourseSelection(number);
                            price.setText(entity.getData().getText().get(position).getPrice());
                        }
                    });
                } else {
                    Toast.makeText(Modular4Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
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

    /**
     * Loads the third row (levels) for the given number into adapter3. Tapping a level fetches its
     * price through doPrice. adapter3's name is what onClick and the submit button later read.
     */
    private void doCourseSelection(int number) {
        String url = "https://www.wiring-service.example/ElectricUtility/mainPage/course";
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader(url);
        params.addBodyParameter("number", String.valueOf(number));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    adapter3 = new ModularRecyclerAdapter(context, entity.getData().getText());
                    recyclerView3.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView3.setAdapter(adapter3);
                    setImageView(entity);
                    adapter3.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int position, int number) {
                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            doPrice(number);
                        }
                    });
                } else {
                    Toast.makeText(Modular4Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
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

    /**
     * Fetches the price for the picked level and shows the first returned item's price with a ¥
     * prefix. For example, a price of "3800" is shown as "¥3800". This is the text that submit
     * forwards to the order screen.
     */
    private void doPrice(int number) {
        String url = "https://www.wiring-service.example/ElectricUtility/mainPage/class1";
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader(url);
        params.addBodyParameter("number", String.valueOf(number));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                final ModularEntity entity = JSON.parseObject(result, ModularEntity.class);
                if (entity.isSuccess()) {
                    price.setText("¥" + entity.getData().getText().get(0).getPrice());
                } else {
                    Toast.makeText(Modular4Activity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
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

    /**
     * Called after every successful row load, so the image follows the latest response; an empty
     * photo leaves the previous picture in place.
     */
    private void setImageView(ModularEntity entity) {
        // the category's picture, when the backend names one
        if (NullUtils.isNotEmpty(entity.getData().getPhoto())) {
            Glide.with(this).load(entity.getData().getPhoto()).into(img);
        }
    }

    /**
     * Shows a full-screen, focusable share popup. Tapping the dimmed background or cancel
     * dismisses it. The two share options each open WxShareActivity, with isWx true for one target
     * and false for the other, and leave the popup open behind it.
     */
    private void initPopwindow(View view) {
        final View layout = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        // The true focusable flag lets the popup take key and touch focus, so back presses reach
        // it first.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout bg = (RelativeLayout) layout.findViewById(R.id.pop_share_bg);
        LinearLayout wx = (LinearLayout) layout.findViewById(R.id.pop_share_wx);
        LinearLayout pyq = (LinearLayout) layout.findViewById(R.id.pop_share_pyq);
        TextView cancel = (TextView) layout.findViewById(R.id.pop_share_cancel);

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Modular4Activity.this, WxShareActivity.class).putExtra("isWx", true));
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Modular4Activity.this, WxShareActivity.class).putExtra("isWx", false));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        // Outside touches dismiss the popup as well, in addition to the background and cancel
        // listeners.
        pop.setOutsideTouchable(true);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a full-screen notice with the given title, time and condition text and the price row
     * hidden. Tapping the outer layout dismisses it. Submit builds the order from the names picked
     * in rows 1, 2 and 3, in that order, plus the current price text.
     */
    private void initPopNotice(View v, String title, String time, String price, String condition) {
        final View popView = LayoutInflater.from(this).inflate(R.layout.pop_notice_of_entry, null);
        notice = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout rl = (RelativeLayout) popView.findViewById(R.id.notice_of_entry_rl);
        TextView titleT = (TextView) popView.findViewById(R.id.notice_of_entry_title);
        TextView timeT = (TextView) popView.findViewById(R.id.notice_of_entry_btime);
        LinearLayout priceLL = (LinearLayout) popView.findViewById(R.id.notice_of_entry_pll);
        TextView conditionT = (TextView) popView.findViewById(R.id.notice_of_entry_condition);

        // The price parameter is not shown, since this row is always hidden here.
        priceLL.setVisibility(View.GONE);
        titleT.setText(title);
        timeT.setText(time);
        conditionT.setText(condition);

        TextView submit = (TextView) popView.findViewById(R.id.notice_of_entry_submit);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list order is fixed: category name, professional name, level name. For
                // example, three picks give a three-element list in that order, which
                // OrderActivity receives under "list".
                ArrayList<String> list = new ArrayList<String>();
                list.add(adapter1.getName());
                list.add(adapter2.getName());
                list.add(adapter3.getName());

                Intent intent = new Intent(Modular4Activity.this, OrderActivity.class);
                intent.putExtra("list", list);
                // The qualified name points at the activity's price view; inside this method,
                // price alone would mean the String parameter.
                intent.putExtra("price", Modular4Activity.this.price.getText().toString());
                startActivity(intent);
                // The screen closes after handing off, so leaving the order screen does not return
                // here.
                finish();
            }
        });

        PubFunction.fitPopupWindowOverStatusBar(true, notice);
        notice.setTouchable(true);
        notice.setOutsideTouchable(true);
        notice.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
