/*
 * Shows one tender notice and lets the user bookmark it. Each onStart fires two independent HTTP
 * requests: one fetches the notice into entitiy and fills the labelled TextViews, the other asks
 * whether the current user has bookmarked it and sets notCollected, collectId and the header icon.
 * The bookmark button reads notCollected to choose between a save and a cancel request, and those
 * callbacks update the same two fields. The HTML body is rendered on a worker thread, because its
 * images are downloaded while parsing, and the result is handed back to the UI through handler.
 */
package com.selviro.electricalwiring.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CollectionEntity;
import com.selviro.electricalwiring.bean.IndustryDetailEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 招标详情
 */
public class TenderingDetailActivity extends BaseImmersiveActivity {

    private ImageView collectionImg;
    private TextView industryTitle, informationSource, createDate, tenderCode, indestryCode, engineeringUnit, engineeringCategory,
            engineeringAddress, beginTime, endTime, areas, contact, contactNumber, contactEmail, content;
    private LinearLayout collect;
    private String id, category;
    /**
     * Null until the detail request succeeds; the click handler and doSaveCollect both read the
     * title from it, so saving is blocked until it has loaded.
     */
    private IndustryDetailEntity entitiy;
    /**
     * Holds the image most recently fetched by the worker thread's ImageGetter; each img tag
     * overwrites it.
     */
    private Drawable drawable = null;
    /**
     * Server-side bookmark id, set from the check or save response and sent by doCancelCollect.
     */
    private String collectId;
    /**
     * Starts true so the button first shows the unselected icon; afterwards it changes only inside
     * check, save or cancel response callbacks.
     */
    private boolean notCollected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is installed before super.onCreate, so any view lookups that the base
        // onCreate triggers find this layout's views.
        super.setContentView(R.layout.activity_tendering_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        // showright2 is used both here and in the click handler to swap the header icon; the
        // layout it returns is the clickable bookmark button.
        collect = showright2(notCollected ? R.mipmap.ic_collect_default : R.mipmap.ic_collect_selected, getResources().getString(R.string.collect));

        // The same id identifies the notice in the detail request and is sent as questionId and
        // collectId in the bookmark requests.
        id = getIntent().getStringExtra("id");
        category = getIntent().getStringExtra("category");

        industryTitle = findViewById(R.id.tendering_info_title);
        informationSource = findViewById(R.id.tendering_info_source);
        createDate = findViewById(R.id.tendering_info_time);
        tenderCode = findViewById(R.id.tendering_info_tender_code);
        indestryCode = findViewById(R.id.tendering_info_indestry_code);
        engineeringUnit = findViewById(R.id.tendering_info_engineering_unit);
        engineeringCategory = findViewById(R.id.tendering_info_engineering_category);
        engineeringAddress = findViewById(R.id.tendering_info_engineering_address);
        beginTime = findViewById(R.id.tendering_info_begin_time);
        endTime = findViewById(R.id.tendering_info_end_time);
        areas = findViewById(R.id.tendering_info_areas);
        contact = findViewById(R.id.tendering_info_contact);
        contactNumber = findViewById(R.id.tendering_info_contact_number);
        contactEmail = findViewById(R.id.tendering_info_contact_email);
        content = findViewById(R.id.tendering_info_detail_content);

        // getImg2 gives the header icon that doCheckCollect sets directly from the server's
        // answer.
        collectionImg = getImg2();
    }

    @Override
    public void initListener() {
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notCollected) {
                    if (entitiy == null || entitiy.getData() == null) return; // 详情还没有加载
                    // The icon is switched immediately; notCollected itself changes only when the
                    // save response reports success.
                    showright2(R.mipmap.ic_collect_selected, getString(R.string.collect));
                    doSaveCollect();
                } else {
                    // Cancelling sends collectId, which has to have been set earlier by a check or
                    // save response.
                    showright2(R.mipmap.ic_collect_default, getString(R.string.collect));
                    doCancelCollect();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both requests run on every onStart, so returning to the screen refreshes the detail and
        // the bookmark state; their responses may arrive in either order.
        doGetIndustry();
        doCheckCollect();
    }

