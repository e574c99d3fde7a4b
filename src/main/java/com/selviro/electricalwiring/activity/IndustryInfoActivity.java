/*
 * Shows an industry news screen with five category sections, each previewing items fetched from a
 * server and linking to a full list and to item detail screens. initView binds the views and reads
 * the stored member grade. onStart then fires one GET per category through doQueryIndustry, whose
 * callbacks build a NewsAdapter for the matching list and wire item clicks to a detail screen.
 * Categories 4 and 5 are fetched and opened only for grades "5" and "6"; for other grades their
 * sections are hidden or dimmed, and tapping their header shows a members-only toast. Every header
 * or "more" tap opens IndustryInfoMoreActivity with a position equal to the category number and
 * closes this screen.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.NewsAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.NewsIndustryMsgEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.DefaultImageLoader;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.ScrollHighListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Serves as the single click listener for all header and "more" views, dispatching on view id in
 * onClick; OnBannerListener receives taps from the banner set up by initBanner.
 */
public class IndustryInfoActivity extends BaseImmersiveActivity implements View.OnClickListener, OnBannerListener {
    /**
     * more1 to more5 are the per-section "more" links; text4 and text5 are the titles of the two
     * restricted sections, greyed out for grades other than "5" and "6".
     */
    private TextView more1, more2, more3, more4, more5, text4, text5;
    /**
     * One list per category, numbered to match the category string sent to the server; each list
     * is filled only when its own request succeeds.
     */
    private ScrollHighListView listView1, listView2, listView3, listView4, listView5;
    /**
     * Replaced on every successful response; item click listeners read ids through these fields,
     * so a click resolves against the adapter most recently assigned.
     */
    private NewsAdapter adapter1, adapter2, adapter3, adapter4, adapter5;
    /**
     * m1 to m5 are section headers that open the full list; mg4 and mz5 wrap the restricted
     * sections 4 and 5 and are hidden for other grades.
     */
    private LinearLayout m1, m2, m3, m4, m5, mg4, mz5;
    private Banner banner;
    /**
     * Image addresses and titles for the banner, filled in initBanner at matching indexes so title
     * i belongs to image i.
     */
    private ArrayList<String> list_path, list_title;
    /**
     * Member grade from stored preferences; only "5" and "6" unlock categories 4 and 5, both in
     * onStart and in onClick.
     */
    private String grade;
    private ImageView img4, img5;
    private View view5;

    /**
     * 初始化布局
     */
    @Override
    public void initView() {
        // onStart and onClick call grade.equals, so this value must be read here, before either
        // runs, and must not be null by then.
        grade = SpfHelper.getSpf("memberGrade");

        listView1 = (ScrollHighListView) findViewById(R.id.industry_information_list1);
        listView2 = (ScrollHighListView) findViewById(R.id.industry_information_list2);
        listView3 = (ScrollHighListView) findViewById(R.id.industry_information_list3);
        listView4 = (ScrollHighListView) findViewById(R.id.industry_information_list4);
        listView5 = (ScrollHighListView) findViewById(R.id.industry_information_list5);

        m1 = (LinearLayout) findViewById(R.id.industry_information_modular1);
        m2 = (LinearLayout) findViewById(R.id.industry_information_modular2);
        m3 = (LinearLayout) findViewById(R.id.industry_information_modular3);
        m4 = (LinearLayout) findViewById(R.id.industry_information_modular4);
        m5 = (LinearLayout) findViewById(R.id.industry_information_modular5);

        mg4 = (LinearLayout) findViewById(R.id.industry_information_g4_ll);
        mz5 = (LinearLayout) findViewById(R.id.industry_information_z5_ll);

        more1 = (TextView) findViewById(R.id.industry_info_more1);
        more2 = (TextView) findViewById(R.id.industry_info_more2);
        more3 = (TextView) findViewById(R.id.industry_info_more3);
        more4 = (TextView) findViewById(R.id.industry_info_more4);
        more5 = (TextView) findViewById(R.id.industry_info_more5);

        text4 = (TextView) findViewById(R.id.industry_information_text4);
        text5 = (TextView) findViewById(R.id.industry_information_text5);

        img4 = (ImageView) findViewById(R.id.industry_information_img4);
        img5 = (ImageView) findViewById(R.id.industry_information_img5);

        view5 = findViewById(R.id.industry_information_view5);

        // The title and the right-hand customer-service button come from the base activity;
        // tapping the button hands this activity to PubFunction.setCustomer.
        setHeadTitle(getString(R.string.industry_information));
        showright1(R.mipmap.ic_service, getString(R.string.customer))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PubFunction.setCustomer(getImmActivity());
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups the base class triggers
        // from there find the inflated views.
        setContentView(R.layout.activity_industry_information);
        super.onCreate(savedInstanceState);
        showBack();
    }

