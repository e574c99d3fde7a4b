/*
 * Shows a list of rows fetched for one id. onCreateView inflates the layout, takes the id from the
 * arguments and calls doQueryProcess. That method sends a GET to the baseProcess endpoint and, on
 * success, puts the returned row table into a BaseProgressAdapter.
 */
package com.selviro.electricalwiring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.BaseProgressAdapter;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ListStringListEntity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 办理详情, first list: the steps of the progress whose id ProgressDetailActivity hands in under
 * the key "".
 */
public class BaseProgressFragment extends Fragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_progress, null);
        listView = (ListView) view.findViewById(R.id.fragment_base_progress_list);
        // The id argument is read under the literal key "", which the caller's Bundle must use as
        // well.
        doQueryProcess(getArguments().getString(""));
        return view;
    }

    private void doQueryProcess(String id) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.server.example/ElectricUtility/mainPage/baseProcess");
        params.addQueryStringParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("" + result);
                // The reply is parsed into rows of Strings; isSuccess decides between filling the
                // list and showing the server's content in a toast.
                ListStringListEntity entity = JSON.parseObject(result, ListStringListEntity.class);
                if (entity.isSuccess()) {
                    // A new adapter for each reply; the list stays empty until this runs.
                    listView.setAdapter(new BaseProgressAdapter(getActivity(), entity.getData()));
                } else {
                    Toast.makeText(getActivity(), entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures and cancels are only logged, so the list stays as it was.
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
}
