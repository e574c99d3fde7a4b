/*
 * Shows the question-bank home screen for one profession category and unlocks its practice entries
 * according to what the user has bought. On every start it asks the server which courses the user
 * owns in that category. With exactly one course the practice tiles are restyled and the question
 * statistics load. With several courses a chooser dialog lists them, and the picked course plays
 * the same role. The fields entitiy, isOwn and courseCourse are written by the network callback or
 * the dialog and read by the click handler. Each tile then opens a follow-up screen with a numeric
 * position extra, or shows an upsell popup when nothing is owned.
 */
package com.selviro.electricalwiring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.BankCourseEntitiy;
import com.selviro.electricalwiring.bean.QuestionMainEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Listens for clicks on its own tiles, and later on the head title, all through one switch keyed
 * on view id.
 */
public class FirstClassQuestionBankActivity extends BaseImmersiveActivity implements View.OnClickListener {

    /**
     * Profession name taken from a string resource in initView. It is sent as "profession" and
     * "category" to the server and passed on as an extra, so initView must have run before onStart
     * or a null value is posted.
     */
    private String category;
    private LinearLayout errorBook;
    private TextView total;
    private TextView correct;
    private LinearLayout random;
    private LinearLayout daily;
    private LinearLayout mock;
    private LinearLayout year;
    private LinearLayout guessPro;
    private TextView randomText;
    private TextView dailyText;
    private TextView mlksText;
    private TextView mljtText;
    private ImageView randomImg;
    private ImageView dailyImg;
    private ImageView mlksImg;
    private ImageView mljtImg;
    private LinearLayout record, customer, order, coll;
    private PopupWindow pop;
    /**
     * Last successful-or-not response of queryMyCourse; initProDialog indexes into its data list,
     * so it must hold a parsed response before the chooser is built.
     */
    private BankCourseEntitiy entitiy;
    /**
     * Course key handed to SMMLKActivity; it stays null until a single course is returned or one
     * is picked in the chooser.
     */
    private String courseCourse;
    /**
     * Profession of the selected course; the chooser also shows it as the head title.
     */
    private String simuProfession;
    /**
     * Gates four of the five practice tiles; when false those tiles show the upsell popup instead
     * of navigating.
     */
    private boolean isOwn = false;
    // the profession chooser pops up by itself only once
    private boolean isClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_first_class_questionbank);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-queried on every start, so ownership is refreshed when the user returns from another
        // screen such as the purchase flow.
        doqueryMyCourse(category);
    }

    /**
     * Loads the total question count and the correct count for the category. It is called only
     * once a course has been settled, from the single-course branch or the chooser.
     */
    private void doQuestionMain() {
        // Uses the header-carrying request type, unlike doqueryMyCourse, and identifies the user
        // by stored phone number rather than user id.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.electricwiring.example/ElectricUtility/mainPage/questionMain");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        params.addBodyParameter("category", category);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                LogUtil.e(" onCancelled-->" + arg0.toString());
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e(" onError-->" + arg0.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("题库主页 onSuccess-->" + arg0);
                QuestionMainEntity questionMainEntity = JSON.parseObject(arg0, QuestionMainEntity.class);
                // On a failed response the server's own message text is shown as a toast, and the
                // counters keep their previous text.
                if (questionMainEntity.isSuccess()) {
                    total.setText(questionMainEntity.getData().getQuestionCount());
                    correct.setText(questionMainEntity.getData().getCorrect());
                } else {
                    Toast.makeText(FirstClassQuestionBankActivity.this, questionMainEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Position extras select the tab or mode in the target screen: record 1, error book 2 and
        // collection 3 go to ZCSActivity; random 1, daily 2, mock 3, year 4 and guess 5 go to
        // SMMLKActivity.
        switch (v.getId()) {
            case R.id.first_class_error_book:
                startActivity(new Intent(this, ZCSActivity.class).putExtra("position", 2).putExtra("profession", category));
                break;
            case R.id.first_class_collection:
                startActivity(new Intent(this, ZCSActivity.class).putExtra("position", 3).putExtra("profession", category));
                break;
            case R.id.first_class_record:
                startActivity(new Intent(this, ZCSActivity.class).putExtra("position", 1).putExtra("profession", category));
                break;
            case R.id.first_class_random:
                if(isOwn) {
                    startActivity(new Intent(this, SMMLKActivity.class).putExtra("position", 1).putExtra("courseCourse", courseCourse));
                } else {
                    initNoAccountPopwindow(v);
                }
                break;
            case R.id.first_class_daily:
                if(isOwn) {
                    startActivity(new Intent(this, SMMLKActivity.class).putExtra("position", 2).putExtra("courseCourse", courseCourse));
                } else {
                    initNoAccountPopwindow(v);
                }
                break;
            case R.id.first_class_mock:
                if(isOwn) {
                    startActivity(new Intent(this, SMMLKActivity.class).putExtra("position", 3).putExtra("courseCourse", courseCourse));
                } else {
                    initNoAccountPopwindow(v);
                }
                break;
            // The year tile is not gated by isOwn, so it can launch with a null courseCourse
            // before any course is chosen.
            case R.id.first_class_year:
                startActivity(new Intent(this, SMMLKActivity.class).putExtra("position", 4).putExtra("courseCourse", courseCourse));
                break;
            case R.id.first_class_guess_pro:
                if(isOwn) {
                    startActivity(new Intent(this, SMMLKActivity.class).putExtra("position", 5).putExtra("courseCourse", courseCourse));
                } else {
                    initNoAccountPopwindow(v);
                }
                break;
            // Reachable only after a chooser selection, because initListener never registers the
            // title; that registration happens inside initProDialog.
            case R.id.head_title:
                initProDialog();
                break;

        }
    }

    @Override
    public void initListener() {
        record.setOnClickListener(this);
        errorBook.setOnClickListener(this);
        coll.setOnClickListener(this);
        random.setOnClickListener(this);
        daily.setOnClickListener(this);
        mock.setOnClickListener(this);
        year.setOnClickListener(this);
        guessPro.setOnClickListener(this);
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstClassQuestionBankActivity.this, MyOrderActivity.class));
            }
        });
    }

    /**
     * Asks which courses the user owns for the given profession and decides the unlock state from
     * how many come back.
     */
    private void doqueryMyCourse(final String course) {
        RequestParams params = new RequestParams("https://www.electricwiring.example/ElectricUtility/mainPage/queryMyCourse");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("profession", course);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("  购买课程--->Res   " + result);
                entitiy = JSON.parseObject(result, BankCourseEntitiy.class);
                // Three outcomes by list size: 1 unlocks directly, more than 1 opens the chooser,
                // 0 clears isOwn. For example, two courses returned on the first start show the
                // chooser once; later starts skip it because isClick is already false.
                if (entitiy.isSuccess()) {
                    if (entitiy.getData().size() > 0) {
                        if(entitiy.getData().size() == 1) {
                            isOwn = true;
                            // In the single-course branch the head title keeps the category text
                            // and no title click listener is attached, so the chooser cannot be
                            // reopened from here.
                            courseCourse = entitiy.getData().get(0).getCourseCourse();
                            simuProfession = entitiy.getData().get(0).getCourseProfessional();
                            // Dark text and the active icon set mark the random, daily, mock and
                            // yati entries as available; the chooser's handler applies the same
                            // styling.
                            randomText.setTextColor(Color.parseColor("#333333"));
                            dailyText.setTextColor(Color.parseColor("#333333"));
                            mlksText.setTextColor(Color.parseColor("#333333"));
                            mljtText.setTextColor(Color.parseColor("#333333"));
                            randomImg.setImageResource(R.mipmap.ic_tiku_random);
                            dailyImg.setImageResource(R.mipmap.ic_tiku_daily);
                            mlksImg.setImageResource(R.mipmap.ic_tiku_imitate);
                            mljtImg.setImageResource(R.mipmap.ic_tiku_yati);
                            doQuestionMain();
                        } else {
                            // isClick is cleared before the dialog opens, so later onStart
                            // refreshes never pop the chooser on their own; it can then only be
                            // opened from the head title.
                            if(isClick) {
                                isClick = false;
                                initProDialog();
                            }
                        }
                    } else {
                        isOwn = false;
                    }
                } else {
                    // Server-side failure: the message is toasted and isOwn keeps whatever value
                    // it had.
                    Toast.makeText(FirstClassQuestionBankActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("Error   " + arg0.toString());
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                LogUtil.e("Cancell   " + arg0.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }

    /**
     * Builds a full-screen, focusable popup anchored at the tapped tile. Tapping the background
     * dismisses it, and the button dismisses it and opens Modular1Activity.
     */
    private void initNoAccountPopwindow(View v) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_default_jump, null);
        RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.pop_default_jump);
        Button btn = (Button) popView.findViewById(R.id.pop_default_jump_btn);
        // The fourth argument makes the popup focusable, so it takes key and touch input while
        // shown.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(FirstClassQuestionBankActivity.this, Modular1Activity.class));
            }
        });
        // Lets the popup extend over the status bar so the full-screen overlay also covers the top
        // strip.
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Lists the professions of every owned course in response order. The tapped index is used to
     * read the same entry back from entitiy, so the list and the data must stay aligned.
     */
    private void initProDialog() {
        AlertDialog.Builder proDialog = new AlertDialog.Builder(this);
        proDialog.setTitle("请选择专业");
        List<String> proList= new ArrayList<>();
        // Throws if entitiy is still null; callers reach this only after a parsed response, from
        // the multi-course branch or the title click.
        for (int i = 0; i < entitiy.getData().size(); i++) {
            proList.add(entitiy.getData().get(i).getCourseProfessional());
        }
        proDialog.setItems(proList.toArray(new String[proList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A choice unlocks the gated tiles regardless of the earlier ownership outcome and
                // switches both the course key and the title.
                isOwn = true;
                courseCourse = entitiy.getData().get(which).getCourseCourse();
                simuProfession = entitiy.getData().get(which).getCourseProfessional();
                setHeadTitle(simuProfession);
                randomText.setTextColor(Color.parseColor("#333333"));
                dailyText.setTextColor(Color.parseColor("#333333"));
                mlksText.setTextColor(Color.parseColor("#333333"));
                mljtText.setTextColor(Color.parseColor("#333333"));
                randomImg.setImageResource(R.mipmap.ic_tiku_random);
                dailyImg.setImageResource(R.mipmap.ic_tiku_daily);
                mlksImg.setImageResource(R.mipmap.ic_tiku_imitate);
                mljtImg.setImageResource(R.mipmap.ic_tiku_yati);
                // Registering the title here is what makes a later tap on the head title reopen
                // the chooser through onClick.
                getTitleView().setOnClickListener(FirstClassQuestionBankActivity.this);
                // Statistics are requested by category, not by the chosen course, so they reload
                // once per choice.
                doQuestionMain();
            }
        });
        proDialog.show();
    }

    @Override
    public void initView() {
        category = getString(R.string.first_class_constructor);
        setHeadTitle(category);
        record = (LinearLayout) findViewById(R.id.first_class_record);
        errorBook = (LinearLayout) findViewById(R.id.first_class_error_book);
        coll = (LinearLayout) findViewById(R.id.first_class_collection);
        random = (LinearLayout) findViewById(R.id.first_class_random);
        daily = (LinearLayout) findViewById(R.id.first_class_daily);
        mock = (LinearLayout) findViewById(R.id.first_class_mock);
        year = (LinearLayout) findViewById(R.id.first_class_year);
        guessPro = (LinearLayout) findViewById(R.id.first_class_guess_pro);
        total = (TextView) findViewById(R.id.first_class_total_num);
        correct = (TextView) findViewById(R.id.first_class_correct);
        randomText = (TextView) findViewById(R.id.first_class_random_text);
        dailyText = (TextView) findViewById(R.id.first_class_daily_text);
        mlksText = (TextView) findViewById(R.id.first_class_mlks_text);
        mljtText = (TextView) findViewById(R.id.first_class_mljt_text);
        randomImg = (ImageView) findViewById(R.id.first_class_random_img);
        dailyImg = (ImageView) findViewById(R.id.first_class_daily_img);
        mlksImg = (ImageView) findViewById(R.id.first_class_mlks_img);
        mljtImg = (ImageView) findViewById(R.id.first_class_mljt_img);
        // The header helpers return the containers for the right-side buttons, which initListener
        // then wires to the order screen and customer service.
        order = showright1(R.mipmap.ic_order, getString(R.string.ording));
        customer = showright2(R.mipmap.ic_service, getString(R.string.customer));
    }
}
