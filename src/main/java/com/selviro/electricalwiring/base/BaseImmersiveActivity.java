/*
 * Abstract activity base that sets up the status bar according to the Android version, then calls
 * the subclass hooks initView and initListener from onCreate. Subclasses then fill a shared header
 * through the helpers: setHeadTitle for the title, showBack to reveal a back area that finishes
 * the activity, and showright1 to showright3 for the three slots whose ids start with right_. Each
 * helper looks its views up by id on every call and caches them in fields. The getters later
 * expose those fields and return null until the matching helper has run.
 */
package com.selviro.electricalwiring.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.UIStatusbar;

public abstract class BaseImmersiveActivity extends AppCompatActivity {

    /**
     * Called from onCreate after initView, so listeners can be attached to views that initView has
     * already set up.
     */
    public abstract void initListener();

    /**
     * Called from onCreate after the status bar setup, at a point where getImmActivity already
     * returns this activity.
     */
    public abstract void initView();
    /**
     * Header bar container, looked up again on each setBarColor call.
     */
    private LinearLayout imll;
    private LinearLayout ll1, ll2, ll3;
    /**
     * These stay null until showright1, showright2 or showright3 runs, so getImg1 to getImg3
     * return null before then.
     */
    private ImageView img1 = null, img2 = null, img3 = null;
    private TextView text1, text2, text3;
    private TextView headTitle;
    private RelativeLayout goback;
    private Activity activity;
    private ImageView back = null;
    private TextView backText;
    /**
     * Returns true only for a fixed set of device codenames, compared ignoring case. Two of them,
     * V4 and m1metal, also need a matching Build.MANUFACTURER, so a V4 device from another maker
     * gives false. Each call also logs the codename and the result.
     */
    protected boolean isStrangePhone() {
        boolean result = false;
        if ("mx5".equalsIgnoreCase(Build.DEVICE) || "Redmi Note2".equalsIgnoreCase(Build.DEVICE) || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE) || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER))) {
            result = true;
        }
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + result);
        return result;
    }

    public Activity getImmActivity() {
        return activity;
    }

    public TextView getTitleView() {
        return headTitle;
    }

    public ImageView getImg1() {
        return img1;
    }

    public ImageView getImg2() {
        return img2;
    }

    public ImageView getImg3() {
        return img3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK_INT above LOLLIPOP_MR1 means API 23 or later. There, content is laid out under the
        // status bar, its icons are drawn dark, and the bar itself is made transparent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 to 22 path: after calling UIStatusbar.setOSStatusbaer, the spacer
            // immersive_ll21 is set to 160 pixels, but only if findViewById finds it. Below API 19
            // the else branch sets that same spacer to 70 pixels.
            UIStatusbar.setOSStatusbaer(this);
            LinearLayout l = (LinearLayout) findViewById(R.id.immersive_ll21);
            if (l != null) {
                l.getLayoutParams().height = 160;
            }
        } else {
            ((LinearLayout) findViewById(R.id.immersive_ll21)).getLayoutParams().height = 70;
        }
        // Assigned before initView and initListener so that subclass code in those hooks can
        // already call getImmActivity.
        activity = this;
        initView();
        initListener();
    }

    /**
     * colorId is a color resource id, resolved through getResources().getColor before it is
     * applied as the header background.
     */
    public void setBarColor(int colorId) {
        imll = (LinearLayout) findViewById(R.id.immersive_ll);
        imll.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * 设置标题
     */
    public void setHeadTitle(String title) {
        // Looked up again on every call and stored so getTitleView returns it. When
        // NullUtils.isNotEmpty rejects the title, the current text stays.
        headTitle = (TextView) findViewById(R.id.head_title);
        if (headTitle != null && NullUtils.isNotEmpty(title)) {
            headTitle.setText(title);
        }
    }

    /**
     * 设置标题
     */
    public void setHeadTitle(String title, int color) {
        // color is a color resource id; the text color is applied even when the title itself is
        // skipped by the NullUtils.isNotEmpty check.
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setTextColor(getResources().getColor(color));
        if (headTitle != null && NullUtils.isNotEmpty(title)) {
            headTitle.setText(title);
        }
    }

    /**
     * 显示返回键
     */
    public void showBack() {
        // Reveals the back area; tapping it only finishes this activity, with whatever result has
        // been set.
        goback = (RelativeLayout) findViewById(R.id.back_layout);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * color is a resource id for the back label's text, and resId is a drawable for the back icon.
     */
    public void showBack(int color, int resId) {
        // Works like showBack() but first recolours the back label and swaps the back icon before
        // revealing the area.
        goback = (RelativeLayout) findViewById(R.id.back_layout);
        back = (ImageView) findViewById(R.id.btn_img);
         backText = (TextView) findViewById(R.id.back_text);
        backText.setTextColor(getResources().getColor(color));
        back.setImageResource(resId);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    /**
     * 显示返回键,带参数的
     */
    public void showBack(Intent intent) {
        // The result code 102 and the intent are set here at once, not in the click handler. Any
        // later finish, including one from the system back key, therefore delivers them to the
        // caller of startActivityForResult.
        setResult(102, intent);
        goback = (RelativeLayout) findViewById(R.id.back_layout);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the first slot. An img of 0 keeps the drawable already in the layout, the text is
     * always set, and the slot is made visible. The container is returned so the caller can, for
     * example, attach a click listener.
     */
    public LinearLayout showright1(int img, String text) {
        ll1 = (LinearLayout) findViewById(R.id.right_ll1);
        img1 = (ImageView) findViewById(R.id.right_img1);
        text1 = (TextView) findViewById(R.id.right_text1);

        if (img != 0) {
            img1.setImageResource(img);
        }

        text1.setText(text);

        ll1.setVisibility(View.VISIBLE);

        return ll1;
    }

    /**
     * Same as the two-argument form, with color as a color resource id for the label text.
     */
    public LinearLayout showright1(int img, String text, int color) {
        ll1 = (LinearLayout) findViewById(R.id.right_ll1);
        img1 = (ImageView) findViewById(R.id.right_img1);
        text1 = (TextView) findViewById(R.id.right_text1);
        text1.setTextColor(getResources().getColor(color));
        if (img != 0) {
            img1.setImageResource(img);
        }

        text1.setText(text);

        ll1.setVisibility(View.VISIBLE);

        return ll1;
    }

    /**
     * Second slot, with the same rules as showright1: an img of 0 keeps the layout's drawable.
     */
    public LinearLayout showright2(int img, String text) {
        ll2 = (LinearLayout) findViewById(R.id.right_ll2);
        img2 = (ImageView) findViewById(R.id.right_img2);
        text2 = (TextView) findViewById(R.id.right_text2);

        if (img != 0) {
            img2.setImageResource(img);
        }

        text2.setText(text);

        ll2.setVisibility(View.VISIBLE);

        return ll2;
    }

    public LinearLayout showright2(int img, String text, int color) {
        ll2 = (LinearLayout) findViewById(R.id.right_ll2);
        img2 = (ImageView) findViewById(R.id.right_img2);
        text2 = (TextView) findViewById(R.id.right_text2);
        text2.setTextColor(getResources().getColor(color));
        if (img != 0) {
            img2.setImageResource(img);
        }

        text2.setText(text);

        ll2.setVisibility(View.VISIBLE);

        return ll2;
    }

    /**
     * Third slot, with the same rules as showright1.
     */
    public LinearLayout showright3(int img, String text) {
        ll3 = (LinearLayout) findViewById(R.id.right_ll3);
        img3 = (ImageView) findViewById(R.id.right_img3);
        text3 = (TextView) findViewById(R.id.right_text3);

        if (img != 0) {
            img3.setImageResource(img);
        }

        text3.setText(text);

        ll3.setVisibility(View.VISIBLE);

        return ll3;
    }

    public LinearLayout showright3(int img, String text, int color) {
        ll3 = (LinearLayout) findViewById(R.id.right_ll3);
        img3 = (ImageView) findViewById(R.id.right_img3);
        text3 = (TextView) findViewById(R.id.right_text3);
        text3.setTextColor(getResources().getColor(color));
        if (img != 0) {
            img3.setImageResource(img);
        }

        text3.setText(text);

        ll3.setVisibility(View.VISIBLE);

        return ll3;
    }

}
