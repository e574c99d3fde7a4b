/*
 * Offers two entries to the user's saved items. Each opens MyAllCollectionActivity with a
 * collectType and a title, and that screen lists the matching kind. This screen handles both
 * clicks in its own onClick, choosing by view id.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

/**
 * 我的收藏: the two kinds of collection, 问答 (collectType "1") and 资讯 (collectType "2"), each
 * listed by MyAllCollectionActivity.
 */
public class MyCollectionActivity extends BaseImmersiveActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setHeadTitle("我的收藏");
    }

    @Override
    public void initListener() {
        findViewById(R.id.my_collection_question_ll).setOnClickListener(this);
        findViewById(R.id.my_collection_industry_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered layouts reach here; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.my_collection_question_ll:
                startActivity(new Intent(this, MyAllCollectionActivity.class)
                        .putExtra("collectType", "1").putExtra("title", "问答收藏"));
                break;
            case R.id.my_collection_industry_ll:
                startActivity(new Intent(this, MyAllCollectionActivity.class)
                        .putExtra("collectType", "2").putExtra("title", "资讯收藏"));
                break;
        }
    }
}
