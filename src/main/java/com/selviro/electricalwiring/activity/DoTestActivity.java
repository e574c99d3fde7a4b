/*
 * Runs a question session over a list of question ids. initView reads the intent, initTestType
 * builds ids from the local question database or from the intent, and initViewPager turns each id
 * into a TestFragment page. iCurrNum is the shared 0-based page index. Each move by button, drag,
 * topic selection or auto-advance first calls saveRecordAndUpload, which scores the page being
 * left into map, a table of question id to score. For set tests a background thread drives a
 * countdown through the handler and hands in the paper at zero. The current question's collection
 * state is checked, added and removed through server posts. Handing in, or leaving with answers,
 * uploads a summary record.
 */
package com.selviro.electricalwiring.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.bean.TestRecord;
import com.selviro.electricalwiring.fragment.TestFragment;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.NoSlideViewPager;
import com.selviro.greendao.BankDao;
import com.selviro.greendao.TestRecordDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 答题界面
 */
public class DoTestActivity extends BaseImmersiveActivity implements View.OnClickListener {

    private RelativeLayout back, topicSelectionRl;
    private LinearLayout finishTopicSelectionLl, rightColl;
    private ImageView collImg;
    private TextView timer, currNum, totalNum;
    private Button topicSelectionBtn, handInBtn;
    private NoSlideViewPager viewPager;

    /**
     * Countdown thread, created only for set tests; it stays null otherwise.
     */
    private TimeThread timeThread;
    /**
     * flag keeps TimeThread looping; isFirstinitCurr lets hideBtn skip its first label update;
     * isFinish records that some page was answered; isUpScore is set once the paper is handed in
     * and stops the countdown display; isColl mirrors the server's collection state for the
     * current question.
     */
    private boolean flag, isFirstinitCurr = true, isFinish = false, isUpScore = false, isColl;
    private boolean isFirstColl;
    /**
     * 0-based index of the page shown, shared by navigation, saving and the page label.
     * saveRecordAndUpload reads it, so it must still name the page being left when that method is
     * called.
     */
    private int iCurrNum;
    /**
     * Countdown hours, minutes and seconds, starting at 1:20:1; case 8 of initTestType replaces
     * them from the intent's time.
     */
    private int htime = 1, mtime = 20, stime = 1;

    /**
     * Question ids in page order; page i shows ids.get(i).
     */
    private List<String> ids;
    /**
     * Question row of the current page, loaded by doCheckCollection and used by both collection
     * requests.
     */
    private Bank bank;
    /**
     * Score per question id. Each id starts at 0.0 in getFragmentList and is overwritten with
     * judgementScore's result whenever its page is saved; duplicate ids share one entry.
     */
    private Map<String, Double> map = new HashMap<>();

    //跳转
    private int testType;
    private boolean isSetTest, isShowAnswer;

    private DefaultFragmentAdapter adapter;
    /**
     * nextCategory keeps its default unless the intent supplies one; it goes to each fragment and
     * to judgementScore. profession is matched as a category in test types 1, 2 and 7 and as a
     * chapter in types 4 to 6.
     */
    private String nextCategory = "一级建造师", profession;
    private LinearLayout finishTopSelectionSet;
    private LinearLayout timeLl, topLast, topNext, finishLast, finishNext;
    /**
     * Cap on the questions taken in test type 6; initTestType lowers it to the row count when
     * fewer rows exist.
     */
    private int simuCount = 100, draw = 30;

    /**
     * When true, the session resumes from the position saved under currSafety and reveals answers
     * on leaving an unanswered page.
     */
    private boolean isSafetyBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before the base onCreate. By the next call, ids and the views must
        // already be set, since doCheckCollection and totalNum read them; initView fills both.
        setContentView(R.layout.activity_dotest);
        super.onCreate(savedInstanceState);
        // The pager listener is added after the first page is selected, so the opening page gets
        // no onPageSelected; its collection state is checked here instead.
        doCheckCollection(iCurrNum);

