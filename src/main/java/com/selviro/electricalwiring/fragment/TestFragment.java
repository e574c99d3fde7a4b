/*
 * Shows one question from the local question bank in a pager page and scores the user's choice.
 * The question row is loaded only once, the first time the page becomes visible, either in
 * onViewCreated or in setUserVisibleHint. Its options fill a TestListAdapter, and each tap is
 * reported through TestBankSelectState. The host calls judgementScore to score the choice, store a
 * TestRecord locally and then post it with xUtils. When asked, it also posts a summary of the
 * whole set. setAnswerVisible and showAnalysis show the correct answer and the explanation.
 */
package com.selviro.electricalwiring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.ImageViewViewPagerActivity;
import com.selviro.electricalwiring.adapter.TestListAdapter;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.TestItemEntity;
import com.selviro.electricalwiring.bean.TestRecord;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.view.ScrollHighListView;
import com.selviro.greendao.BankDao;
import com.selviro.greendao.TestRecordDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * The id, mode flags, category and page index are read from the arguments once in onCreateView;
 * every later step uses these fields.
 */
public class TestFragment extends Fragment {

    private View view;
    /**
     * Key of the question row, kept as a string; judgementScore parses it with Long.valueOf, so it
     * must hold a valid long.
     */
    private String id;
    /**
     * When true, the answer panel is kept hidden by setAnswerVisible and is not revealed when the
     * page is hidden.
     */
    private boolean isSetTest;
    /**
     * Null until initData runs for question types 1 to 3; type 4 never creates one, which
     * showAnalysis checks for.
     */
    public TestListAdapter adapter;
    private TextView testId;
    private ScrollHighListView listView;
    /**
     * Stays null until initData has run; judgementScore does nothing and returns 0 while it is
     * null.
     */
    private Bank bank = null;
    /**
     * Guards against loading twice, because both onViewCreated and setUserVisibleHint can trigger
     * initData.
     */
    private boolean mIsDataInited;
    private LinearLayout answerLl;
    private TextView answer, analysis, analysisTitle, userAnswer, answerTitle;
    /**
     * Seeded from the "isShowAnswer" argument and then overwritten by each adapter click callback.
     */
    public boolean isSelectAnswer = false;
    private ImageView img;
    /**
     * Sent as the profession field of the set summary in doSaveRecord.
     */
    private String nextCategory;
    /**
     * This page's index, passed back to the host as the position in getBankState.
     */
    private int currPage;

