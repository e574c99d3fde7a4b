/*
 * Shows one question in detail together with its replies, loaded by two chained requests each time
 * the screen starts. doQueryQuestionId fetches the question by the id from the launching intent,
 * fills the header, records the solved flag, solver, reward and reply id, and shows the question's
 * pictures. Only after that does it call doQueryReply, which sends that reply id and passes the
 * stored flag, solver and reward to the reply list adapter. Tapping a picture opens a pager over
 * all of the pictures, starting at the one tapped.
 */
package com.selviro.electricalwiring.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.adapter.MyNeedsAndAnswersListAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ReplyEntity;
import com.selviro.electricalwiring.bean.UrgentAndResolvedIDEntitiy;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyNeedsAndAnswersDetailsActivity extends BaseImmersiveActivity {

	private ListView listView;
	private Activity activity;
	private String replyId, questionId;
	private MyNeedsAndAnswersListAdapter listAdapter;
	private ImageView isSolved;
	/**
	 * Set from the question's isSolve field and true only for "1"; it controls the solved badge
	 * and is passed to the reply adapter.
	 */
	private boolean isAccept = false;
	private String solver,sTitle,sDate,sReward;
	private TextView title,reward,time,content;
	private RecyclerView recyclerView;
	private DefaultImageRecyclerAdapter recyclerAdapter;
	private UrgentAndResolvedIDEntitiy entitiy;

	@Override
	public void initListener() {

	}

	@Override
	public void initView() {
		activity=this;
		// Read from the launching intent's "questionId" extra and sent by both requests.
		questionId = getIntent().getStringExtra("questionId");
		isSolved = findViewById(R.id.my_questions_issoloved_img);
		title=findViewById(R.id.my_questions_detail_title);
		recyclerView=findViewById(R.id.my_questions_recycler_describe);
		listView = findViewById(R.id.my_questions_detail_listview);
		reward=findViewById(R.id.my_questions_detail_reward);
		time=findViewById(R.id.my_questions_detail_time);
		content=findViewById(R.id.my_questions_detail_content);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_needs_answers_details);
		super.onCreate(savedInstanceState);
		showBack();
	}

	@Override
	protected void onStart() {
		// Each start repeats the whole chain, so the question and its replies are refreshed
		// whenever the screen comes back.
		super.onStart();
		doQueryQuestionId();
	}

	/*问询*/
	private void doQueryQuestionId() {
		RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.api-host.example/ElectricUtility/questionAnswer/queryQuestionId");
		params.addQueryStringParameter("questionId", questionId);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("id查问题--->" + result);
				entitiy = JSON.parseObject(result, UrgentAndResolvedIDEntitiy.class);
				if (entitiy.isSuccess()) {
					sTitle = entitiy.getData().getQuestionTitle();
					sDate = entitiy.getData().getCreateDate();
					replyId = entitiy.getData().getReplyId();
					sReward = entitiy.getData().getQuestionReward();
					String sContent = entitiy.getData().getMemberContent();
					title.setText(String.format(getString(R.string.title_colon_str), sTitle));
					reward.setText("悬赏:" + sReward);
					time.setText("发布时间:" + sDate);
					content.setText(sContent);
					// Only "1" marks the question solved, and only then is the badge made visible.
					isAccept = entitiy.getData().getIsSolve().equals("1");
					if (isAccept) {
						isSolved.setVisibility(View.VISIBLE);
					}
					solver = entitiy.getData().getSolver();
					// The cast to ArrayList is needed because initRecycler hands the list to
					// putStringArrayListExtra, which takes that type.
					initRecycler((ArrayList<String>) entitiy.getData().getPictures());
					// The reply query starts only here, once replyId, isAccept, solver and sReward
					// are set, because it sends the reply id and gives those values to the
					// adapter.
					doQueryReply();


				} else {
					Toast.makeText(activity, entitiy.getContent(), Toast.LENGTH_SHORT).show();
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

	private void doQueryReply() {
		RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.api-host.example/ElectricUtility/questionAnswer/queryQuestion");
		params.addQueryStringParameter("questionId", questionId);
		params.addQueryStringParameter("replyId", replyId);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("回答问题--->" + result);
				ReplyEntity replyEntity = JSON.parseObject(result, ReplyEntity.class);
				if (replyEntity.isSuccess()) {
					// An empty reply list returns early, leaving any adapter set earlier in place.
					if (NullUtils.isEmpty(replyEntity.getData())) {
						return;
					}
					listAdapter = new MyNeedsAndAnswersListAdapter(replyEntity.getData(), isAccept, questionId,
							solver, replyId,sReward, activity);
					listView.setAdapter(listAdapter);
				} else {
					Toast.makeText(activity, replyEntity.getContent(), Toast.LENGTH_SHORT).show();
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
	 * 问题图片列表，点击查看大图
	 */
	private void initRecycler(final ArrayList<String> img) {
		// A StaggeredGridLayoutManager with one span and horizontal orientation lays the pictures
		// out as a single scrolling row.
		recyclerAdapter = new DefaultImageRecyclerAdapter(this, img, R.layout.item_img_9452, R.id.item_img_94);
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		recyclerAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				// The viewer receives the full list and the tapped index; tapping the second
				// picture, for example, sends position 1 along with every path.
				Intent intent = new Intent(MyNeedsAndAnswersDetailsActivity.this, ImageViewViewPagerActivity.class);
				intent.putStringArrayListExtra("imgPath", img);
				intent.putExtra("position", position);
				startActivity(intent);
			}

			@Override
			public void onLongClick(int position) {

			}
		});
		recyclerView.setAdapter(recyclerAdapter);
	}
}
