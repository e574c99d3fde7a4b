/*
 * Shows the user's question-and-answer screen: a one-picture banner at the top and two lists, one
 * of questions still urgently needing answers and one of questions already solved, each filled
 * from its own GET request. initView binds the views that initBanner, initListener and both
 * request methods use, so it has to run before them. onCreate sets the layout and starts the
 * banner once. onStart re-requests both lists every time the screen becomes visible, and one
 * onClick handles both the call button and the publish button.
 */
package com.selviro.electricalwiring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.MyNeedAnswerListAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.DefaultImageLoader;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.ScrollHighListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @Des:我的问答：1-设置页面所有的组件，实现所有的监听
 */
public class MyQuestionsAndAnswersActivity extends BaseImmersiveActivity implements View.OnClickListener, OnBannerListener {
    /**
     * Holds this activity so the anonymous network and item-click callbacks can pass it as a
     * Context without qualifying this.
     */
    private Activity activity;
    private Banner banner;//图片轮播控件
    private List<String> list_path;
    private List<String> list_title;
    private ScrollHighListView needsList;// 急需
    private MyNeedAnswerListAdapter needsAdapter;//急需
    private ScrollHighListView solvedList;//已解决
    private MyNeedAnswerListAdapter solvedAdapter;//已解决
    /**
     * page and size are never changed in this class, so every request for either list asks for
     * page 1 with up to 40 entries.
     */
    private int page = 1;
    private int size = 40;
    /**
     * img1 and img2 are the empty-state pictures for the urgent and the solved list; each response
     * shows its picture only when the returned data list has zero entries, and hides it otherwise.
     */
    private ImageView img1;//为空时图片
    private ImageView img2;
    private LinearLayout call;//呼叫
    private LinearLayout release;//发布

    /**
     * Configures and starts the banner; banner is assigned only in initView, so initView must have
     * run before this is called.
     */
    private void initBanner() {
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();
        list_path.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000" +
                "&sec=1553247341744&di=c9729b3ec89628b6f8f5d4e4ba6baee3&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Fback_pic%2F04%2F63%2F94%2F7458734e0d04732.jpg");
        list_path.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553247375743&di=650e07859dbccda536d057df771efe13" +
                "&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0101e055445b6e0000019ae9568fcf.jpg%401280w_1l_2o_100sh.jpg");
        list_title.add("title1");
        // The banner is fed from images, which holds one local drawable, paired with the single
        // title in list_title, so it cycles over one picture.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.img_wenda);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new DefaultImageLoader(true));
        //设置轮播的资源
        banner.setImages(images);
        //设置轮播动画效果
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置图片标题
        banner.setBannerTitles(list_title);
        //设置轮播间隔时间
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置
        banner.setIndicatorGravity(6)
                .setOnBannerListener(this)//设置点击事件
                .start();

    }

    /**
     * @Des: 1-跳转逻辑 2-请求获取急需解决集合
     */
    private void initDoUrgent() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/questionAnswer/answerUrgentNeed");
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        params.addQueryStringParameter("userPhone", SpfHelper.getPhone());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("急需--->" + s);
                // The body is parsed into the shared list bean; only isSuccess decides between
                // filling the list and toasting the server's content message.
                final UrgentAndResolvedEntitiy entitiy = JSON.parseObject(s, UrgentAndResolvedEntitiy.class);
                if (entitiy.isSuccess()) {//成功
                    img1.setVisibility(entitiy.getData().size() == 0 ? View.VISIBLE : View.GONE);
                    // A new adapter replaces the previous one on every response, so repeated
                    // onStart requests never append to an older list.
                    needsAdapter = new MyNeedAnswerListAdapter(entitiy.getData(), activity);
                    needsList.setAdapter(needsAdapter);
                    needsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listView的item点击事件
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(activity, MyNeedsAndAnswersDetailsActivity.class);
                            // The question id is looked up through the adapter by row position and
                            // handed to the detail screen as the questionId extra.
                            intent.putExtra("questionId", needsAdapter.getID(position));
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(activity, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors and cancellations are only logged; the list keeps whatever it
                // showed before and the user sees no message.
                LogUtil.e("Error   " + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogUtil.e("Cancell   " + e.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * 返回轮播图的title position
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * @Des: 1-跳转逻辑 2-请求获取已经解决的集合
     */
    public void initDoSolved() {
        // Mirrors initDoUrgent against the solved endpoint, filling solvedList and toggling img2
        // instead.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/questionAnswer/answerSolve");
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("size", "" + size);
        params.addQueryStringParameter("userPhone", SpfHelper.getPhone());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("已解决--->" + s);
                final UrgentAndResolvedEntitiy entitiy = JSON.parseObject(s, UrgentAndResolvedEntitiy.class);
                if (entitiy.isSuccess()) {//成功
                    img2.setVisibility(entitiy.getData().size() == 0 ? View.VISIBLE : View.GONE);
                    solvedAdapter = new MyNeedAnswerListAdapter(entitiy.getData(), activity);
                    solvedList.setAdapter(solvedAdapter);
                    solvedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//listView的item点击事件
                            Intent intent = new Intent(activity, MyNeedsAndAnswersDetailsActivity.class);
                            // Unlike the urgent list, the id here comes straight from the parsed
                            // data captured by the callback, which is the same list the adapter
                            // was built from, so positions line up.
                            intent.putExtra("questionId", entitiy.getData().get(position).getId());
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(activity, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("Error   " + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogUtil.e("Cancell   " + e.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void initListener() {
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        call.setOnClickListener(this);//呼叫
        release.setOnClickListener(this);//发布
    }

    @Override
    public void initView() {
        // Every view used by the banner, the requests and the listeners is bound here; each field
        // stays null until this runs.
        activity = this;
        //查找控件
        banner = findViewById(R.id.my_questions_answer_banner);
        needsList = findViewById(R.id.my_needs_list);//急需
        solvedList = findViewById(R.id.my_solved_list);//已解决
        call = findViewById(R.id.my_questions_answer_call_ll);//呼叫
        release = findViewById(R.id.my_questions_answer_release);//发布
        img1 = findViewById(R.id.my_needs_img1);//为空时图片
        img2 = findViewById(R.id.my_needs_img2);
    }

    /**
     * @param v 我的回答中监听点击事件（点击一： 电话，点击二：提问）
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_questions_answer_call_ll:
                // Hands the customer call to the shared helper, passing the activity supplied by
                // the base class.
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.my_questions_answer_release:
                // Public members get a not-enough-grade toast and never reach the question form;
                // the return ends the handler just as the break would.
                if (SpfHelper.isPublicMember()) {//公众会员
                    Toast.makeText(this, R.string.not_enough_grade, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(v.getContext(), InitiateQuestionsActivity.class);//跳转到发起问答
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_questions_answers);
        super.onCreate(savedInstanceState);
        showBack();
        setHeadTitle(getResources().getString(R.string.question_and_answer));
        initBanner();// banner

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting here rather than in onCreate reloads both lists each time the activity
        // returns to the foreground, for example after a detail page or the question form closes.
        initDoUrgent();   //急需
        initDoSolved();    //已解决

    }

}
