/*
 * Runs a first-launch intro of three pages that turns itself every five seconds and then hands off
 * to HomeActivity. A background loop on the shared executor posts message 1 to a main-thread
 * handler, and the handler picks the next page from currPage. Leaving after the last page or by
 * tapping the down button starts HomeActivity, stores "1" under "isfirstlogin" and finishes. When
 * that preference is already non-empty, the intro is skipped at once. The volatile flag is shared
 * by the loop, the handler, the button and onDestroy, and clearing it shuts the loop down.
 */
package com.selviro.electricalwiring.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.fragment.IndexFragment;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：IndexActivity
 */
public class IndexActivity extends BaseImmersiveActivity {

    private ViewPager viewPager;
    private DefaultFragmentAdapter adapter;
    private View one, two, three;
    private Intent home = null;
    private LinearLayout ll;
    private ImageView down;
    /**
     * Mirrors the selected page. It is written only by onPageSelected, so a manual swipe also
     * changes which page the next tick moves to.
     */
    private int currPage = 0;
    /**
     * True while the intro runs. It is cleared on every route to HomeActivity and when the screen
     * is destroyed, which ends the background loop and stops the handler from starting
     * HomeActivity twice.
     */
    private volatile boolean flag = true;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (currPage == 0) {
                        viewPager.setCurrentItem(1);
                    } else if (currPage == 1) {
                        viewPager.setCurrentItem(2);
                    } else {
                        // A tick queued just before the button was tapped would otherwise start
                        // HomeActivity a second time.
                        if (flag) {
                            startActivity(home);
                            flag = false;
                            // The stored "1" makes the next launch take the skip branch in
                            // onCreate.
                            SpfHelper.setSpf("isfirstlogin", "1");
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_index);
        super.onCreate(savedInstanceState);
        // The intent is built before the branch because the skip path, the handler and the button
        // all use it.
        home = new Intent(this, HomeActivity.class);
        if (NullUtils.isNotEmpty(SpfHelper.getSpf("isfirstlogin"))) {
            // With the flag cleared before the executor task runs, its while loop exits without
            // sleeping even once.
            flag = false;
            startActivity(home);
            finish();
        } else {
            initView();
        }
        // Ticks every five seconds for as long as flag holds. Because the loop only checks flag
        // after waking, it ends up to five seconds after the flag is cleared. An interrupt also
        // ends the loop.
        SelviRoApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    while (flag) {
                        Thread.sleep(5 * 1000);
                        // Checked again after the sleep, so clearing the flag during the wait
                        // sends no further tick.
                        if (flag) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The page order must match cases 0 to 2 in onPageSelected and the currPage steps in the
     * handler.
     */
    private List<Fragment> getFragmentList() {
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new IndexFragment(R.layout.fragment_index1));
        list.add(new IndexFragment(R.layout.fragment_index2));
        list.add(new IndexFragment(R.layout.fragment_index3));
        return list;
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_index_viewpager);
        one = findViewById(R.id.indexone);
        two = findViewById(R.id.indextwo);
        three = findViewById(R.id.indethree);
        ll = (LinearLayout) findViewById(R.id.index_view_ll);
        down = (ImageView) findViewById(R.id.index_down_btn);
        adapter = new DefaultFragmentAdapter(getSupportFragmentManager(),
                getFragmentList());
        viewPager.setAdapter(adapter);
        // A limit of 2 around any page keeps all three intro pages in memory.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On pages 0 and 1 the two indicators swap their dark and light colours, the dot
                // row shows and the down button hides. Page 2 swaps those two views, so the button
                // appears in place of the dots.
                switch (position) {
                    case 0:
                        currPage = 0;
                        down.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                        one.setBackgroundColor(Color.parseColor("#003793"));
                        two.setBackgroundColor(Color.parseColor("#6997cf"));
                        break;
                    case 1:
                        currPage = 1;
                        down.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                        one.setBackgroundColor(Color.parseColor("#6997cf"));
                        two.setBackgroundColor(Color.parseColor("#003793"));
                        break;
                    case 2:
                        currPage = 2;
                        ll.setVisibility(View.GONE);
                        down.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is cleared first so that neither the loop nor a pending tick starts
                // HomeActivity again.
                flag = false;
                startActivity(home);
                SpfHelper.setSpf("isfirstlogin", "1");
                finish();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        // Stops the loop when the screen goes away by any route, including the system closing it,
        // so no new ticks are posted to a finished activity.
        flag = false;
        super.onDestroy();
    }

}