    // 1.检查详情页收藏的状态(用于控制显示哪张图片)
    private void doCheckCollect() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://app.server.example/ElectricUtility/my/checkCollect");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        params.addQueryStringParameter("questionId", id);
        // Category 2 is fixed here and sent as collectType in doSaveCollect, so both requests
        // refer to the same kind of bookmark.
        params.addQueryStringParameter("category", "2");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                LogUtil.e("收藏状态-->" + res);
                CollectionEntity collectionEntity = JSON.parseObject(res, CollectionEntity.class);
                if (collectionEntity.isSuccess()) {
                    if (collectionEntity.getData().equals("0")) {
                        collectionImg.setImageResource(R.mipmap.ic_collect_default); // 否
                        notCollected = true;
                    } else {
                        collectionImg.setImageResource(R.mipmap.ic_collect_selected); // 是
                        notCollected = false;
                    }
                    // collectId is taken from the response data whichever branch ran, so a later
                    // cancel has an id to send.
                    collectId = collectionEntity.getData().getId();
                } else {
                    Toast.makeText(TenderingDetailActivity.this, collectionEntity.getContent(), Toast.LENGTH_SHORT).show();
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

    // 2.获得资讯详情
    private void doGetIndustry() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://app.server.example/ElectricUtility/mainPage/getIndustry");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("category", category);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                LogUtil.e("res--->" + res);
                // The parsed response is kept in the field rather than a local because the click
                // handler and doSaveCollect read it later.
                entitiy = JSON.parseObject(res, IndustryDetailEntity.class);
                if (entitiy.isSuccess()) {
                    setArticle();
                } else {
                    Toast.makeText(SelviRoApplication.getContext(), entitiy.getContent(), Toast.LENGTH_SHORT).show();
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

    // 收藏
    private void doSaveCollect() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://app.server.example/ElectricUtility/my/saveCollect");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        params.addQueryStringParameter("collectType", "2");
        // The notice id is sent as collectId here; the bookmark id the server returns replaces the
        // collectId field below.
        params.addQueryStringParameter("collectId", id);
        params.addQueryStringParameter("collectTitle", entitiy.getData().getIndustryTitle());
        // The bookmark time is sent as today's date in yyyy-MM-dd form, with no time of day.
        params.addQueryStringParameter("collectTime", DateUtils.getCurrentTime("yyyy-MM-dd"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                LogUtil.e("收藏--->" + res);
                CollectionEntity collectionEntity = JSON.parseObject(res, CollectionEntity.class);
                String info;
                if (collectionEntity.isSuccess()) {
                    // Only a successful save marks the notice as collected; on failure the
                    // server's message is shown instead.
                    notCollected = false;
                    info = "收藏成功";
                } else {
                    info = collectionEntity.getContent();
                }
                Toast.makeText(TenderingDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                // The null check lets a response without data leave the previous collectId
                // unchanged.
                if (collectionEntity.getData() != null) collectId = collectionEntity.getData().getId();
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

    // 取消收藏
    private void doCancelCollect() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://app.server.example/ElectricUtility/my/cancelCollect");
        // Only the bookmark id is sent; it is still null if no check or save response has set it
        // yet.
        params.addQueryStringParameter("collectId", collectId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                LogUtil.e("取消收藏--->" + res);
                BaseSelviRoEntity entity = JSON.parseObject(res, BaseSelviRoEntity.class);
                Toast toast;
                if (entity.isSuccess()) {
                    // Success puts the button back into save mode for the next click.
                    notCollected = true;
                    toast = Toast.makeText(TenderingDetailActivity.this, "取消成功", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(TenderingDetailActivity.this, entity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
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

    private void setArticle() {
        // 设置富文本
        bindData(entitiy.getData().getContent());

        industryTitle.setText(entitiy.getData().getIndustryTitle());
        informationSource.setText("信息来源:" + entitiy.getData().getInformationSource());
        // The server date is reformatted to yyyy-MM-dd through DateUtils before it is shown.
        createDate.setText("发布时间:" + DateUtils.getWantDate(entitiy.getData().getCreateDate(), "yyyy-MM-dd"));
        tenderCode.setText("招标编码:" + entitiy.getData().getTenderCode());
        indestryCode.setText("工程编码:" + entitiy.getData().getIndestryCode());
        engineeringUnit.setText("招标单位:" + entitiy.getData().getEngineeringUnit());
        engineeringCategory.setText("工程类型:" + entitiy.getData().getEngineeringCategory());
        engineeringAddress.setText("施工地址:" + entitiy.getData().getEngineeringAddress());
        beginTime.setText("开始时间:" + entitiy.getData().getBeginTime());
        endTime.setText("截至时间:" + entitiy.getData().getEndTime());
        areas.setText("行政区域:" + entitiy.getData().getAreas());
        contact.setText("联系人:" + entitiy.getData().getContact());
        contactNumber.setText("联系电话:" + entitiy.getData().getContactNumber());
        contactEmail.setText("联系邮箱:" + entitiy.getData().getContactEmail());
    }

    /**
     * 显示富文本
     */
    private void bindData(final String htmlStr) {
        // A worker thread is needed because Html.fromHtml calls the ImageGetter synchronously, and
        // the getter downloads each image over the network, which Android forbids on the main
        // thread.
        new Thread(new Runnable() {
            // The Message is obtained when the Runnable is created and is sent once, after parsing
            // ends.
            Message msg = Message.obtain();

            @Override
            public void run() {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {

                        drawable = getImageFromNetwork(source);
                        if (drawable != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int width = dm.widthPixels;
                            // 调整图片大小
                            int drawableWidth = drawable.getIntrinsicWidth();
                            int drawableHeight = drawable.getIntrinsicHeight();
                            // Images are scaled to the screen width minus 100 pixels, keeping
                            // their aspect ratio: on a 1080-pixel screen a 490×300 image gets mul
                            // = 980/490 = 2 and bounds 980×600. A non-positive intrinsic width
                            // leaves the factor at 1.
                            float mul = drawableWidth > 0 ? (float) (width - 100) / drawableWidth : 1;
                            drawable.setBounds(0, 0, (int) (mul * drawableWidth), (int) (mul * drawableHeight));
                        } else if (drawable == null) {
                            // A failed download yields null, which is passed back to Html.fromHtml
                            // for that img tag.
                            return null;
                        }
                        return drawable;
                    }
                };
                Spanned spanned = Html.fromHtml(htmlStr, imgGetter, null);
                // what = 1 is the only code that handleMessage acts on.
                msg.what = 1;
                msg.obj = spanned;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                content.setText((CharSequence) msg.obj);
            }
        }
    };

    // 通过Url得到图片
    public Drawable getImageFromNetwork(String imageUrl) {
        try {
            // Any failure in connecting, reading or decoding is caught below and turned into null,
            // which the ImageGetter treats as no image.
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // createFromStream reads and decodes the whole body before the stream is closed.
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