        // Only set tests are timed; otherwise no thread starts and timeThread stays null.
        if (isSetTest) {
            timeThread = new TimeThread();
            flag = true;
            timeThread.start();
        }
        totalNum.setText("/" + ids.size());
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        collImg.setOnClickListener(this);
        topicSelectionBtn.setOnClickListener(this);
        handInBtn.setOnClickListener(this);
        topLast.setOnClickListener(this);
        topNext.setOnClickListener(this);
        finishLast.setOnClickListener(this);
        finishNext.setOnClickListener(this);
        finishTopSelectionSet.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Every extra is read before initTestType and getFragmentList run, since they use
        // profession, testType and these flags.
        isSafetyBase = getIntent().getBooleanExtra("isSafetyBase", false);
        profession = getIntent().getStringExtra("profession");
        isSetTest = getIntent().getBooleanExtra("isSetTest", false);
        testType = getIntent().getIntExtra("testType", 0);
        isShowAnswer = getIntent().getBooleanExtra("isShowAnswer", false);
        isFirstColl = getIntent().getBooleanExtra("isFirstColl", false);
        if (getIntent().getStringExtra("nextCategory") != null) {
            nextCategory = getIntent().getStringExtra("nextCategory");
        }

        back = (RelativeLayout) findViewById(R.id.dotest_back_layout);
        collImg = (ImageView) findViewById(R.id.dotest_right_img);
        timer = (TextView) findViewById(R.id.dotest_timer);
        currNum = (TextView) findViewById(R.id.dotest_right_curr_num);
        totalNum = (TextView) findViewById(R.id.dotest_right_curr_total_num);
        timeLl = (LinearLayout) findViewById(R.id.dotest_right_time_ll);

        topicSelectionRl = (RelativeLayout) findViewById(R.id.dotest_topic_selection_rl);
        finishTopicSelectionLl = (LinearLayout) findViewById(R.id.dotest_finish_opicselection_ll);
        topicSelectionBtn = (Button) findViewById(R.id.dotest_topic_selection_btn);
        handInBtn = (Button) findViewById(R.id.dotest_hand_in_btn);
        topLast = (LinearLayout) findViewById(R.id.dotest_top_last);
        topNext = (LinearLayout) findViewById(R.id.dotest_top_next);
        finishLast = (LinearLayout) findViewById(R.id.dotest_finish_last);
        finishNext = (LinearLayout) findViewById(R.id.dotest_finish_next);
        finishTopSelectionSet = (LinearLayout) findViewById(R.id.dotest_finishtop_selection_set);
        viewPager = (NoSlideViewPager) findViewById(R.id.dotest_viewpager);
        rightColl = (LinearLayout) findViewById(R.id.dotest_right_ll);

        // Set tests show the timer and the bottom bar, with its own topic-selection entry, in
        // place of the top one.
        if (isSetTest) {
            timeLl.setVisibility(View.VISIBLE);
            topicSelectionRl.setVisibility(View.GONE);
            finishTopicSelectionLl.setVisibility(View.VISIBLE);
        }

