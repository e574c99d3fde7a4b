package com.selviro.electricalwiring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.AllQuestionsActivity;
import com.selviro.electricalwiring.activity.InitiateQuestionsActivity;
import com.selviro.electricalwiring.activity.QuestionsAndAnswersDetailActivity;
import com.selviro.electricalwiring.activity.SolvedQuestionsActivity;
import com.selviro.electricalwiring.adapter.SolvedQuestionAdapter;
import com.selviro.electricalwiring.adapter.UrgentLatestNewsAdapter;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.DefaultImageLoader;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.ScrollHighListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 问答
 */

public class QuestionsAndAnswersFragment extends Fragment implements View.OnClickListener, OnBannerListener {
    // 紧急
    private ScrollHighListView urgentList;
    private UrgentLatestNewsAdapter urgentAdapter;

    // 已解决
    private ScrollHighListView solvedList;
    private SolvedQuestionAdapter solvedAdapter;

    // 轮播图
    private Banner banner;
    private ArrayList<String> list_path;
    private ArrayList<String> list_title;

    // 页面组件
    private RelativeLayout allQuestions, solvedQuestions;
    private LinearLayout addQuestions, call;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_questions_answers, null);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initDoUrgent();
        initDoSolved();
    }

    private void initBanner() {
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();
        list_path.add("https://timg32.jpg");
        List<Object> list = new ArrayList<>();
        list.add(R.mipmap.img_wenda);
        list_title.add("title1");
        banner.setBannerStyle(4);
        banner.setImageLoader(new DefaultImageLoader(true));
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.setBannerTitles(list_title);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6).setOnBannerListener(this).start();
    }

    private void initView(View view) {
        banner = (Banner) view.findViewById(R.id.questions_banner);
        urgentList = (ScrollHighListView) view.findViewById(R.id.questions_urgent_list);
        solvedList = (ScrollHighListView) view.findViewById(R.id.questions_solved_list);
        allQuestions = (RelativeLayout) view.findViewById(R.id.fragment_questions_rl_all);
        solvedQuestions = (RelativeLayout) view.findViewById(R.id.fragment_questions_rl_solved);
        addQuestions = (LinearLayout) view.findViewById(R.id.fragment_add_questions);
        call = (LinearLayout) view.findViewById(R.id.fragment_questions_call_ll);
        initListener();
        initBanner();
    }

    private void initListener() {
        allQuestions.setOnClickListener(this);
        solvedQuestions.setOnClickListener(this);
        addQuestions.setOnClickListener(this);
        call.setOnClickListener(this);
    }

    @Override
    public void OnBannerClick(int position) {
    }

    private void initDoUrgent() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/questionAnswer/answerUrgentNeed");
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("size", "4");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("急需--->" + result);
                final UrgentAndResolvedEntitiy entity = JSON.parseObject(result, UrgentAndResolvedEntitiy.class);
                if (entity.isSuccess()) {
                    urgentAdapter = new UrgentLatestNewsAdapter(entity.getData(), getContext());
                    urgentList.setAdapter(urgentAdapter);
                    urgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), QuestionsAndAnswersDetailActivity.class);
                            intent.putExtra("questionId", entity.getData().get(position).getId());
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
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

    public void initDoSolved() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/questionAnswer/answerSolve");
        params.addQueryStringParameter("page", "1");
        params.addQueryStringParameter("size", "4");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("已解决--->" + result);
                final UrgentAndResolvedEntitiy entity = JSON.parseObject(result, UrgentAndResolvedEntitiy.class);
                if (entity.isSuccess()) {
                    solvedAdapter = new SolvedQuestionAdapter(entity.getData(), getContext());
                    solvedList.setAdapter(solvedAdapter);
                    solvedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), QuestionsAndAnswersDetailActivity.class);
                            intent.putExtra("questionId", entity.getData().get(position).getId());
                            intent.putExtra("isFinish", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.fragment_questions_rl_all:
                intent = new Intent(v.getContext(), AllQuestionsActivity.class);
                break;
            case R.id.fragment_questions_rl_solved:
                intent = new Intent(v.getContext(), SolvedQuestionsActivity.class);
                break;
            case R.id.fragment_add_questions:
                if (SpfHelper.isPublicMember()) {
                    Toast.makeText(getContext(), R.string.not_enough_grade, Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(v.getContext(), InitiateQuestionsActivity.class);
                break;
            case R.id.fragment_questions_call_ll:
                PubFunction.setCustomer(getActivity());
                return;
            default:
                return;
        }

        startActivity(intent);
    }
}
