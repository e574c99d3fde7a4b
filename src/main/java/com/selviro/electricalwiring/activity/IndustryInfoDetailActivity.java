/*
 * Shows one industry article fetched by the id and category passed in the intent, plus a policy
 * section when the isPolicy extra is true, and lets the user add the article to or remove it from
 * their collection. onStart sends two requests that are not ordered against each other.
 * doGetIndustry sets the header fields directly and hands the HTML to worker threads, which
 * download inline images and post the finished text back through handler. doCheckCollect sets the
 * collect icon. The notCollected flag and collectId are shared by the check, save and cancel
 * requests and by the click listener, which picks save or cancel from notCollected.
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

public class IndustryInfoDetailActivity extends BaseImmersiveActivity {

    private TextView content;
    private TextView title;
    private TextView source;
    private TextView time;
    private TextView policyText;
    /**
     * Parsed article response; it stays null until doGetIndustry succeeds, and the collect click
     * listener checks it before saving.
     */
    private IndustryDetailEntity entitiy;
    private String id;
    private String category;
    private boolean isPolicy;
    private LinearLayout policyll;
    private ImageView collectionImg;
    /**
     * Decides whether a tap saves or cancels; only successful server replies change it, never the
     * tap itself.
     */
    private boolean notCollected = true;
    private LinearLayout collect;
    /**
     * Collection record id used by doCancelCollect; it starts as the intent extra and is replaced
     * by the id returned from the check or save request.
     */
    private String collectId;

    @Override
    public void initView() {
        // notCollected still holds its initial true here, so the default icon shows until
        // doCheckCollect answers.
        collect = showright2(notCollected ? R.mipmap.ic_collect_default : R.mipmap.ic_collect_selected, getResources().getString(R.string.collect));
        policyll = (LinearLayout) findViewById(R.id.industry_info_detail_policy_ll);
        policyText = (TextView) findViewById(R.id.industry_info_detail_policy_text);
        time = (TextView) findViewById(R.id.industry_info_detail_time);
        title = (TextView) findViewById(R.id.industry_info_detail_title);
        source = (TextView) findViewById(R.id.industry_info_detail_source);
        content = (TextView) findViewById(R.id.industry_info_detail_content);
        id = getIntent().getStringExtra("id");
        category = getIntent().getStringExtra("category");
        collectId = getIntent().getStringExtra("collectId");
        // isPolicy controls both whether the policy section is visible and whether setArticle
        // renders the policy text.
        isPolicy = getIntent().getBooleanExtra("isPolicy", false);
        if (isPolicy)
            policyll.setVisibility(View.VISIBLE);
        collectionImg = getImg2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first because findViewById in initView returns null until a content
        // view exists.
        setContentView(R.layout.activity_industry_info_detail);
        super.onCreate(savedInstanceState);
        showBack();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads the article and reads the
        // collection state again.
        doGetIndustry();
        doCheckCollect();
    }

    private void doGetIndustry() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.power-service.example/ElectricUtility/mainPage/getIndustry");
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("category", category);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            // A false success flag shows the server's content message and leaves the fields empty,
            // while network errors are only logged.
            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("res--->" + arg0);
                entitiy = JSON.parseObject(arg0, IndustryDetailEntity.class);
                if (entitiy.isSuccess()) {
                    setArticle();
                } else {
                    Toast.makeText(SelviRoApplication.getContext(), entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setArticle() {
        // The body and policy HTML are built on background threads and appear later; the plain
        // text fields below are set at once.
        bindData(entitiy.getData().getIndustryContent());
        if (isPolicy)
            bindPolicy(entitiy.getData().getPolicyInterpretation());
        title.setText(entitiy.getData().getIndustryTitle());
        source.setText("信息来源:" + entitiy.getData().getInformationSource());
        // The creation date is reformatted to year-month-day and prefixed with the label.
        time.setText("发布时间" + DateUtils.getWantDate(entitiy.getData().getCreateDate(), "yyyy-MM-dd"));
    }

    /**
     * Last image fetched by either image getter; the content and policy threads both write it, and
     * each getter returns the value it has just assigned.
     */
    private Drawable drawable = null;

    /**
     * Builds styled text on a new thread because Html.fromHtml calls the image getter
     * synchronously for each img tag, and each call does a blocking download; the result goes to
     * handler with what = 1, so only the main thread touches the TextView.
     */
    private void bindData(final String str) {
        new Thread(new Runnable() {
            Message msg = Message.obtain();

            @Override
            public void run() {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {

                        drawable = getImageFromNetwork(source);
                        if (drawable != null) { // 获取屏幕宽度，并作为图片的宽度
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(
                                    metrics);
                            int width = metrics.widthPixels;
                            int drawWidth = drawable.getIntrinsicWidth();
                            int drawHeight = drawable.getIntrinsicHeight();
                            // Scales the image to 100 pixels narrower than the screen and keeps
                            // its aspect ratio: on a 1080-pixel screen a 490 x 245 image gets mult
                            // = 980 / 490 = 2.0 and bounds of 980 x 490. A non-positive intrinsic
                            // width keeps a scale of 1.
                            float mult = drawWidth > 0 ? (float) (width - 100) / drawWidth : 1;
                            drawable.setBounds(0, 0, (int) (drawWidth * mult),
                                    (int) (drawHeight * mult));
                        } else if (drawable == null) {
                            return null;
                        }

                        return drawable;
                    }
                };
                Spanned span = Html.fromHtml(str, imgGetter, null);
                msg.what = 1;
                msg.obj = span;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Same conversion as bindData for the policy interpretation HTML, but tagged what = 2 so
     * handler puts the result in policyText.
     */
    private void bindPolicy(final String str) {
        new Thread(new Runnable() {
            Message msg = Message.obtain();

            @Override
            public void run() {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {

                        drawable = getImageFromNetwork(source);
                        if (drawable != null) { // 获取屏幕宽度，并作为图片的宽度
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(
                                    metrics);
                            int width = metrics.widthPixels;
                            int drawWidth = drawable.getIntrinsicWidth();
                            int drawHeight = drawable.getIntrinsicHeight();
                            // Same scaling as in bindData: screen width minus 100, divided by the
                            // image's intrinsic width.
                            float mult = drawWidth > 0 ? (float) (width - 100) / drawWidth : 1;
                            drawable.setBounds(0, 0, (int) (drawWidth * mult),
                                    (int) (drawHeight * mult));
                        } else if (drawable == null) {
                            return null;
                        }

                        return drawable;
                    }
                };
                Spanned span = Html.fromHtml(str, imgGetter, null);
                msg.what = 2;
                msg.obj = span;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Downloads url over a blocking HttpURLConnection and decodes the bytes into a Drawable, so it
     * must run off the main thread. Any exception, such as a malformed url or a network failure,
     * is printed and yields null, which the image getters return unchanged.
     */
    public Drawable getImageFromNetwork(String url) {
        Drawable drawable = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return drawable;
    }

    /**
     * The activity is constructed on the main thread, so this handler runs there and may update
     * views; what = 1 targets the article body and what = 2 the policy text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                content.setText((CharSequence) msg.obj);
            }
            if (msg.what == 2) {
                policyText.setText((CharSequence) msg.obj);
            }
        }
    };

    private void doSaveCollect() {
        // Adds the article to the user's collection under type "2" and sends its title and today's
        // date; entitiy must already hold data, and the click listener checks this.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.power-service.example/ElectricUtility/my/saveCollect");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        params.addQueryStringParameter("collectType", "2");
        params.addQueryStringParameter("collectId", id);
        params.addQueryStringParameter("collectTitle", entitiy.getData().getIndustryTitle());
        params.addQueryStringParameter("collectTime", DateUtils.getCurrentTime("yyyy-MM-dd"));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("收藏--->" + arg0);
                CollectionEntity bean = JSON.parseObject(arg0, CollectionEntity.class);
                if (bean.isSuccess()) {
                    // Success flips the flag so the next tap cancels; the click listener already
                    // switched the icon before the request went out.
                    notCollected = false;
                    Toast.makeText(IndustryInfoDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IndustryInfoDetailActivity.this, bean.getContent(), Toast.LENGTH_SHORT).show();

                }
                // When data is present, the returned record id is kept for a later
                // doCancelCollect.
                if (bean.getData() != null) collectId = bean.getData().getId();
            }
        });
    }

    /**
     * 判断是否已经收藏
     */
    private void doCheckCollect() {
        // The article id is sent as questionId, together with the current user and category "2".
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.power-service.example/ElectricUtility/my/checkCollect");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        params.addQueryStringParameter("questionId", id);
        params.addQueryStringParameter("category", "2");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("收藏状态-->" + arg0);
                // This local parse result shadows the article field of the same name, and that
                // field is not touched here.
                CollectionEntity entitiy = JSON.parseObject(arg0, CollectionEntity.class);
                if (entitiy.isSuccess()) {
                    // A data value equal to "0" gives the default icon and notCollected true; any
                    // other value gives the selected icon and notCollected false.
                    if (entitiy.getData().equals("0")) {
                        collectionImg.setImageResource(R.mipmap.ic_collect_default);
                        notCollected = true;
                    } else {
                        collectionImg.setImageResource(R.mipmap.ic_collect_selected);
                        notCollected = false;
                    }
                    collectId = entitiy.getData().getId();

                } else {
                    Toast.makeText(IndustryInfoDetailActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void doCancelCollect() {
        // Identifies the record only by collectId; on success notCollected goes back to true so
        // the next tap saves again.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.power-service.example/ElectricUtility/my/cancelCollect");
        params.addQueryStringParameter("collectId", collectId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("取消收藏--->" + arg0);
                BaseSelviRoEntity entity = JSON.parseObject(arg0, BaseSelviRoEntity.class);
                if (entity.isSuccess()) {
                    notCollected = true;
                    Toast.makeText(IndustryInfoDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IndustryInfoDetailActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initListener() {
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the icon at once, before the server replies.
                if (notCollected) {
                    // doSaveCollect reads the title from entitiy, so taps made before the article
                    // loads do nothing.
                    if (entitiy == null || entitiy.getData() == null) return; // 文章还没有加载
                    showright2(R.mipmap.ic_collect_selected, getString(R.string.collect));
                    doSaveCollect();

                } else {
                    showright2(R.mipmap.ic_collect_default, getString(R.string.collect));
                    doCancelCollect();
                }

            }
        });
    }
}