        // currSafety holds the 1-based page that hideBtn stored, so 1 is subtracted: a saved "12"
        // reopens index 11. An empty value starts at 0.
        if (isSafetyBase) {
            String currSafety = SpfHelper.getSpf("currSafety");
            if (!NullUtils.isNotEmpty(currSafety)) {
                iCurrNum = 0;
            } else {
                iCurrNum= Integer.valueOf(currSafety) - 1;
            }
        } else {
            iCurrNum = getIntent().getIntExtra("currNum", 0);
        }
        // A saved "0" would give -1, which is moved to the first page.
        if (iCurrNum == -1) {
            iCurrNum = 0;
        }
        // The label is 1-based. hideBtn skips its label update on the first call so this text
        // stays.
        currNum.setText((iCurrNum + 1) + "");
        // initTestType must run before hideBtn, which reads ids.size().
        initTestType();
        hideBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both topic-selection screens return with request 102 and a "position". The page left is
        // saved first, as Next and Prev do. Setting the pager fires onPageSelected, which refreshes
        // the buttons and the collection state.
        if (requestCode == 102) {
            saveRecordAndUpload(false, null, null, null, null, null, null);
            iCurrNum = data.getIntExtra("position", 0);
            viewPager.setCurrentItem(iCurrNum);
        }
        // When the score screen returns, every page switches to its analysis and the hand-in
        // button is hidden; resultCode is not checked.
        if (requestCode == 103) {
            for (int i = 0; i < ids.size(); i++) {
                ((TestFragment) adapter.getItem(i)).showAnalysis();
            }
            handInBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.dotest_back_layout:
                setFinish();
                break;
            //取消关注｜收藏
            case R.id.dotest_right_img:
                // isColl comes from the last server check or toggle, so the tap sends the opposite
                // request.
                if (isColl) {
                    doCancelCollection();
                } else {
                    doCollection();
                }
                break;
            //顶部选题
            case R.id.dotest_topic_selection_btn:
                // In each branch of initTestType that fills ids, it is an ArrayList, built with
                // new ArrayList or taken from getStringArrayListExtra, so the cast for
                // putStringArrayListExtra holds.
                startActivityForResult(new Intent(DoTestActivity.this, BaseTopicSelectionActivity.class)
                        .putExtra("profession", profession)
                        .putExtra("iCurrNum", iCurrNum)
                        .putStringArrayListExtra("ids", (ArrayList<String>) ids), 102);
                break;
            //设定选题
            case R.id.dotest_finishtop_selection_set:
                // Uses the same request code as the top selection, so onActivityResult handles
                // both; this screen also gets the current question id.
                startActivityForResult(new Intent(DoTestActivity.this, SetTopicSelectionActivity.class)
                        .putExtra("profession", profession)
                        .putExtra("iCurrNum", iCurrNum)
                        .putStringArrayListExtra("ids", (ArrayList<String>) ids)
                        .putExtra("id", ids.get(iCurrNum)), 102);
                break;
            //上一题
            case R.id.dotest_top_last:
            // The prev buttons of both bars share one handler, as do both next buttons.
            case R.id.dotest_finish_last:
                doLastBank();
                break;
            //下一题
            case R.id.dotest_finish_next:
            case R.id.dotest_top_next:
                doNextBank();
                break;
            //交卷
            case R.id.dotest_hand_in_btn:
                submitPapers();
                break;

        }
    }

    //交卷
    private void submitPapers() {
        // Set before anything else, so the next timer tick stops the countdown and setFinish later
        // closes without the confirm dialog.
        isUpScore = true;
        // The page shown is judged first, so its score is in the score screen's JSON and in the
        // correct rate and score sent with the record.
        saveRecordAndUpload(false, null, null, null, null, null, null);
        // The JSON snapshot is taken after the current page was scored, so the score screen sees
        // every per-question score.
        String jsonMap = JSON.toJSONString(this.map);
        // The submit call sends the correct rate, the count of answered pages, the test type, the
        // current index, the timer text and the score total that calculationScore derives from
        // map.
        saveRecordAndUpload(true, getCorrect(), getProgress(), testType + "", iCurrNum + "", timer.getText().toString(), this.map);
        // Request 103 brings control back to onActivityResult, which switches all pages to their
        // analysis.
        startActivityForResult(new Intent(this, TestScoreActivity.class)
                .putExtra("jsonMap", jsonMap)
                .putExtra("testType", testType), 103);
    }

    private void doCancelCollection() {
        // Posts the user's phone and the current question id. On success isColl and the icon flip
        // to uncollected; otherwise the server's content is toasted. Network errors are only
        // logged and leave the state as it was.
        RequestParamsSelviRoHeader selviRoHeader = new RequestParamsSelviRoHeader("https://quiz.example/ElectricUtility/mainPage/cancelCollect");
        selviRoHeader.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        selviRoHeader.addBodyParameter("questionId", bank.getId() + "");
        x.http().post(selviRoHeader, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏--->" + result);
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result,
                        BaseSelviRoEntity.class);
                if (baseSelviRoEntity.isSuccess()) {
                    isColl = false;
                    collImg.setImageResource(R.mipmap.ic_collect_default);
                    Toast.makeText(DoTestActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DoTestActivity.this, baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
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

    private void doCollection() {
        // Works like doCancelCollection but also sends type and chapter. The profession sent is a
        // fixed string resource when isFirstColl is set. Success marks the question collected.
        RequestParamsSelviRoHeader selviRoHeader = new RequestParamsSelviRoHeader("https://quiz.example/ElectricUtility/mainPage/collection");
        selviRoHeader.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        selviRoHeader.addBodyParameter("questionId", bank.getId() + "");
        selviRoHeader.addBodyParameter("questionType", "" + bank.getQuestionType());
        selviRoHeader.addBodyParameter("chapter", bank.getQuestionChapter());
        selviRoHeader.addBodyParameter("profession", isFirstColl ? getString(R.string.first_class_constructor) : profession);
        x.http().post(selviRoHeader, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏--->" + result);
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result,
                        BaseSelviRoEntity.class);
                if (baseSelviRoEntity.isSuccess()) {
                    isColl = true;
                    collImg.setImageResource(R.mipmap.ic_collect_selected);
                    Toast.makeText(DoTestActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DoTestActivity.this, baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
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

    private void doNextBank() {
        // The page being left is scored before the index moves. hideBtn hides next on the last
        // page and prev on the first, so button presses keep the index inside ids. The pager's
        // onPageSelected then sets iCurrNum again and refreshes the buttons and collection state.
        saveRecordAndUpload(false, null, null, null, null, null, null);
        iCurrNum++;
        viewPager.setCurrentItem(iCurrNum);
    }

    private void doLastBank() {
        // Same as doNextBank, one page back.
        saveRecordAndUpload(false, null, null, null, null, null, null);
        iCurrNum--;
        viewPager.setCurrentItem(iCurrNum);
    }

    private void doCheckCollection(int position) {
        // With no questions there is nothing to look up, and bank keeps its old value.
        if (ids.size() < 1) {
            LogUtil.e("暂无数据");
            return;
        }
        // A position of -2 is read as the first page.
        LogUtil.e("id--->" + ids.get(position == -2 ? 0 : position));
        List<Bank> list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.id.eq(ids.get(position == -2 ? 0 : position))).list();
        // Takes the first row matching the id. Questions of type 1, 2 or 3 show the collection
        // control and get a server check; any other type hides the control and skips the request.
        bank = list.get(0);
        if (list.get(0).getQuestionType() == 1 || list.get(0).getQuestionType() == 2 || list.get(0).getQuestionType() == 3) {
            rightColl.setVisibility(View.VISIBLE);
        } else {
            rightColl.setVisibility(View.GONE);
            return;
        }
        RequestParamsSelviRoHeader selviRoHeader = new RequestParamsSelviRoHeader("https://quiz.example/ElectricUtility/mainPage/checkCollection");
        selviRoHeader.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        selviRoHeader.addBodyParameter("questionId", bank.getId() + "");
        selviRoHeader.addBodyParameter("profession", profession);
        x.http().post(selviRoHeader, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏状态--->" + result);
                StringDataEntitiy stringDataEntitiy = JSON.parseObject(result,
                        StringDataEntitiy.class);
                if (stringDataEntitiy.isSuccess()) {
                    // data "0" means not collected and "1" collected; any other value leaves the
                    // icon and isColl unchanged.
                    if (stringDataEntitiy.getData().equals("0")) {
                        isColl = false;
                        collImg.setImageResource(R.mipmap.ic_collect_default);
                    } else if (stringDataEntitiy.getData().equals("1")) {
                        isColl = true;
                        collImg.setImageResource(R.mipmap.ic_collect_selected);
                    }
                } else {
                    Toast.makeText(DoTestActivity.this, stringDataEntitiy.getContent(), Toast.LENGTH_SHORT).show();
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

    /**
     * 得到要显示的试题数据
     */
    private void initTestType() {
        List<Bank> list;
        // Each case fills ids in page order; every case but 8 and default then builds the pager at
        // the end. Cases 2 and 4 to 7 first delete earlier test-type-1 records for their
        // questions, so right answers stored in earlier sessions no longer count in getCorrect.
        switch (testType) {
            case 1:    // 专业练习
                // Takes every question whose category equals profession, in query order.
                list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionCategory.eq(profession)).list();
                ids = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).getId().toString());
                }
                break;
            // After random ordering, the first 70 single-choice and 30 true/false questions are
            // taken, or all of a type when the category holds fewer.
            case 2:    //(模拟测试)随机抽70道单选，30道判断
                List<Bank> list_danxuan = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().
                        orderRaw("RANDOM()").where(BankDao.Properties.questionCategory.eq(profession), BankDao.Properties.questionType.eq("1")).list();
                List<Bank> list_palnduan = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().
                        orderRaw("RANDOM()").where(BankDao.Properties.questionCategory.eq(profession), BankDao.Properties.questionType.eq("3")).list();
                ids = new ArrayList<>();
                for (int i = 0; i < 70 && i < list_danxuan.size(); i++) {
                    ids.add(list_danxuan.get(i).getId().toString());
                }
                for (int i = 0; i < 30 && i < list_palnduan.size(); i++) {
                    ids.add(list_palnduan.get(i).getId().toString());
                }
                clearSetRecord(ids);
                break;
            case 3:    //进入答题页面
                // Ids come ready-made from the caller, and no earlier records are cleared.
                ids = getIntent().getStringArrayListExtra("ids");
                break;
            case 4:    //按章节顺序取题
                // Here profession is matched against the chapter column; cases 4 and 5 load the
                // same rows.
                list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionChapter.eq(profession)).list();
                ids = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).getId().toString());
                }
                clearSetRecord(ids);
                break;
            case 5:    // 章节练习
                list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionChapter.eq(profession)).list();
                ids = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).getId().toString());
                }
                clearSetRecord(ids);
                break;
            case 6:
                //模拟考试，根据章节查询的结果集，从中选取最多一百道题
                list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionChapter.eq(profession)).list();
                ids = new ArrayList<>();
                // Takes the first simuCount rows in query order, not at random: 250 rows give 100
                // questions, 40 rows give 40.
                simuCount = list.size() >= simuCount ? simuCount : list.size();
                for (int i = 0; i < simuCount; i++) {
                    ids.add(list.get(i).getId().toString());
                }
                clearSetRecord(ids);
                break;
            // Takes up to 20 type-1 and 10 type-2 rows, or all of a type when the category holds
            // fewer; the copy loop below takes at most the 30 entries list_data holds.
            case 7:  //随机抽取20道单选10道多选，模拟测试
                List<Bank> list_data = new ArrayList<>();
                List<Bank> list_d = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().
                        orderRaw("RANDOM()").where(BankDao.Properties.questionCategory.eq(profession), BankDao.Properties.questionType.eq("1")).list();
                List<Bank> list_m = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().
                        orderRaw("RANDOM()").where(BankDao.Properties.questionCategory.eq(profession), BankDao.Properties.questionType.eq("2")).list();
                for (int i = 0; i < 20 && i < list_d.size(); i++) {
                    list_data.add(list_d.get(i));
                }
                for (int i = 0; i < 10 && i < list_m.size(); i++) {
                    list_data.add(list_m.get(i));
                }
                ids = new ArrayList<>();
                for (int i = 0; i < 30 && i < list_data.size(); i++) {
                    ids.add(list_data.get(i).getId().toString());
                }
                clearSetRecord(ids);
                break;
            case 8:  //从成绩列表进入
                // Reopens a past session with its ids and its remaining "H:M:S" time, so the
                // countdown resumes from there. It returns early because the pager is already
                // built.
                ids = getIntent().getStringArrayListExtra("ids");
                initViewPager(ids);
                String[] time = getIntent().getStringExtra("time").split(":");
                htime = Integer.valueOf(time[0]);
                mtime = Integer.valueOf(time[1]);
                stime = Integer.valueOf(time[2]);
                return;
            default:
                // For an unknown type, ids and the pager stay unset.
                LogUtil.e("暂未定义或未设置testType");
                return;
        }
        initViewPager(ids);
    }

    /**
     * 调整界面
     */
    private void hideBtn() {
        // The first page offers next only when another page follows it.
        if (iCurrNum == 0) {
            topLast.setVisibility(View.GONE);
            finishLast.setVisibility(View.GONE);
            topNext.setVisibility(ids.size() > 1 ? View.VISIBLE : View.GONE);
            finishNext.setVisibility(ids.size() > 1 ? View.VISIBLE : View.GONE);
        } else if ((iCurrNum + 1) == ids.size()) {
            topLast.setVisibility(View.VISIBLE);
            finishLast.setVisibility(View.VISIBLE);
            topNext.setVisibility(View.GONE);
            finishNext.setVisibility(View.GONE);
        } else {
            // Middle pages offer both directions.
            topLast.setVisibility(View.VISIBLE);
            finishLast.setVisibility(View.VISIBLE);
            topNext.setVisibility(View.VISIBLE);
            finishNext.setVisibility(View.VISIBLE);
        }
        // Later calls, which come from onPageSelected, write the 1-based label.
        if (isFirstinitCurr) {
            isFirstinitCurr = false;
        } else {
            currNum.setText(((iCurrNum + 1) + ""));
        }

        // The 1-based position is saved so initView can reopen a safety-base session on this page.
        if (isSafetyBase) {
            SpfHelper.setSpf("currSafety", (iCurrNum + 1) + "");
        }
    }

    private void initViewPager(List<String> ids) {
        // With no ids, the adapter stays null and no page exists; setFinish allows for that.
        if (ids.size() < 1) {
            LogUtil.e("暂无数据");
            return;
        }

        // Makes one TestFragment per id in getFragmentList, which also seeds map.
        adapter = new DefaultFragmentAdapter(getSupportFragmentManager(), getFragmentList(ids));
        viewPager.setAdapter(adapter);
        // Keeps up to 100 pages on each side of the current one attached, so a full set of 100
        // questions keeps every page alive while answering.
        viewPager.setOffscreenPageLimit(100);
        // A single question turns swiping off.
        if (ids.size() == 1) {
            viewPager.setNoScroll(true);
        } else {
            viewPager.setNoScroll(false);
        }
        // The start page is set before the listener is added, so it triggers no onPageSelected;
        // onCreate and initView cover that page.
        viewPager.setCurrentItem(iCurrNum);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, by swipe or by setCurrentItem, syncs the index, buttons,
                // label and collection check.
                iCurrNum = position;
                hideBtn();
                doCheckCollection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging. The page the user starts to swipe away from is scored while
                // iCurrNum still names it.
                if (state == 1) {
                    saveRecordAndUpload(false, null, null, null, null, null, null);
                }
            }
        });
    }

    private List<Fragment> getFragmentList(List<String> ids) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            // Each id starts at 0.0, so unanswered pages add nothing in calculationScore but still
            // count toward map.size() in getCorrect.
            map.put(ids.get(i), 0.0);
            Bundle bundle = new Bundle();
            bundle.putString("id", ids.get(i));
            bundle.putString("nextCategory", nextCategory);
            bundle.putBoolean("isShowAnswer", isShowAnswer);
            bundle.putBoolean("isSetTest", isSetTest);
            // currPage tells the fragment which page it is, and it passes this back in the
            // callback.
            bundle.putInt("currPage", i);
            TestFragment fragment = new TestFragment();
            fragment.setArguments(bundle);
            fragment.setBankSelectState(new TestFragment.TestBankSelectState() {
                @Override
                public void getBankState(boolean bankSelectState, Bank bank, int currPage) {
                    // The last page never auto-advances. On other pages, question types 1 and 3
                    // move on through doNextBank, while type 2 stays until moved by hand.
                    if ((currPage + 1) == ids.size()) {
                        return;
                    }
                    if (bank.getQuestionType() == 1 || bank.getQuestionType() == 3) {
                        doNextBank();
                    }
                }
            });
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    /**
     * 获取测试结果
     */
    private String getCorrect() {
        // Counts the ids in map that have at least one stored right answer of test type 1, then
        // passes that count and map.size() to PubFunction.div with 2, e.g. 73 right out of 100
        // ids.
        double correct = 0;
        for (String id : map.keySet()) {
            List<TestRecord> list = SelviRoApplication.getmDaoSession().getTestRecordDao().queryBuilder()
                    .where(TestRecordDao.Properties.questionId.eq(id))
                    .where(TestRecordDao.Properties.isRight.eq(1))
                    .where(TestRecordDao.Properties.testType.eq(1)).list();
            if (list.size() > 0) {
                correct++;
            }
        }
        return PubFunction.div(correct, map.size(), 2) + "";
    }

    //获取进度
    private String getProgress() {
        // Counts the pages whose fragment reports an answer selected.
        int progress = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((TestFragment) adapter.getItem(i)).isSelectAnswer) {
                progress++;
            }
        }
        return progress + "";
    }

    private void initConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown only from setFinish, for set tests with answers. Sure scores the current page,
        // uploads the submit record as submitPapers does, then closes; cancel keeps the session
        // open.
        builder.setTitle(R.string.confirm).setIcon(R.mipmap.img_warning24)
                .setMessage("确认上传做题记录并返回？")//设置提示显示的内容
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveRecordAndUpload(false, null, null, null, null, null, null);
                        saveRecordAndUpload(true, getCorrect(), getProgress(), testType + "", iCurrNum + "", timer.getText().toString(), map);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();//在按键响应事件中显示此对话框
    }

    private void clearSetRecord(List<String> ids) {
        // Gathers all test-type-1 records for the given ids and deletes them in one transaction;
        // an id with no records adds nothing.
        List<TestRecord> list = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            list.addAll(SelviRoApplication.getmDaoSession().getTestRecordDao().queryBuilder()
                    .where(TestRecordDao.Properties.questionId.eq(ids.get(i)))
                    .where(TestRecordDao.Properties.testType.eq(1))
                    .list());
        }
        SelviRoApplication.getmDaoSession().getTestRecordDao().deleteInTx(list);
    }

    /**
     * 保存答题记录并上传
     *
     * @param isSubmit 是否是交卷  true  是
     */
    private void saveRecordAndUpload(boolean isSubmit, String correct, String progress, String testType, String currNum
            , String time, Map<String, Double> map) {
        // Works on the page at iCurrNum, so callers must call this before changing the index. The
        // adapter exists only when ids was non-empty.
        TestFragment fragment = (TestFragment) adapter.getItem(iCurrNum);
        // The first judgementScore argument is 1 for set tests and 0 otherwise, and its returned
        // score replaces this page's entry in the field map. The map parameter only feeds
        // calculationScore: it is null on plain saves, which gives "0", and on submit it is the
        // field map itself.
        if (isSetTest) {
            this.map.put(ids.get(iCurrNum), fragment.judgementScore(1, isSubmit, correct, progress, testType, currNum, time, profession, nextCategory, calculationScore(map)));
        } else {
            this.map.put(ids.get(iCurrNum), fragment.judgementScore(0, isSubmit, correct, progress, testType, currNum, time, profession, nextCategory, calculationScore(map)));
        }
        // In safety-base sessions, leaving a page without selecting an answer reveals the answer
        // when the fragment's adapter has one.
        if (isSafetyBase) {
            if (!fragment.isSelectAnswer&&NullUtils.isNotEmpty(fragment.adapter.getAnswer())) {
                fragment.setAnswerVisible();
            }
        }
    }

    /**
     * 获取得分
     */
    private String calculationScore(Map<String, Double> map) {
        // Plain saves pass null and get "0".
        if (map == null) {
            return "0";
        }
        // Scores of types 1 and 3 go into dan and type 2 into duo; other types add nothing. E.g.
        // 60 type-1 pages at 1.0 and 10 type-2 pages at 2.0 give "80.0", the string form of a
        // double.
        double dan = 0.0, duo = 0.0;
        for (String s : map.keySet()) {
            // Each key is looked up again in the question table, and the first row decides the
            // type.
            List<Bank> list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.id.eq(s)).list();
            switch (list.get(0).getQuestionType()) {
                case 1:
                case 3:
                    dan += Double.valueOf(map.get(s).toString());
                    break;
                case 2:
                    duo += Double.valueOf(map.get(s).toString());
                    break;
                default:
                    break;
            }
        }
        return (dan + duo) + "";
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    noticeTime();
                    // After hand-in, the first tick stops the loop and shows the handed-in text in
                    // place of the time. The time has no padding: 1:5:9 means one hour, five
                    // minutes, nine seconds.
                    if (isUpScore) {
                        flag = false;
                        timer.setText("已交卷");
                    } else {
                        timer.setText(htime + ":" + mtime + ":" + stime);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class TimeThread extends Thread {
        public void run() {
            // Each pass lowers stime first, sleeps a second, then asks the handler to normalise
            // and show the time. From 1:20:1 the first tick shows 1:20:0; on the next, stime is -1
            // and noticeTime turns it into 1:19:59. An interrupt is only logged, and the loop ends
            // once flag is false.
            while (flag) {
                stime--;
                try {
                    Thread.sleep(1000);
                    handler.sendEmptyMessage(1);

                } catch (InterruptedException e) {
                    LogUtil.e(e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * 通知倒计时
     */
    private void noticeTime() {
        // Borrows when seconds fall below zero: a minute becomes 59 seconds, or with no minutes
        // left an hour becomes 59:59. At 0:0 with seconds below zero, the counters are zeroed, the
        // loop is stopped and the paper is handed in. Negative minutes leave everything as is.
        if (stime < 0) {
            if (mtime > 0) {
                mtime--;
            } else if (mtime == 0) {
                if (htime == 0) {
                    htime = mtime = stime = 0;
                    flag = false;
                    submitPapers();
                    return;
                } else {
                    htime--;
                    mtime = 59;
                }
            } else {
                return;
            }
            stime = 59;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop, and interrupt wakes a sleeping thread. Without a set test timeThread is
        // null, and the exception from interrupt is caught and logged.
        if (flag)
            flag = false;
        try {
            timeThread.interrupt();
        } catch (Exception ex) {
            LogUtil.e("ex-->" + ex.toString());
        }
    }

    private void setFinish() {
        // After hand-in, leave at once.
        if (isUpScore) {
            finish();
            return;
        }
        // adapter stays null when initViewPager found no questions.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (((TestFragment) adapter.getItem(i)).isSelectAnswer) {
                isFinish = true;
            }
        }
        // Only set tests with at least one answered page ask before leaving. isFinish is never set
        // back to false, so once set it stays true.
        if (isSetTest&&isFinish) {
            initConfirmDialog();
        } else {
            finish();
        }
    }

    //键盘返回键判断
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For set tests the confirm flow runs on every press, also after a cancelled dialog; the
        // event then stops here, so the activity stays while the dialog asks.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSetTest) {
            setFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
