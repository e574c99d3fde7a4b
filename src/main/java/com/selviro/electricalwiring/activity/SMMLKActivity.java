/*
 * Shows a list of question sets for one of five exam modes, picked by the integer "position"
 * Intent extra that arrives with "courseCourse" and "simuProfession". initView reads the extras,
 * finds the ListView and sets the header title. onCreate then calls doDatainitList, which switches
 * on position to pick a loader. Mode 1 builds its rows from the local greenDAO question bank.
 * Modes 2 to 5 request rows from the exam service and turn each returned string list into an
 * SMMLKEntityText. Every loader ends by wrapping its rows in a new SMMLKListAdapter, which also
 * receives position and this activity, and setting it on the list.
 */
package com.selviro.electricalwiring.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.SMMLKListAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ListStringListEntity;
import com.selviro.electricalwiring.bean.SMMLKEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.greendao.BankDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SMMLKActivity extends BaseImmersiveActivity {
    /**
     * Mode selector from the Intent. It is -1 when the extra is absent and 0 before initView runs.
     * Only 1 to 5 choose a title and a loader.
     */
    private int position;
    private ListView listView;
    private SMMLKListAdapter adapter;
    /**
     * Loading dialog created by showDia. It stays null until then, which is why onStart and
     * onDestroy check it before dismissing.
     */
    private ProgressDialog dia = null;
    /**
     * Comma-separated course list. Random mode splits it locally, and modes 2, 3 and 5 send it to
     * the service as it is.
     */
    private String courseCourse; //课程
    private String simuProfession;

    /**
     * Each call builds a new dialog and overwrites dia, so only the most recent one can still be
     * dismissed through dissmissDia or the lifecycle hooks.
     */
    public void showDia() {
        dia = new ProgressDialog(this);
        dia.setMessage(getString(R.string.play_life_loading_simulation_bank));
        dia.show();
    }

    /**
     * Expects showDia to have run first, since dia is null until then.
     */
    public void dissmissDia() {
        dia.dismiss();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // The -1 default means an Intent without this extra matches no case below, so the title
        // stays unset and no loader runs.
        position = intent.getIntExtra("position", -1);
        courseCourse = intent.getStringExtra("courseCourse");
        simuProfession = intent.getStringExtra("simuProfession");
        listView = (ListView) findViewById(R.id.smmlk_listview);
        switch (position) {
            case 1: //随机出题
                setHeadTitle(getString(R.string.random_questions));
                break;
            case 2: //天天练
                setHeadTitle(getString(R.string.daily_practice));
                // Daily practice also shows the current date in the header, formatted as eight
                // digits of year, month and day.
                showright1(0, DateUtils.getCurrentTime("yyyyMMdd"));
                break;
            case 3: //模拟考试
                setHeadTitle(getString(R.string.mock_exam));
                break;
            case 4: //历年真题
                setHeadTitle(getString(R.string.years_of_truth));
                break;
            case 5: //模拟精题
                setHeadTitle(getString(R.string.simulation_exercises));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place for any view lookup
        // made from then on, including initView's findViewById.
        setContentView(R.layout.activity_smmlk);
        super.onCreate(savedInstanceState);
        showBack();
        // doDatainitList relies on position, which only initView assigns. With the field's default
        // of 0, no case matches and nothing loads.
        doDatainitList();
    }


    /**
     * Values outside 1 to 5 fall through without loading, so the list is left without an adapter.
     */
    private void doDatainitList() {
        switch (position) {
            case 1: //随机出题
                doRandomQuestions();
                break;
            case 2: //天天练
                doDayPractice();
                break;
            case 3: //模拟考试
                doMockExam();
                break;
            case 4: //历年真题
                doYearsTruth();
                break;
            case 5: //模拟精题
                doMockTest();
                break;
        }

    }

    /**
     * 模拟精题
     */
    private void doMockTest() {
        // Posts userId and courseCourse. Each entry in the response's data is a list of strings,
        // read by index as title, total, person and a finish flag.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.exam-service.example/ElectricUtility/mainPage/simulationQuestion");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("courseCourse", courseCourse);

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
                LogUtil.e("模拟精题 onSuccess-->" + result);
                // Each row is read up to index 3, so every row must hold at least four strings.
                ListStringListEntity entity = JSON.parseObject(result, ListStringListEntity.class);
                if (entity.isSuccess()) {
                    List<SMMLKEntity.SMMLKEntityText> data = new ArrayList<SMMLKEntity.SMMLKEntityText>();
                    for (int i = 0; i < entity.getData().size(); i++) {
                        SMMLKEntity.SMMLKEntityText text = new SMMLKEntity.SMMLKEntityText();
                        text.setTitle(entity.getData().get(i).get(0));
                        text.setTotal(entity.getData().get(i).get(1));
                        text.setPerson(entity.getData().get(i).get(2));
                        // Only the exact string "0" means unfinished, and any other value marks
                        // the row finished. For example, ["Unit 1","50","120","0"] becomes title
                        // Unit 1, total 50, person 120, not finished.
                        if (entity.getData().get(i).get(3).equals("0")) {
                            text.setFinish(false);
                        } else {
                            text.setFinish(true);
                        }
                        data.add(text);
                    }
                    // A new adapter replaces any earlier one. The activity is passed twice, giving
                    // the adapter both a Context and a reference back to this screen.
                    adapter = new SMMLKListAdapter(SMMLKActivity.this, data, position, SMMLKActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    // When the service reports failure, the message from the response is shown in
                    // a toast and the list keeps whatever it showed before.
                    Toast.makeText(SMMLKActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 随机出题
     */
    private void doRandomQuestions() {
        // Random mode needs no network. It builds one row per course from the local bank.
        List<SMMLKEntity.SMMLKEntityText> data = new ArrayList<SMMLKEntity.SMMLKEntityText>();
        // courseCourse must be non-null here. For "A,B" the loop produces two rows, titled A and
        // B.
        String[] courses = courseCourse.split(",");
        for (String course : courses) {
            SMMLKEntity.SMMLKEntityText text = new SMMLKEntity.SMMLKEntityText();
            BankDao bankDao = SelviRoApplication.getmDaoSession().getBankDao();
            // The row keeps only the number of matching questions, so the random ordering does not
            // change the total shown.
            List bankList = bankDao.queryBuilder().orderRaw("RANDOM()").where(BankDao.Properties.questionCategory.eq(course)).list();
            text.setTitle(course);
            text.setTotal(bankList.size() + "");
            // Person is set empty and finish keeps its default, because the local bank supplies
            // neither value.
            text.setPerson("");
            data.add(text);
        }
        adapter = new SMMLKListAdapter(SMMLKActivity.this, data, position, SMMLKActivity.this);
        listView.setAdapter(adapter);

    }


    /**
     * 历年真题
     */
    private void doYearsTruth() {
        // Unlike the other remote modes, this one sends a fixed profession string instead of
        // courseCourse. Rows are still read in title, total, person, flag order.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.exam-service.example/ElectricUtility/mainPage/allQuestions");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("profession", "一级建造师");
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
                LogUtil.e("历年真题 onSuccess-->" + result);
                ListStringListEntity entity = JSON.parseObject(result, ListStringListEntity.class);
                if (entity.isSuccess()) {
                    List<SMMLKEntity.SMMLKEntityText> data = new ArrayList<SMMLKEntity.SMMLKEntityText>();
                    for (int i = 0; i < entity.getData().size(); i++) {
                        SMMLKEntity.SMMLKEntityText text = new SMMLKEntity.SMMLKEntityText();
                        text.setTitle(entity.getData().get(i).get(0));
                        text.setTotal(entity.getData().get(i).get(1));
                        text.setPerson(entity.getData().get(i).get(2));
                        if (entity.getData().get(i).get(3).equals("0")) {
                            text.setFinish(false);
                        } else {
                            text.setFinish(true);
                        }
                        data.add(text);
                    }
                    adapter = new SMMLKListAdapter(SMMLKActivity.this, data, position, SMMLKActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(SMMLKActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 模拟考试
     */
    private void doMockExam() {
        // Same request shape and row layout as doMockTest, sent to the simulationTest endpoint.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.exam-service.example/ElectricUtility/mainPage/simulationTest");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("courseCourse", courseCourse);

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
                LogUtil.e("模拟考试 onSuccess-->" + result);
                ListStringListEntity entity = JSON.parseObject(result, ListStringListEntity.class);
                if (entity.isSuccess()) {
                    List<SMMLKEntity.SMMLKEntityText> data = new ArrayList<SMMLKEntity.SMMLKEntityText>();
                    for (int i = 0; i < entity.getData().size(); i++) {
                        SMMLKEntity.SMMLKEntityText text = new SMMLKEntity.SMMLKEntityText();
                        text.setTitle(entity.getData().get(i).get(0));
                        text.setTotal(entity.getData().get(i).get(1));
                        text.setPerson(entity.getData().get(i).get(2));
                        if (entity.getData().get(i).get(3).equals("0")) {
                            text.setFinish(false);
                        } else {
                            text.setFinish(true);
                        }
                        data.add(text);
                    }
                    adapter = new SMMLKListAdapter(SMMLKActivity.this, data, position, SMMLKActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(SMMLKActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 天天练
     */
    private void doDayPractice() {
        // The only loader that uses GET with query parameters and identifies the user by phone
        // number instead of user id.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.exam-service.example/ElectricUtility/mainPage/dayPractice");
        params.addQueryStringParameter("userCellPhone", SpfHelper.getPhone());
        params.addQueryStringParameter("courseCourse", courseCourse);
        x.http().get(params, new Callback.CommonCallback<String>() {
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
                LogUtil.e("每日一练 onSuccess-->" + result);
                ListStringListEntity entity = JSON.parseObject(result, ListStringListEntity.class);
                if (entity.isSuccess()) {
                    List<SMMLKEntity.SMMLKEntityText> data = new ArrayList<SMMLKEntity.SMMLKEntityText>();
                    for (int i = 0; i < entity.getData().size(); i++) {
                        SMMLKEntity.SMMLKEntityText text = new SMMLKEntity.SMMLKEntityText();
                        text.setTitle(entity.getData().get(i).get(0));
                        // Here column 1 is an id string and column 2 the total, a different layout
                        // from the other remote modes. A row ["Day 1", i, "20", "1"] gives ids i,
                        // total 20, empty person and finished.
                        text.setIds(entity.getData().get(i).get(1));
                        text.setTotal(entity.getData().get(i).get(2));
                        text.setPerson("");
                        if (entity.getData().get(i).get(3).equals("0")) {
                            text.setFinish(false);
                        } else {
                            text.setFinish(true);
                        }
                        data.add(text);
                    }
                    adapter = new SMMLKListAdapter(SMMLKActivity.this, data, position, SMMLKActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(SMMLKActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog that is still open so it does not outlive the window.
        super.onDestroy();
        if (dia != null)
            dia.dismiss();
    }

    @Override
    protected void onStart() {
        // The dialog is also dismissed on start, so one left showing when another screen opened is
        // gone when the user returns.
        super.onStart();
        if (dia != null)
            dia.dismiss();
    }
}
