package com.selviro.electricalwiring.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;

import org.xutils.common.util.LogUtil;

/**
 * 极光自定义消息: the push service's "message received" broadcast. Title and text come in the
 * push's title and message; its extras JSON gives type ("1" system, "2" news), category ("1"
 * person, "2" company), id and div of the article. The message is kept as an unread JPushEntity of
 * the signed-in phone, the unread flags HomeActivity and NewsFragment read are set, and the home
 * screen is told (2001).
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    // the push service's extras keys
    private static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject extra = JSON.parseObject(intent.getStringExtra(EXTRA_EXTRA));
        LogUtil.e("推送--->" + extra);
        if (extra == null) {
            return;
        }
        String type = extra.getString("type");
        String category = extra.getString("category");
        JPushEntity entity = new JPushEntity(null, type, intent.getStringExtra(EXTRA_TITLE),
                DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), intent.getStringExtra(EXTRA_MESSAGE),
                extra.getString("id"), category, SpfHelper.getPhone(), extra.getString("div"), "0");
        SelviRoApplication.getmDaoSession().getJPushEntityDao().insert(entity);
        SpfHelper.setSpf("1".equals(type) ? "isSystem" : "isNews", "0");
        SpfHelper.setSpf("1".equals(category) ? "pnewsCount" : "cnewsCount", "1");
        SelviRoApplication.jPushHandler.sendEmptyMessage(2001);
    }
}
