/*
 * A home screen for one question category, named by the "title" extra. It shows local progress,
 * the saved score and remote statistics, and leads to the record, book, collection, practice and
 * mock-exam screens. initView binds the views and counts the category's questions in the local
 * greenDAO bank. onStart rebuilds the progress and score text from shared preferences, then calls
 * doqueryMyCourse. That request sets isOwn from whether the user owns the course, and when owned
 * it goes on to doQuestionMain to fill the question count and correct fields. onClick opens
 * DoTestActivity for practice and exam only once isOwn is true, and otherwise shows a popup that
 * leads to Modular2Activity.
 */
package com.selviro.electricalwiring.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.Modular2Activity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.BankCourseEntitiy;
import com.selviro.electricalwiring.bean.QuestionMainEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.greendao.BankDao;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 安全监督局二级页面
 */

public class SafetySupervisionBureauActivityHome extends BaseImmersiveActivity implements View.OnClickListener {


    private TextView count, correct, score, practice;
    private LinearLayout record, book, collection;
    /**
     * Number of local questions in the category. It is computed once in initView and serves as
     * both the ceiling and the denominator of the practice progress.
     */
    private int totalNum;
    private ImageView imgP, imgS;
    /**
     * Header title, and the key for the local bank query and the questionMain request.
     */
    private String category;
    private PopupWindow pop;
    private ProgressDialog dia = null;
    private LinearLayout order, customer;
    /**
     * Stays false until doqueryMyCourse returns a non-empty course list. A failed or pending
     * request leaves the last value in place.
     */
    private boolean isOwn = false;
    /**
     * Passed on unchanged to DoTestActivity for both practice and exam.
     */
    private String nextCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place for initView's findViewById
        // lookups.
        setContentView(R.layout.activity_safetysupervision);
        super.onCreate(savedInstanceState);
        showBack();

    }

    @Override
    public void initListener() {
        // The three rows and the two images share onClick. The two header buttons get their own
        // handlers.
        record.setOnClickListener(this);
        book.setOnClickListener(this);
        collection.setOnClickListener(this);
        imgP.setOnClickListener(this);
        imgS.setOnClickListener(this);
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PubFunction.setCustomer(SafetySupervisionBureauActivityHome.this.getImmActivity());
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SafetySupervisionBureauActivityHome.this, MyOrderActivity.class));
            }
        });
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        category = intent.getStringExtra("title");
        nextCategory = intent.getStringExtra("nextCategory");
        setHeadTitle(category);
        // showright1 and showright2 return the header buttons, which initListener wires to the
        // order list and customer service.
        order = showright1(R.mipmap.ic_order, getString(R.string.ording));
        customer = showright2(R.mipmap.ic_service, getString(R.string.customer));

        count = (TextView) findViewById(R.id.safety_super_vision_total_num);
        correct = (TextView) findViewById(R.id.safety_super_vision_correct);
        score = (TextView) findViewById(R.id.safety_super_vision_score);
        practice = (TextView) findViewById(R.id.safety_super_vision_practice);
        record = (LinearLayout) findViewById(R.id.safety_super_vision_record);
        book = (LinearLayout) findViewById(R.id.safety_super_vision_book);
        collection = (LinearLayout) findViewById(R.id.safety_super_vision_collection);
        imgP = (ImageView) findViewById(R.id.safety_super_vision_img_practice);
        imgS = (ImageView) findViewById(R.id.safety_super_vision_img_score);
        // 本地题库中该类别的题目总数
        BankDao bankDao = SelviRoApplication.getmDaoSession().getBankDao();
        // Only the size is kept, and it is not recounted while the activity stays alive.
        List list = bankDao.queryBuilder().where(BankDao.Properties.questionCategory.eq(category)).list();
        totalNum = list.size();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // record, book and collection open ZCSActivity with positions 1, 2 and 3, and only record
        // also passes isSafety.
        switch (view.getId()) {
            case R.id.safety_super_vision_record:
                intent = new Intent(this, ZCSActivity.class).
                        putExtra("position", 1).
                        putExtra("profession", category).
                        putExtra("isSafety", true);

                break;
            case R.id.safety_super_vision_book: //看书
                intent = new Intent(this, ZCSActivity.class).
                        putExtra("position", 2).
                        putExtra("profession", category);
                break;
            case R.id.safety_super_vision_collection: //收藏
                intent = new Intent(this, ZCSActivity.class).
                        putExtra("position", 3).
                        putExtra("profession", category);
                break;
            case R.id.safety_super_vision_img_practice://顺序练习
                // Practice needs an owned course. The dialog shown here is dismissed in onStart
                // when the user comes back.
                if (isOwn) {
                    dia = new ProgressDialog(SafetySupervisionBureauActivityHome.this);
                    dia.setMessage(getString(R.string.play_life_loading_bank));
                    dia.show();
                    // Sequential practice uses testType 1, is not a set test, starts at question 0
                    // and is flagged isSafetyBase.
                    intent = new Intent(this, DoTestActivity.class).
                            putExtra("isSafetyBase", true).
                            putExtra("currNum", 0).
                            putExtra("isSetTest", false).
                            putExtra("testType", 1)
                            .putExtra("profession", category)
                            .putExtra("nextCategory", nextCategory);
                } else {
                    // Returning here skips startActivity, because intent is never assigned on this
                    // path.
                    initNoAccountPopwindow(view);
                    return;
                }
                break;
            case R.id.safety_super_vision_img_score://模拟考试
                if (isOwn) {
                    dia = new ProgressDialog(SafetySupervisionBureauActivityHome.this);
                    dia.setMessage(getString(R.string.play_life_loading_simulation_bank));
                    dia.show();
                    // The mock exam uses testType 2 with isSetTest true and no isSafetyBase extra.
                    intent = new Intent(this, DoTestActivity.class).
                            putExtra("currNum", 0).
                            putExtra("isSetTest", true).
                            putExtra("testType", 2)
                            .putExtra("profession", category)
                            .putExtra("nextCategory", nextCategory);
                } else {
                    initNoAccountPopwindow(view);
                    return;
                }
                break;
            // Any other view returns before startActivity, because intent would be unassigned.
            default:
                return;
        }
        startActivity(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // currSafety holds the saved practice position as a decimal string, and acourse holds the
        // saved score.
        String curr = SpfHelper.getSpf("currSafety");
        String savedScore = SpfHelper.getSpf("acourse");
        if (NullUtils.isNotEmpty(curr)) {
            int currNum = Integer.valueOf(curr);
            // A stored position beyond the local total is clamped and written back. With totalNum
            // 100, a stored 120 becomes 100 and shows 100/100, while 30 shows 30/100.
            if (currNum > totalNum) {
                SpfHelper.setSpf("currSafety", totalNum + "");
                practice.setText(totalNum + "/" + totalNum);
            } else {
                practice.setText(currNum + "/" + totalNum);
            }
        } else {
            practice.setText("0/" + totalNum);
        }
        if (NullUtils.isNotEmpty(savedScore)) {
            score.setText(savedScore + "分");
        } else {
            score.setText("0分");
        }
        // The ownership check runs on every start, so isOwn is refreshed each time the screen
        // becomes visible. It uses the title extra, the same value as category.
        doqueryMyCourse(getIntent().getStringExtra("title"));
        // Closes the loading dialog from a practice or exam launch once this screen is visible
        // again.
        if (dia != null)
            dia.dismiss();
    }

    /**
     * 题库主页
     */
    private void doQuestionMain() {
        // Called only from doqueryMyCourse, after the user is found to own the course.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.exam-service.example/ElectricUtility/mainPage/questionMain");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        params.addBodyParameter("category", category);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("题库主页 onSuccess-->" + result);
                QuestionMainEntity mainEntity = JSON.parseObject(result, QuestionMainEntity.class);
                if (mainEntity.isSuccess()) {
                    count.setText(mainEntity.getData().getQuestionCount());
                    correct.setText(mainEntity.getData().getCorrect());
                    // The score is read again from preferences instead of from the response,
                    // matching what onStart shows.
                    String savedScore = SpfHelper.getSpf("acourse");

                    if (NullUtils.isNotEmpty(savedScore)) {
                        score.setText(savedScore + "分");
                    } else {
                        score.setText("0分");
                    }
                } else {
                    Toast.makeText(SafetySupervisionBureauActivityHome.this, mainEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shown when a user without the course taps practice or exam. It is centered on the window of
     * the tapped view.
     */
    private void initNoAccountPopwindow(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_default_jump, null);
        RelativeLayout popDefauletJump = (RelativeLayout) view.findViewById(R.id.pop_default_jump);
        Button popDefauletJumpBtn = (Button) view.findViewById(R.id.pop_default_jump_btn);
        // Full-screen and focusable through the fourth argument, so input goes to the popup while
        // it is shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Tapping the background only dismisses the popup. The button below dismisses it and opens
        // Modular2Activity.
        popDefauletJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        popDefauletJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                startActivity(new Intent(SafetySupervisionBureauActivityHome.this, Modular2Activity.class));
            }
        });
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dia != null)
            dia.dismiss();
    }

    private void doqueryMyCourse(String value) {
        // Uses plain RequestParams, not the RequestParamsSelviRoHeader used by the other requests
        // in this file.
        RequestParams params = new RequestParams("https://www.exam-service.example/ElectricUtility/mainPage/queryMyCourse");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("profession", value);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                LogUtil.e("Cancell" + "   " + arg0.toString());
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("Error" + "   " + arg0.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("  购买课程--->" + "Res" + "   " + arg0);
                BankCourseEntitiy entitiy = JSON.parseObject(arg0, BankCourseEntitiy.class);
                if (entitiy.isSuccess()) {
                    // Any non-empty list counts as owned; the entries themselves are not
                    // inspected.
                    if (entitiy.getData().size() > 0) {
                        isOwn = true;
                        doQuestionMain();
                    } else {
                        isOwn = false;
                    }
                } else {
                    Toast.makeText(SafetySupervisionBureauActivityHome.this, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