    /**
     * 在主线程里面运行
     */
    @Override
    protected void onStart() {
        // Runs on every start, not only on creation, so the open categories are requested again
        // each time the screen returns to view and their adapters are rebuilt from the new data.
        super.onStart();
        doQueryIndustry("1");
        doQueryIndustry("2");
        doQueryIndustry("3");
        // Grades "5" and "6" get all five sections; the "more" links for 4 and 5 get their
        // listener only here, so for other grades those links do nothing while headers m4 and m5
        // still respond with a toast.
        if (grade.equals("5") || grade.equals("6")) {
            doQueryIndustry("4");
            doQueryIndustry("5");
            more4.setOnClickListener(this);
            more5.setOnClickListener(this);
        } else {
            // Locked state: the two list wrappers and view5 are removed from the layout, and the
            // titles and icons switch to a disabled look; no request is sent for categories 4 and
            // 5.
            mg4.setVisibility(View.GONE);
            mz5.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            text4.setTextColor(Color.parseColor("#B2AFB6"));
            text5.setTextColor(Color.parseColor("#B2AFB6"));
            img4.setImageResource(R.mipmap.ic_news_zhaobiao_disabled);
            img5.setImageResource(R.mipmap.ic_news_zhengce_disabled);
        }

    }

    @Override
    public void initListener() {
        // Headers m4 and m5 are registered for every grade because onClick checks the grade
        // itself; more4 and more5 are left to onStart.
        m1.setOnClickListener(this);
        m2.setOnClickListener(this);
        m3.setOnClickListener(this);
        m4.setOnClickListener(this);
        m5.setOnClickListener(this);
        more1.setOnClickListener(this);
        more2.setOnClickListener(this);
        more3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each navigation branch starts IndustryInfoMoreActivity with position equal to the
        // category number and then finishes, so going back from the full list does not return to
        // this screen.
        switch (v.getId()) {
            case R.id.industry_info_more1:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_info_more2:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_info_more3:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 3);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_info_more4:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 4);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_info_more5:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 5);
                startActivity(intent);
                finish();
                break;

            // Headers 1 to 3 lead to the same places as their "more" links, with positions 1 to 3.
            case R.id.industry_information_modular1:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_information_modular2:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_information_modular3:
                intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 3);
                startActivity(intent);
                finish();
                break;
            case R.id.industry_information_modular4:
                // The grade is checked again here because m4 is clickable for every grade; for
                // example grade "3" gets the members-only toast instead of navigation.
                if (grade.equals("5") || grade.equals("6")) {
                    intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 4);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(v.getContext(), "仅对企业VIP和企业尊享会员开放", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.industry_information_modular5:
                // Same grade gate as header 4, opening position 5 only for grades "5" and "6".
                if (grade.equals("5") || grade.equals("6")) {
                    intent = new Intent(this, IndustryInfoMoreActivity.class).putExtra("position", 5);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(v.getContext(), "仅对企业VIP和企业尊享会员开放", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 获取 电力、教育、建筑、工程、政策 列表数据
     *
     * @param category
     */
    private void doQueryIndustry(String category) {
        // Every call asks for page 1 with size 4, so each section previews at most the first four
        // items of its category.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/mainPage/queryIndustry");
        params.addQueryStringParameter("category", category);  //  1-电力,2-教育,3-建筑,4-工程,5-政策
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("size", "4");
        // The switch only decides which list, adapter and detail screen the response feeds; a
        // category outside "1" to "5" matches no case, so no request is sent.
        switch (category) {
            case "1":
                // Cancellation and errors are only logged: the list keeps whatever adapter it had,
                // or stays empty on first load, and the user sees no message.
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException e) {
                        LogUtil.e("Cancell   " + e.toString());
                    }

                    @Override
                    public void onError(Throwable e, boolean b) {
                        LogUtil.e("Error   " + e.toString());
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.e("Finish" );
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("电力--->" + result);
                        // The body is parsed into NewsIndustryMsgEntity; isSuccess chooses between
                        // showing the data and toasting the server's content message.
                        NewsIndustryMsgEntity entity = JSON.parseObject(result, NewsIndustryMsgEntity.class);
                        if (entity.isSuccess()) {
                            // A new adapter replaces any earlier one each time onStart repeats the
                            // request.
                            adapter1 = new NewsAdapter(IndustryInfoActivity.this, entity.getData());
                            listView1.setAdapter(adapter1);
                            listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The detail screen receives the item id looked up by list
                                    // position, plus the category string telling it which section
                                    // the item came from.
                                    startActivity(new Intent(IndustryInfoActivity.this, IndustryInfoDetailActivity.class)
                                            .putExtra("id", adapter1.getID(position))
                                            .putExtra("category", "1"));
                                }
                            });
                        } else {
                            // The toast uses the application context rather than the activity, so
                            // it can still be shown if this screen has already finished when the
                            // response arrives.
                            Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case "2":
                // Same handling as category 1, feeding listView2 and adapter2 and opening the
                // shared detail screen with category "2".
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException e) {
                        LogUtil.e("Cancell   " + e.toString());
                    }

                    @Override
                    public void onError(Throwable e, boolean b) {
                        LogUtil.e("Error   " + e.toString());
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.e("Finish" );
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("教育--->" + result);
                        NewsIndustryMsgEntity entity = JSON.parseObject(result, NewsIndustryMsgEntity.class);
                        if (entity.isSuccess()) {
                            adapter2 = new NewsAdapter(IndustryInfoActivity.this, entity.getData());
                            listView2.setAdapter(adapter2);
                            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    startActivity(new Intent(IndustryInfoActivity.this, IndustryInfoDetailActivity.class)
                                            .putExtra("id", adapter2.getID(position))
                                            .putExtra("category", "2"));
                                }
                            });
                        } else {
                            Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case "3":
                // Same handling as category 1, feeding listView3 and adapter3 with category "3".
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException e) {
                        LogUtil.e("Cancell   " + e.toString());
                    }

                    @Override
                    public void onError(Throwable e, boolean b) {
                        LogUtil.e("Error   " + e.toString());
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.e("Finish" );
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("建筑--->" + result);
                        NewsIndustryMsgEntity entity = JSON.parseObject(result, NewsIndustryMsgEntity.class);
                        if (entity.isSuccess()) {
                            adapter3 = new NewsAdapter(IndustryInfoActivity.this, entity.getData());
                            listView3.setAdapter(adapter3);
                            listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    startActivity(new Intent(IndustryInfoActivity.this, IndustryInfoDetailActivity.class)
                                            .putExtra("id", adapter3.getID(position))
                                            .putExtra("category", "3"));
                                }
                            });
                        } else {
                            Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case "4":
                // Only reached when onStart found grade "5" or "6"; otherwise listView4 never gets
                // an adapter.
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException e) {
                        LogUtil.e("Cancell   " + e.toString());
                    }

                    @Override
                    public void onError(Throwable e, boolean b) {
                        LogUtil.e("Error   " + e.toString());
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.e("Finish" );
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("工程--->" + result);
                        NewsIndustryMsgEntity entity = JSON.parseObject(result, NewsIndustryMsgEntity.class);
                        if (entity.isSuccess()) {
                            adapter4 = new NewsAdapter(IndustryInfoActivity.this, entity.getData());
                            listView4.setAdapter(adapter4);
                            listView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Category 4 items open TenderingDetailActivity instead of
                                    // IndustryInfoDetailActivity, still passing the id and the
                                    // category.
                                    startActivity(new Intent(IndustryInfoActivity.this, TenderingDetailActivity.class)
                                            .putExtra("id", adapter4.getID(position))
                                            .putExtra("category", "4"));
                                }
                            });
                        } else {
                            Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case "5":
                // Like category 4, this request is sent only for grades "5" and "6".
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(CancelledException e) {
                        LogUtil.e("Cancell   " + e.toString());
                    }

                    @Override
                    public void onError(Throwable e, boolean b) {
                        LogUtil.e("Error   " + e.toString());
                    }

                    @Override
                    public void onFinished() {
                        LogUtil.e("Finish" );
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("政策--->" + result);
                        NewsIndustryMsgEntity entity = JSON.parseObject(result, NewsIndustryMsgEntity.class);
                        if (entity.isSuccess()) {
                            adapter5 = new NewsAdapter(IndustryInfoActivity.this, entity.getData());
                            listView5.setAdapter(adapter5);
                            listView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Category 5 items go to the shared detail screen with an
                                    // extra isPolicy flag set to true.
                                    startActivity(new Intent(IndustryInfoActivity.this, IndustryInfoDetailActivity.class)
                                            .putExtra("id", adapter5.getID(position))
                                            .putExtra("category","5")
                                            .putExtra("isPolicy", true));
                                }
                            });
                        } else {
                            Toast.makeText(SelviRoApplication.getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Banner taps arrive here with the index of the tapped slide and are ignored.
     */
    @Override
    public void OnBannerClick(int position) {
    }

    /**
     * Fills three image addresses and three titles in the same order, then configures the banner's
     * style, image loader, images, zoom-out slide animation, titles, a 3000 ms delay between
     * automatic slides and its indicator gravity, registers this activity as click listener and
     * starts it last, once every setting is applied.
     */
    private void initBanner() {
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247341744&di=c9729b3ec89628b6f8f5d4e4ba6baee3&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Fback_pic%2F04%2F63%2F94%2F7458734e0d04732.jpg");
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247375743&di=650e07859dbccda536d057df771efe13&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0101e055445b6e0000019ae9568fcf.jpg%401280w_1l_2o_100sh.jpg");
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247424817&di=4bd4518424a8cbf761bd63c8c3b33bbc&imgtype=0&src=http%3A%2F%2Fs16.sinaimg.cn%2Fmw690%2F005VHNJYzy76RWj0Jxtff%26690");
        // Titles are paired with images by index, so both lists must keep the same length and
        // order.
        list_title.add("title1");
        list_title.add("tiele2");
        list_title.add("tiele3");
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new DefaultImageLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                .setOnBannerListener(this)
                .start();
    }
}
