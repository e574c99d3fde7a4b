/*
 * Lists the user's orders for one filter and lets a tap start an Alipay payment. onCreateView
 * reads the filter, wires the tap handler and calls doQueryOrder, which fetches the orders over
 * HTTP and replaces the adapter on success. payV2 runs the blocking SDK call on a worker thread
 * and posts the result map to mHandler, which on status "9000" shows a toast and reloads the list
 * through doQueryOrder.
 */
package com.selviro.electricalwiring.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.AllOrderListAdapter;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.OrderEntitiy;
import com.selviro.electricalwiring.bean.PayResult;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 订单列表: argument "item" 0 全部, 1 已完成, 2 未支付 (the tabs' order). A tap on an unpaid order pays it again with
 * its order info.
 */
public class AllOrderFragment extends Fragment {
    /**
     * The message code that payV2 sets and mHandler checks; both sides must use this same value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ListView listView;
    private AllOrderListAdapter adapter;
    private int item;

    /**
     * Created without a Looper argument, so it handles messages on the thread that created the
     * fragment. That is where the Toast and the list reload run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    // Only a paid result refreshes the list; other statuses are just logged below.
                    doQueryOrder();
                }
                LogUtil.e("payResult--->" + payResult);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, null);
        listView = (ListView) view.findViewById(R.id.fragment_all_order_list);
        // Fixed for each fragment instance; doQueryOrder turns it into the isComplete filter.
        item = getArguments().getInt("item");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderEntitiy.OrderData data = (OrderEntitiy.OrderData) adapter.getItem(position);
                // Pays only when the order is not marked "1" and the adapter has pay info for that
                // row; any other tap does nothing.
                if (!"1".equals(data.getIsComplete()) && NullUtils.isNotEmpty(adapter.getPayInfo(position))) {
                    payV2(adapter.getPayInfo(position));
                }
            }
        });
        doQueryOrder();
        return view;
    }

    private void doQueryOrder() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.server.example/ElectricUtility/my/queryOrder");
        params.addQueryStringParameter("userCellPhone", SpfHelper.getPhone());
        // item 0 sends an empty filter, 1 sends "1" and any other value sends "0"; e.g. item 2
        // gives isComplete=0.
        params.addQueryStringParameter("isComplete", item == 0 ? "" : item == 1 ? "1" : "0");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("订单--->" + result);
                OrderEntitiy entity = JSON.parseObject(result, OrderEntitiy.class);
                if (entity.isSuccess()) {
                    // A fresh adapter for each reply, so the click handler reads rows from the
                    // latest list.
                    adapter = new AllOrderListAdapter(getActivity(), entity.getData());
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the list keeps what it showed before.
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
     * 支付宝支付
     */
    private void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the payment ends, so it runs off the main thread and its
        // result is handed back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.e("msp---->" + result.toString());

                // The message carries the raw result map, which mHandler casts back to Map<String,
                // String>.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
