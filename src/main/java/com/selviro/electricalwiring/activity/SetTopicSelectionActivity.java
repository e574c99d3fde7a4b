/*
 * Shows a question-number picker for a set of questions, split into up to three grids by question
 * type. initView reads the caller's extras and finds the views, then calls initList. initList
 * looks up each id in the local Bank table, turns it into a numbered entry and attaches a
 * 10-column grid adapter only to sections that got entries. The back button returns the current
 * index as "position". initListener sets a fallback result of code 102 with position 0.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.SetTopicSelectionAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.SetTopicSelectEntity;
import com.selviro.greendao.BankDao;

import java.util.ArrayList;
import java.util.List;

public class SetTopicSelectionActivity extends BaseImmersiveActivity {

    /**
     * Index passed in by the caller as the "iCurrNum" extra (default 0), returned to the caller as
     * the "position" extra on back.
     */
    private int iCurrNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_topic_selection);
        super.onCreate(savedInstanceState);
        // iCurrNum is read right here, so the back intent holds its value after super.onCreate
        // returns; later changes to the field are not seen.
        showBack(new Intent().putExtra("position", iCurrNum));
    }

    /**
     * list1 gets question types 1 and 3, list2 type 2, list3 type 4; a bank row of any other type
     * gets no entry and shows in no grid.
     */
    private ArrayList<SetTopicSelectEntity> list1 = new ArrayList<>();
    private ArrayList<SetTopicSelectEntity> list2 = new ArrayList<>();
    private ArrayList<SetTopicSelectEntity> list3 = new ArrayList<>();
    private String profession;
    /**
     * Order of ids fixes the numbering of every entry; the full list, not one section's share, is
     * given to each adapter along with id.
     */
    private ArrayList<String> ids;
    private String id;
    private LinearLayout single;
    private LinearLayout mult;
    private LinearLayout subject;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private SetTopicSelectionAdapter adapter1;
    private SetTopicSelectionAdapter adapter2;
    private SetTopicSelectionAdapter adapter3;

    private void initList() {
        // The "ids" extra must be present, since its size is read before anything else.
        for (int i = 0; i < ids.size(); i++) {
            SetTopicSelectEntity entity;
            // One database query per id; each id must have a Bank row, because get(0) on an empty
            // result throws, and with several matches only the first is used.
            List<Bank> list = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.id.eq(ids.get(i))).list();
            Bank bank = list.get(0);
            switch (bank.getQuestionType()) {
                case 1:
                    entity = new SetTopicSelectEntity();
                    // Number is the 1-based position in the whole ids list, not within the
                    // section: for ids whose types are [2, 1, 1], list2 holds 1 and list1 holds 2
                    // and 3.
                    entity.setNum(i + 1);
                    entity.setId(ids.get(i));
                    entity.setState(0);
                    entity.setProfession(profession);
                    list1.add(entity);
                    break;
                case 2:
                    entity = new SetTopicSelectEntity();
                    entity.setNum(i + 1);
                    entity.setId(ids.get(i));
                    entity.setState(0);
                    entity.setProfession(profession);
                    list2.add(entity);
                    break;
                case 3:
                    entity = new SetTopicSelectEntity();
                    entity.setNum(i + 1);
                    entity.setId(ids.get(i));
                    entity.setState(0);
                    entity.setProfession(profession);
                    list1.add(entity);
                    break;
                case 4:
                    entity = new SetTopicSelectEntity();
                    entity.setNum(i + 1);
                    entity.setId(ids.get(i));
                    entity.setState(0);
                    entity.setProfession(profession);
                    list3.add(entity);
                    break;
            }
        }
        // A section's container is made visible only when it has entries, so an empty type stays
        // hidden and its adapter field stays null.
        if (list1.size() > 0){
            single.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(this, 10);
            adapter1 = new SetTopicSelectionAdapter(this, this, list1, ids, id);
            recyclerView1.setLayoutManager(manager);
            recyclerView1.setAdapter(adapter1);
        }
        if (list2.size() > 0){
            mult.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(this, 10);
            adapter2 = new SetTopicSelectionAdapter(this, this, list2, ids, id);
            recyclerView2.setLayoutManager(manager);
            recyclerView2.setAdapter(adapter2);
        }
        if (list3.size() > 0){
            subject.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(this, 10);
            adapter3 = new SetTopicSelectionAdapter(this, this, list3, ids, id);
            recyclerView3.setLayoutManager(manager);
            recyclerView3.setAdapter(adapter3);
        }
    }

    @Override
    public void initListener() {
        // Result code 102 with position 0 is set when listeners are set up, and stays unless
        // something later calls setResult again.
        setResult(102, new Intent().putExtra("position", 0));
    }

    @Override
    public void initView() {
        setHeadTitle("题目选择");
        iCurrNum = getIntent().getIntExtra("iCurrNum", 0);
        profession = getIntent().getStringExtra("profession");
        ids = getIntent().getStringArrayListExtra("ids");
        id = getIntent().getStringExtra("id");
        single = (LinearLayout) findViewById(R.id.set_top_selection_single);
        mult = (LinearLayout) findViewById(R.id.set_top_selection_mult);
        subject = (LinearLayout) findViewById(R.id.set_top_selection_subject);
        recyclerView1 = (RecyclerView) findViewById(R.id.set_top_selection_recycler1);
        recyclerView2 = (RecyclerView) findViewById(R.id.set_top_selection_recycler2);
        recyclerView3 = (RecyclerView) findViewById(R.id.set_top_selection_recycler3);
        initList();
    }
}
