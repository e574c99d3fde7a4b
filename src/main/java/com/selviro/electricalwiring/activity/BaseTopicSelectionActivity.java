/*
 * Lays out one numbered cell per question id from the intent, in a 10-column grid, and hands them
 * to BaseTopicSelectionAdapter. Alongside the cells it passes the current position iCurrNum.
 * initView reads the extras "iCurrNum", "profession" and "ids" before initList builds the cells,
 * so initList needs those fields set.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.BaseTopicSelectionAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.BaseTopicSelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目选择 (练习): every question of the paper by number, coloured by its answer record. A tap
 * returns its position with result 102; leaving any other way returns the current one.
 */
public class BaseTopicSelectionActivity extends BaseImmersiveActivity {

    private int iCurrNum;
    private String profession;
    private ArrayList<String> ids;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_topic_selection);
        super.onCreate(savedInstanceState);
        // The back result is built here with the value iCurrNum has at this point.
        showBack(new Intent().putExtra("position", iCurrNum));
    }

    private void initList() {
        List<BaseTopicSelectEntity> list = new ArrayList<>();
        // Numbers are 1-based for display, while ids keep their list order. For example, ids of
        // size 3 give cells numbered 1, 2 and 3, holding ids.get(0) to ids.get(2).
        for (int i = 0; i < ids.size(); i++) {
            BaseTopicSelectEntity entity = new BaseTopicSelectEntity();
            entity.setNum(i + 1);
            entity.setId(ids.get(i));
            entity.setProfession(profession);
            list.add(entity);
        }
        // Ten cells per row, so 25 questions fill three rows: 10, 10 and 5.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 10));
        recyclerView.setAdapter(new BaseTopicSelectionAdapter(this, this, list, iCurrNum));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        setHeadTitle("题目选择");
        iCurrNum = getIntent().getIntExtra("iCurrNum", 0);
        profession = getIntent().getStringExtra("profession");
        ids = getIntent().getStringArrayListExtra("ids");
        recyclerView = (RecyclerView) findViewById(R.id.base_topic_selection_recycler);
        initList();
    }
}
