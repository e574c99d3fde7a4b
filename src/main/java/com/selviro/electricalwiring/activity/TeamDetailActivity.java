/*
 * Read-only team detail screen built entirely from intent extras. initView finds the views and
 * fills six text fields from matching extras. onCreate then wraps the "logo" and "explainPath"
 * extras in one-item lists and shows each in its own horizontal image row. Tapping an image opens
 * ImageViewViewPagerActivity with that row's list and the tapped index. No listeners are set in
 * initListener.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

import java.util.ArrayList;

public class TeamDetailActivity extends BaseImmersiveActivity {

    private TextView name;
    private TextView project;
    private TextView header;
    private TextView person;
    private TextView phone;
    private TextView explain;
    private RecyclerView logo;
    private RecyclerView rExplain;

    private DefaultImageRecyclerAdapter logoAdapter;
    private DefaultImageRecyclerAdapter explainAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team_detail);
        super.onCreate(savedInstanceState);
        // The recycler fields must already be set by initView before these calls, or
        // setLayoutManager runs on null; a missing extra still adds one null entry, so each list
        // always has one item.
        ArrayList<String> logoPaths = new ArrayList<>();
        logoPaths.add(getIntent().getStringExtra("logo"));
        initLogoRecycler(logoPaths);
        ArrayList<String> explainPaths = new ArrayList<>();
        explainPaths.add(getIntent().getStringExtra("explainPath"));
        initExplainRecycler(explainPaths);
    }

    private void initExplainRecycler(final ArrayList<String> list) {
        // Both rows use the same item layout; one span in HORIZONTAL orientation lays the images
        // out in a single sideways row.
        explainAdapter = new DefaultImageRecyclerAdapter(this, list,R.layout.item_img_9452, R.id.item_img_94);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        rExplain.setLayoutManager(manager);
        rExplain.setAdapter(explainAdapter);
        explainAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(TeamDetailActivity.this, ImageViewViewPagerActivity.class);
                // The whole list goes to the pager so it can open on the tapped image; with one
                // item, position is always 0.
                intent.putExtra("imgPath", list);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * Same setup as the explain row, but bound to the logo recycler and its own list.
     */
    private void initLogoRecycler(final ArrayList<String> list) {
        logoAdapter = new DefaultImageRecyclerAdapter(this, list,R.layout.item_img_9452, R.id.item_img_94);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        logo.setLayoutManager(manager);
        logo.setAdapter(logoAdapter);
        logoAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int i) {
                Intent intent = new Intent(TeamDetailActivity.this, ImageViewViewPagerActivity.class);
                intent.putExtra("imgPath", list);
                intent.putExtra("position", i);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int i) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        showBack();
        name = (TextView) findViewById(R.id.team_detail_name);
        project = (TextView) findViewById(R.id.team_detail_project);
        header = (TextView) findViewById(R.id.team_detail_teamHeader);
        person = (TextView) findViewById(R.id.team_detail_person);
        phone = (TextView) findViewById(R.id.team_detail_phone);
        explain = (TextView) findViewById(R.id.team_detail_explain);
        logo = (RecyclerView) findViewById(R.id.team_detail_logo_recycler);
        rExplain = (RecyclerView) findViewById(R.id.team_detail_explain_recycler);
        // Each text comes from the extra of the same name; a missing extra gives null, which
        // TextView shows as empty.
        name.setText(getIntent().getStringExtra("name"));
        project.setText(getIntent().getStringExtra("project"));
        header.setText(getIntent().getStringExtra("header"));
        person.setText(getIntent().getStringExtra("person"));
        phone.setText(getIntent().getStringExtra("phone"));
        explain.setText(getIntent().getStringExtra("explain"));
    }
}
