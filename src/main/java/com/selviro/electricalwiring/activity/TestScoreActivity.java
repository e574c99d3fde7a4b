/*
 * Builds a score table for a finished exam or mock exam from the Intent extra jsonMap, whose keys
 * are question ids and whose values are the points earned. Each id is looked up in the local
 * greenDAO Bank table to get its question type, and the per-type sums fill the rows handed to
 * TestScoreAdapter as well as the total and current-score labels. Result code 103 is set up front,
 * and the only button just finishes.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.TestScoreAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.TestScoreEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.BankDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考试或模拟考试得分
 */
public class TestScoreActivity extends BaseImmersiveActivity {
    private ListView listView;
    private TextView currTotal, total, object;
    private Button showAnalysis;

    private TestScoreAdapter adapter;
    private double singleScore = 0; // 单选得分
    private double multScore = 0; // 多选得分
    /**
     * Counts single-choice and true/false questions; the count itself is shown as that row's
     * total.
     */
    private double totalS = 0; // 单选总题量
    /**
     * Grows by 2 for each multiple-choice question.
     */
    private double totalM = 0; // 多选总分
    private Map<String, Object> map;
    private int testType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_test_score);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    public void initView() {
        setHeadTitle("得分");
        // Set first so the caller receives 103 however the screen is closed.
        setResult(103);

        testType = getIntent().getIntExtra("testType",0);

        listView = findViewById(R.id.test_score_listview);
        currTotal = findViewById(R.id.test_score_curr_score);
        total = findViewById(R.id.test_score_score);
        object = findViewById(R.id.test_score_object);
        showAnalysis = findViewById(R.id.test_score_show_analysis);

        // Replaced with the computed sum at the end of initListView.
        currTotal.setText("110");

        // Each value is expected to be a number, since the loop below parses it with
        // Double.valueOf.
        map = JSONObject.parseObject(getIntent().getStringExtra("jsonMap"));

        initListView(); // 初始化listview

    }

    @Override
    public void initListener() {
        showAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });
    }

    /**
     * 状态：单选or多选 是否是阅读题
     * 1：单选题  2：多选题 3：判断题  4：阅读分析
     * 单选和判断都计入单选题
     * 多选每题总分计两分
     * 阅读分析题:请自行估分
     */
    private void initListView() {
        List<TestScoreEntity> list = new ArrayList<>();

        boolean hasMult = false;
        boolean hasReading = false;
        for (String s : map.keySet()) {
            BankDao bankDao = SelviRoApplication.getmDaoSession().getBankDao();
            QueryBuilder<Bank> queryBuilder = bankDao.queryBuilder().where(BankDao.Properties.id.eq(s));
            List<Bank> banks = queryBuilder.list();
            // Every key has to match a Bank row; an id with no row makes get(0) throw.
            Bank bank = banks.get(0);
            int questionType = bank.getQuestionType();
            // Types other than 1 to 4 fall through the switch and add nothing.
            switch (questionType) {
                case 1: // 单选
                case 3: // 判断
                    // 判断正确与否 加分
                    double value = Double.valueOf(map.get(s).toString());
                    singleScore += value;
                    totalS++;
                    break;
                case 2: // 多选
                    hasMult = true;
                    Double result = Double.valueOf(map.get(s).toString());
                    multScore += result;
                    // Example: one multiple-choice question scored 1.5 adds 1.5 to multScore and 2
                    // to totalM.
                    totalM += 2;
                    break;
                case 4: // 阅读分析题
                    hasReading = true;
                    break;
            }
        }

        TestScoreEntity title = new TestScoreEntity();
        title.setType("题型");
        title.setTotal("总分");
        title.setScore("得分");
        title.setRed(false);
        list.add(title);

        TestScoreEntity entity1 = new TestScoreEntity();
        entity1.setType("单选题");
        entity1.setTotal(""+totalS);
        entity1.setScore(""+singleScore);
        entity1.setRed(true);
        list.add(entity1);

        // The multiple-choice row appears only when at least one such question was present, while
        // the single-choice row is always added.
        if (hasMult){
            TestScoreEntity entity2 = new TestScoreEntity();
            entity2.setType("多选题");
            entity2.setTotal(""+totalM);
            entity2.setScore(""+multScore);
            entity2.setRed(true);
            list.add(entity2);
        }

        if (hasReading){
            object.setVisibility(View.VISIBLE);
            TestScoreEntity entity3 = new TestScoreEntity();
            entity3.setType("阅读分析");
            entity3.setTotal("120");
            entity3.setScore("请自行估分");
            entity3.setRed(true);
            list.add(entity3);

            // Reading questions add a fixed 120 to the total but nothing to the earned score. With
            // 3 single-choice and 1 multiple-choice question the total is 3 + 2 + 120 = 125.0,
            // printed with a decimal because the sums are doubles.
            total.setText(String.format(getString(R.string.single_total_score_colon), ""+(totalS+totalM+120)));
        }else{
            total.setText(String.format(getString(R.string.single_total_score_colon), ""+(totalS+totalM)));
        }

        // The earned score is the sum of the two doubles, for example 2.0 + 1.5 = 3.5; reading
        // answers never contribute.
        currTotal.setText(""+(singleScore+multScore));
        if (testType == 2){
            // For testType 2 the displayed score string is also saved in preferences under
            // acourse.
            SpfHelper.setSpf("acourse", currTotal.getText().toString());
        }

        adapter = new TestScoreAdapter(this, list);
        listView.setAdapter(adapter);
    }
}
