/*
 * Shows the user's course list below a three-slide banner, with header buttons for orders and
 * customer service. The banner is built once in onCreate from local images, and tapping a slide
 * opens a module screen chosen by the slide's position. The course list is fetched again in
 * onStart, so it reloads each time the screen becomes visible; the callback replaces the list
 * adapter and shows a placeholder image when no courses come back.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.activity.modular.Modular2Activity;
import com.selviro.electricalwiring.activity.modular.Modular3Activity;
import com.selviro.electricalwiring.adapter.MyLearningListAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.MyStudyEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.DefaultImageLoader;
import com.selviro.electricalwiring.utils.PubFunction;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyLearningActivity extends BaseImmersiveActivity implements View.OnClickListener, OnBannerListener {
    /**
     * Header views returned by showright1 and showright2, assigned in initView and given this
     * activity as listener in initListener.
     */
    private LinearLayout order, customer;
    private MyLearningListAdapter adapter;
    private ListView listView;
    private Banner banner;
    private ImageView img;

    private ArrayList<String> list_path;
    /**
     * Slide titles, one per image and in the same order.
     */
    private ArrayList<String> list_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_learning);
        super.onCreate(savedInstanceState);
        showBack();
        initBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        myStudy();
    }

    @Override
    public void initListener() {
        order.setOnClickListener(this);
        customer.setOnClickListener(this);
    }

    @Override
    public void initView() {
        banner = findViewById(R.id.my_learning_banner);
        order = showright1(R.mipmap.ic_order, getString(R.string.ording));
        customer = showright2(R.mipmap.ic_service, getString(R.string.customer));
        listView = findViewById(R.id.my_learning_list);
        img = findViewById(R.id.my_learning_img);
        setHeadTitle(getString(R.string.my_study));
    }

    @Override
    public void onClick(View view) {
        // right_ll1 opens MyOrderActivity and right_ll2 opens customer service; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.right_ll1:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.right_ll2:
                PubFunction.setCustomer(getImmActivity());
                break;
        }
    }

    private void initBanner() {
        //轮播图
        list_path = new ArrayList<String>();
        list_title = new ArrayList<String>();
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247341744&di=c9729b3ec89628b6f8f5d4e4ba6baee3&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Fback_pic%2F04%2F63%2F94%2F7458734e0d04732.jpg");
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247375743&di=650e07859dbccda536d057df771efe13&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0101e055445b6e0000019ae9568fcf.jpg%401280w_1l_2o_100sh.jpg");
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247424817&di=4bd4518424a8cbf761bd63c8c3b33bbc&imgtype=0&src=http%3A%2F%2Fs16.sinaimg.cn%2Fmw690%2F005VHNJYzy76RWj0Jxtff%26690");

        // Local drawable resources shown by the banner in slide order; OnBannerClick maps
        // positions 0 to 2 onto them.
        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.mipmap.img_my_study1);
        imageList.add(R.mipmap.img_my_study2);
        imageList.add(R.mipmap.img_my_study3);


        // Three titles to match the three images.
        list_title.add("title1");
        list_title.add("tiele2");
        list_title.add("tiele3");


        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new DefaultImageLoader(true));
        //设置图片集合
        banner.setImages(imageList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(list_title);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                //banner设置方法全部调用完毕时最后调用
                .setOnBannerListener(this)
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent;
        // Slides map out of name order: 0 opens Modular1Activity, 1 opens Modular3Activity, 2
        // opens Modular2Activity; any other position opens nothing.
        switch (position) {
            case 0:
                intent = new Intent(this, Modular1Activity.class);
                break;
            case 1:
                intent = new Intent(this, Modular3Activity.class);
                break;
            case 2:
                intent = new Intent(this, Modular2Activity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    private void myStudy() {
        // A GET with userId as a query parameter, unlike the POST requests on the promotion
        // screen.
        RequestParams params = new RequestParams("https://api.service.example/ElectricUtility/my/myStudy");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("  已购买课程--->Res   " + result);
                MyStudyEntity entity = JSON.parseObject(result, MyStudyEntity.class);
                if (entity.isSuccess()) {
                    // img is visible only when data is empty, so zero courses shows it and three
                    // hides it; the adapter below is still rebuilt with the empty list.
                    img.setVisibility(entity.getData().size() == 0 ? View.VISIBLE : View.GONE);
                    // A new adapter per response, so each onStart refresh replaces the previous
                    // rows.
                    adapter = new MyLearningListAdapter(MyLearningActivity.this, entity.getData());
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(MyLearningActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures are only logged, leaving the previous list and img state in
                // place.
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
}