    /**
     * Must be set through setBankSelectState before the user taps an option, since every click
     * callback calls it without a null check.
     */
    private TestBankSelectState bankSelectState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to the root view.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_test, null);
        if (getArguments() != null) {
            id = getArguments().getString("id");
            isSetTest = getArguments().getBoolean("isSetTest");
            isSelectAnswer = getArguments().getBoolean("isShowAnswer", false);
            // The default is the field's current value, which is null on a fresh instance, so a
            // missing key leaves nextCategory null.
            nextCategory = getArguments().getString("nextCategory", nextCategory);
            currPage = getArguments().getInt("currPage");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        // Loads now only if the page is already the visible one; otherwise setUserVisibleHint
        // loads it later.
        if (!mIsDataInited && getUserVisibleHint()) {
            initData();
            mIsDataInited = true;
        }
    }

    private void initData() {
        LogUtil.e("id--->" + id);
        // Takes the first row whose id matches, so the bank table must hold the row, or get(0)
        // throws IndexOutOfBoundsException.
        bank = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.id.eq(id)).list().get(0);
        testId.setText(bank.getContent());
        // Only type 4 questions with a photo URL show the image; other types leave the ImageView
        // in its layout state.
        if (bank.getQuestionType() == 4 && bank.getPhotoUrl() != null) {
            img.setVisibility(View.VISIBLE);
            // Memory caching is skipped and only the decoded resource is kept on disk; the same
            // placeholder covers both loading and errors.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_nothing)
                    .error(R.mipmap.img_nothing)
                    .fitCenter()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext())
                    .load(bank.getPhotoUrl())
                    .apply(options)
                    .into(img);
            // A tap opens the full-screen viewer on a one-item list starting at position 0.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.add(bank.getPhotoUrl());
                    Intent intent = new Intent(getContext(), ImageViewViewPagerActivity.class);
                    intent.putStringArrayListExtra("imgPath", arrayList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
        }

        // Types 1 and 3 reveal the answer right after a tap, while type 2 only reports the state,
        // so several options can be picked first. The boolean passed to TestListAdapter is true
        // only for type 2.
        switch (bank.getQuestionType()) {
            case 1:
                List<TestItemEntity> list = getList(bank.getItem1(), bank.getItem2(),
                        bank.getItem3(), bank.getItem4(), bank.getItem5());
                adapter = new TestListAdapter(getContext(), list, false);
                listView.setAdapter(adapter);
                /**
                 * 获取选择的题目状态
                 */
                adapter.setClickCallback(new TestListAdapter.TestListInterface() {
                    @Override
                    public void OnItemClick(int postion, boolean isSelectAnswer) {
                        // Copies the adapter's selection flag to the public field so the host and
                        // setUserVisibleHint can read it.
                        TestFragment.this.isSelectAnswer = isSelectAnswer;
                        bankSelectState.getBankState(TestFragment.this.isSelectAnswer, bank, currPage);
                        setAnswerVisible();
                    }
                });
                // When the fragment is created in show-answer mode, the answer panel is filled
                // straight away.
                if (isSelectAnswer) {
                    setAnswerVisible();
                }
                break;
            case 2:
                List<TestItemEntity> list2 = getList(bank.getItem1(), bank.getItem2(),
                        bank.getItem3(), bank.getItem4(), bank.getItem5());
                adapter = new TestListAdapter(getContext(), list2, true);
                listView.setAdapter(adapter);
                /**
                 * 获取选择的题目状态
                 */
                adapter.setClickCallback(new TestListAdapter.TestListInterface() {
                    @Override
                    public void OnItemClick(int postion, boolean isSelectAnswer) {
                        TestFragment.this.isSelectAnswer = isSelectAnswer;
                        bankSelectState.getBankState(TestFragment.this.isSelectAnswer, bank, currPage);
                    }
                });
                // Type 2 reveals here only in show-answer mode; otherwise the answer appears when
                // the page is swiped away.
                if (isSelectAnswer) {
                    setAnswerVisible();
                }
                break;
            case 3:
                List<TestItemEntity> list3 = getList(bank.getItem1(), bank.getItem2(),
                        bank.getItem3(), bank.getItem4(), bank.getItem5());
                adapter = new TestListAdapter(getContext(), list3, false);
                listView.setAdapter(adapter);
                /**
                 * 获取选择的题目状态
                 */
                adapter.setClickCallback(new TestListAdapter.TestListInterface() {
                    @Override
                    public void OnItemClick(int postion, boolean isSelectAnswer) {
                        TestFragment.this.isSelectAnswer = isSelectAnswer;
                        bankSelectState.getBankState(TestFragment.this.isSelectAnswer, bank, currPage);
                        setAnswerVisible();
                    }
                });
                if (isSelectAnswer) {
                    setAnswerVisible();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds one entry per non-null text and labels it with the letter of its argument position, A
     * to E. For example, texts "x", null, "z" give A-x and C-z. A skipped null leaves no gap, so
     * list positions match letter order only when no earlier item is null.
     */
    private List<TestItemEntity> getList(String... str) {
        List<TestItemEntity> list2 = new ArrayList<>();
        for (int i = 0; i < str.length; i++) {
            // Null marks an unused option slot, so questions with fewer than five options produce
            // shorter lists.
            if (str[i] != null) {
                TestItemEntity testItemEntity = new TestItemEntity();
                switch (i) {
                    case 0:
                        testItemEntity.setOption("A");
                        break;
                    case 1:
                        testItemEntity.setOption("B");
                        break;
                    case 2:
                        testItemEntity.setOption("C");
                        break;
                    case 3:
                        testItemEntity.setOption("D");
                        break;
                    case 4:
                        testItemEntity.setOption("E");
                        break;
                }
                testItemEntity.setContent(str[i]);
                list2.add(testItemEntity);
            }
        }
        return list2;
    }

    /**
     * Must run before initData, setAnswerVisible or showAnalysis, since they all use these view
     * references.
     */
    private void initView() {
        testId = (TextView) view.findViewById(R.id.test_textid);
        listView = (ScrollHighListView) view.findViewById(R.id.test_listview);
        answerLl = (LinearLayout) view.findViewById(R.id.test_answer_ll);
        userAnswer = (TextView) view.findViewById(R.id.test_answer_user);
        answer = (TextView) view.findViewById(R.id.test_answer);
        analysis = (TextView) view.findViewById(R.id.test_answer_analysis);
        analysisTitle = (TextView) view.findViewById(R.id.test_analysis_title);
        answerTitle = (TextView) view.findViewById(R.id.test_answer_user_text);
        img = (ImageView) view.findViewById(R.id.test_img);
    }

    /**
     * Returns the score for this question and writes it to the TestRecord table, one row per
     * question id. It then posts the record, and when isUpdate is true it also posts the set
     * summary built from the string arguments. Type 4 questions score 0. Type 1 and 3 questions
     * score 1 or 0. Type 2 questions score 2 for an exact match, partial credit otherwise. It
     * returns 0 without touching anything while bank is null.
     */
    public double judgementScore(int type, boolean isUpdate, String correctRate,
                                 String progress, String questionType, String currNum, String userTime, String packName, String category, String totalScore) {
        double score = 0;
        if (bank != null) {
            // Type 4 has no options to grade. It is stored as right with wrongType "3" and score
            // 0, and the record upload is skipped.
            if (bank.getQuestionType() == 4) {
                List<TestRecord> list = SelviRoApplication.getmDaoSession().getTestRecordDao().queryBuilder().
                        where(TestRecordDao.Properties.questionId.eq(bank.getId())).list();
                // Only the first matching record is reused and overwritten; any further rows for
                // the same question are left alone.
                if (list.size() > 0) {
                    TestRecord record1 = list.get(0);
                    record1.setQuestionId(Long.valueOf(id));
                    record1.setUserCellPhone(SpfHelper.getPhone());
                    record1.setIsRight("1");
                    record1.setItem("");
                    record1.setWrongType("3");
                    record1.setProfession(packName);
                    record1.setChapter(bank.getQuestionChapter());
                    record1.setScore(0.0);
                    record1.setTestType(type);
                    SelviRoApplication.getmDaoSession().getTestRecordDao().update(record1);
                } else {
                    TestRecord testRecord = new TestRecord();
                    testRecord.setQuestionId(Long.valueOf(id));
                    testRecord.setUserCellPhone(SpfHelper.getPhone());
                    testRecord.setIsRight("1");
                    testRecord.setItem("");
                    testRecord.setWrongType("3");
                    testRecord.setProfession(packName);
                    testRecord.setChapter(bank.getQuestionChapter());
                    testRecord.setScore(0.0);
                    testRecord.setTestType(type);
                    SelviRoApplication.getmDaoSession().getTestRecordDao().insert(testRecord);
                }

                // With no record upload for type 4, the set summary is posted directly.
                if (isUpdate) {
                    doSaveRecord(correctRate, progress, questionType, currNum, userTime, totalScore);
                }
                return 0;
            }
            // An empty string means no option is chosen. For multi-select the letters are
            // comma-separated, as the split below expects.
            String chosenAnswer = adapter.getAnswer();
            String rightAnswer = bank.getAnswer();
            String correct = "0";
            String wrongType = "";
            switch (bank.getQuestionType()) {
                case 1:
                    wrongType = "1";
                    // An unanswered question returns before any record is stored or uploaded. Only
                    // the set summary is sent, and only when isUpdate is set.
                    if (chosenAnswer.equals("")) {
                        correct = "0";
                        //适应增量更新
                        if (isUpdate) {
                            doSaveRecord(correctRate, progress, questionType, currNum, userTime, totalScore);
                        }
                        return 0.0;
                    } else {
                        if (chosenAnswer.equals(rightAnswer)) {
                            score = 1;
                            correct = "1";
                        } else {
                            correct = "0";
                            score = 0;
                        }
                    }
                    break;
                case 2:
                    wrongType = "2";
                    if (chosenAnswer.equals("")) {
                        correct = "0";
                        score = 0;
                        //适应增量更新
                        if (isUpdate) {
                            doSaveRecord(correctRate, progress, questionType, currNum, userTime, totalScore);
                        }
                        return 0;
                    } else {
                        // An exact string match gives full marks. Otherwise each chosen letter
                        // earns 0.5 while it appears in the right answer. For example, right
                        // "A,B,C" and chosen "A,B" give 1.0. Chosen "A,D" earns 0.5 for A, then D
                        // resets the score to 0 and stops.
                        if (chosenAnswer.equals(rightAnswer)) {
                            correct = "1";
                            score = 2;
                        } else {
                            // The check is a substring test on the raw answer string, and correct
                            // stays "0" for any partial answer, even one that earns points.
                            for (String choose : chosenAnswer.split(",")) {
                                if (!rightAnswer.contains(choose)) {
                                    correct = "0";
                                    score = 0;
                                    break;
                                } else {
                                    score = score + 0.5;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    wrongType = "1";
                    if (chosenAnswer.equals("")) {
                        correct = "0";
                        score = 0;
                        //适应增量更新
                        if (isUpdate) {
                            doSaveRecord(correctRate, progress, questionType, currNum, userTime, totalScore);
                        }
                        return 0;
                    } else {
                        if (chosenAnswer.equals(rightAnswer)) {
                            correct = "1";
                            score = 1;
                        } else {
                            correct = "0";
                            score = 0;
                        }
                    }
                    break;
            }
            // Graded types share this save path; wrongType is "1" for types 1 and 3 and "2" for
            // type 2.
            TestRecord testRecord = null;
            List<TestRecord> list = SelviRoApplication.getmDaoSession().getTestRecordDao().queryBuilder().
                    where(TestRecordDao.Properties.questionId.eq(bank.getId())).list();
            // An existing record for this question is updated in place, so answering again
            // replaces the earlier attempt instead of adding rows.
            if (list.size() > 0) {
                testRecord = list.get(0);
                testRecord.setQuestionId(Long.valueOf(id));
                testRecord.setUserCellPhone(SpfHelper.getPhone());
                testRecord.setIsRight(correct);
                testRecord.setItem(chosenAnswer);
                testRecord.setWrongType(wrongType);
                testRecord.setProfession(packName);
                testRecord.setChapter(bank.getQuestionChapter());
                testRecord.setScore(score);
                testRecord.setTestType(type);
                SelviRoApplication.getmDaoSession().getTestRecordDao().update(testRecord);
            } else {
                testRecord = new TestRecord();
                testRecord.setQuestionId(Long.valueOf(id));
                testRecord.setUserCellPhone(SpfHelper.getPhone());
                testRecord.setIsRight(correct);
                testRecord.setItem(chosenAnswer);
                testRecord.setWrongType(wrongType);
                testRecord.setProfession(packName);
                testRecord.setChapter(bank.getQuestionChapter());
                testRecord.setScore(score);
                testRecord.setTestType(type);
                SelviRoApplication.getmDaoSession().getTestRecordDao().insert(testRecord);
            }
            // The upload runs only after the local record is inserted or updated.
            doOperativeSelection(testRecord, isUpdate, correctRate, progress, questionType, currNum, userTime, category, totalScore);
        }
        return score;
    }

    /**
     * 操作上传记录
     */
    private void doOperativeSelection(TestRecord record, boolean isUpdate, String correctRate, String progress, String questionType, String currNum, String userTime, String category, String totalScore) {
        // Posts the single-question record built from the just-saved TestRecord plus the category
        // argument. The set summary is chained after this upload so it is sent only once the
        // server accepts the record.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.quizserver.example/ElectricUtility/mainPage/nextQuestion");
        params.addBodyParameter("questionId", record.getQuestionId() + "");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        params.addBodyParameter("isRight", record.getIsRight());
        params.addBodyParameter("item", record.getItem());
        params.addBodyParameter("wrongType", record.getWrongType());
        params.addBodyParameter("profession", record.getProfession());
        params.addBodyParameter("chapter", record.getChapter());
        params.addBodyParameter("category", category);
        // xUtils delivers these callbacks asynchronously, so the summary upload can happen after
        // the user has moved on to another page.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("上传记录 Res   " + result);
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                // The response is parsed into BaseSelviRoEntity. When the isSuccess flag is false,
                // its content text is shown as a toast and the summary is not sent.
                if (baseSelviRoEntity.isSuccess()) {
                    //适应增量更新
                    if (isUpdate) {
                        doSaveRecord(correctRate, progress, questionType, currNum, userTime, totalScore);
                    }
                } else {
                    Toast.makeText(getContext(), baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors and cancellations are only logged; the local record stays saved
                // and no retry is made.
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


    /**
     * 上传套题记录
     */
    private void doSaveRecord(String correctRate, String progress, String questionType, String currNum, String userTime, String totalScore) {
        // Posts the summary of the whole set: rate, progress, type, record count, time used and
        // total score come from the caller, and the name comes from the current question's
        // chapter.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.quizserver.example/ElectricUtility/mainPage/saveRecord");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        // profession comes from the nextCategory argument.
        params.addBodyParameter("correct", correctRate);
        params.addBodyParameter("profession", nextCategory);
        // For questionType "2" the chapter name has one fixed label swapped for another before it
        // is sent.
        if (questionType.equals("2")) {
            params.addBodyParameter("questionName", bank.getQuestionChapter().replace("基础练习", "模拟考试"));
        } else {
            params.addBodyParameter("questionName", bank.getQuestionChapter());
        }
        params.addBodyParameter("progress", progress);
        params.addBodyParameter("questionType", questionType);
        params.addBodyParameter("record", currNum);
        params.addBodyParameter("userTime", userTime);
        params.addBodyParameter("score", totalScore);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("上传套题记录 Res   " + result);
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                // Only a failure response produces user feedback, as a toast with the server's
                // content text.
                if (!baseSelviRoEntity.isSuccess()) {
                    Toast.makeText(getContext(), baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Fills the panel with the user's answer, the right answer and the explanation, if there is
     * one. It needs adapter and bank loaded, so it is only safe after initData for types 1 to 3.
     */
    public void setAnswerVisible() {
        answerLl.setVisibility(View.VISIBLE);
        userAnswer.setText(adapter.getAnswer());
        answer.setText(bank.getAnswer());
        // The "your answer" title is hidden when nothing was chosen; no method here sets it back
        // to visible.
        if (NullUtils.isEmpty(adapter.getAnswer())) {
            answerTitle.setVisibility(View.GONE);
        }
        if (NullUtils.isNotEmpty(bank.getExplains())) {
            analysisTitle.setVisibility(View.VISIBLE);
            analysis.setText(bank.getExplains());
        }
        // Set-test mode fills the texts but hides the whole panel again, so answers stay hidden
        // while the set is in progress.
        if (isSetTest) {
            answerLl.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the listener that receives each option tap with the current question and page index.
     */
    public void setBankSelectState(TestBankSelectState bankSelectState) {
        this.bankSelectState = bankSelectState;
    }

    /**
     * Callback to the host after each tap: whether an answer is selected, the question shown and
     * this page's index.
     */
    public interface TestBankSelectState {

        void getBankState(boolean isSelect, Bank bank, int position);
    }

    /**
     * The pager calls this with the visibility flag. Becoming visible triggers the one-time load.
     * Being hidden is when a multi-select answer gets revealed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        /**
         * 判断fragment是否显示
         */
        if (isVisibleToUser && isVisible() && !mIsDataInited) {
            //保证只有在Fragment可见状态下才能初始化，且不被重新调用
            initData();
            // isVisible() needs the fragment added and its view shown, so a hint that arrives
            // before onViewCreated is left to onViewCreated.
            mIsDataInited = true;
        } else if (!isVisibleToUser) {
            if (!isSetTest) {
                // Only type 2 is handled here, because types 1 and 3 already reveal the answer on
                // tap. bank is null for pages that were never shown.
                if (isSelectAnswer && bank != null && bank.getQuestionType() == 2) {
                    answerLl.setVisibility(View.VISIBLE);
                    userAnswer.setText(adapter.getAnswer());
                    answer.setText(bank.getAnswer());
                    if (NullUtils.isEmpty(adapter.getAnswer())) {
                        answerTitle.setVisibility(View.GONE);
                    }
                    if (NullUtils.isNotEmpty(bank.getExplains())) {
                        analysisTitle.setVisibility(View.VISIBLE);
                        analysis.setText(bank.getExplains());
                    }
                }
            }
        }
    }

    /**
     * Reveals the answer panel even in set-test mode and marks the correct options in the list. It
     * works for type 4 questions, which have no adapter.
     */
    public void showAnalysis() {
        answerLl.setVisibility(View.VISIBLE);
        // The try absorbs the failure when adapter is null, as for type 4, and only logs it.
        try {
            userAnswer.setText(adapter.getAnswer());
        } catch (Exception e) {
            LogUtil.e("e-->" + e.toString());
        }

        // Without an adapter only the explanation is shown, set even when it is empty.
        if (adapter == null) {
            answerTitle.setVisibility(View.GONE);
            analysisTitle.setVisibility(View.VISIBLE);
            analysis.setText(bank.getExplains());
        } else {
            answer.setText(bank.getAnswer());
            if (NullUtils.isEmpty(adapter.getAnswer())) {
                answerTitle.setVisibility(View.GONE);
            }
            if (NullUtils.isNotEmpty(bank.getExplains())) {
                analysisTitle.setVisibility(View.VISIBLE);
                analysis.setText(bank.getExplains());
            }
            if (!answer.equals(userAnswer)) {
                // A comma means several right letters. Each one maps to its list position, A to 0
                // through E to 4, and is set to type 2 only if its entry still has type 0, so a
                // type the adapter already set stays as it is.
                if (bank.getAnswer().contains(",")) {
                    String[] answerArray = bank.getAnswer().split(",");
                    for (String answerStr : answerArray) {
                        switch (answerStr) {
                            case "A":
                                if (((TestItemEntity) adapter.getItem(0)).getType() == 0) {
                                    adapter.setType(0, 2);
                                }
                                break;
                            case "B":
                                if (((TestItemEntity) adapter.getItem(1)).getType() == 0) {
                                    adapter.setType(1, 2);
                                }
                                break;
                            case "C":
                                if (((TestItemEntity) adapter.getItem(2)).getType() == 0) {
                                    adapter.setType(2, 2);
                                }
                                break;
                            case "D":
                                if (((TestItemEntity) adapter.getItem(3)).getType() == 0) {
                                    adapter.setType(3, 2);
                                }
                                break;
                            case "E":
                                if (((TestItemEntity) adapter.getItem(4)).getType() == 0) {
                                    adapter.setType(4, 2);
                                }
                                break;
                        }
                    }
                } else {
                    // With a single right letter its position is set to type 2 without checking
                    // its current type; any other value marks nothing.
                    switch (bank.getAnswer()) {
                        case "A":
                            adapter.setType(0, 2);
                            break;
                        case "B":
                            adapter.setType(1, 2);
                            break;
                        case "C":
                            adapter.setType(2, 2);
                            break;
                        case "D":
                            adapter.setType(3, 2);
                            break;
                        case "E":
                            adapter.setType(4, 2);
                            break;
                    }
                }
            }
        }
    }
}
