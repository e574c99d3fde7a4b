/*
 * Shows the user's courses as one text row each and sends a tap either to the course video screen
 * or into a question-bank refresh. For the refresh, upDateBank shows a blocking progress dialog,
 * reads the locally stored bank version through greenDAO and passes it to doCheckVersion. When
 * that check reports isSuccess, doBankData downloads the bank, stores it and opens the practice
 * home screen; otherwise that screen opens at once with the local data. The dialog field dia is
 * shared across the three steps and closed by whichever callback ends the chain, and the hosting
 * Activity is finished after navigation.
 */
package com.selviro.electricalwiring.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.CourseVideoActivity;
import com.selviro.electricalwiring.activity.SafetySupervisionBureauActivityHome;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.BankEntity;
import com.selviro.electricalwiring.bean.MyStudyEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.BankDao;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * 描述:我的学习列表
 */

public class MyLearningListAdapter extends BaseAdapter {

    /**
     * Kept as an Activity rather than a plain Context because the callbacks and click handlers
     * call finish() on it after starting the next screen.
     */
    private Activity context;
    /**
     * Stored as passed in; getCount and getView read it directly, so the caller must notify the
     * adapter after changing it.
     */
    private List<MyStudyEntity.MyStudyData> list;
    /**
     * Created anew on each upDateBank call and dismissed from the network callbacks; it stays null
     * until the first tap that takes the bank path, so those callbacks depend on upDateBank having
     * run first.
     */
    private ProgressDialog dia = null;

    public MyLearningListAdapter(Activity context, List<MyStudyEntity.MyStudyData> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Posts the user id and category with two-minute read and connect timeouts, then on success
     * parses the body with fastjson as a BankEntity and writes its data list into the local bank
     * table in one transaction.
     */
    private void doBankData(final String category) {
        RequestParams params = new RequestParams("https://www.electric-app.example/ElectricUtility/mainPage/questionDownload");
        params.setReadTimeout(120000);
        params.setConnectTimeout(120000);
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("category", category);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                BankEntity bankEntity = JSON.parseObject(result, BankEntity.class);
                List<Bank> bank = bankEntity.getData();
                // insertOrReplace overwrites rows whose keys already exist instead of adding
                // duplicates, so a re-download replaces stored questions in place.
                SelviRoApplication.getmDaoSession().getBankDao().insertOrReplaceInTx(bank);
                // The same category is passed both as the screen title and as the next category to
                // load.
                Intent intent = new Intent(context, SafetySupervisionBureauActivityHome.class);
                intent.putExtra("title", category);
                intent.putExtra("nextCategory", category);
                context.startActivity(intent);
                dia.dismiss();
                context.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
                // On a network error the current Activity stays open so the user can tap again;
                // only the dialog is closed and a toast shown.
                dia.dismiss();
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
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
     * Sends the locally stored version and the category as query parameters; isSuccess on the
     * parsed BaseSelviRoEntity decides whether a fresh download follows.
     */
    private void doCheckVersion(String version, final String category) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.electric-app.example/ElectricUtility/mainPage/checkVersion");
        params.addQueryStringParameter("version", version);
        params.addQueryStringParameter("category", category);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("是否更新接口 onSuccess-->" + result);
                BaseSelviRoEntity baseEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                // A true flag hands off to doBankData, which keeps the dialog up until the
                // download ends; otherwise the local bank is used as is and the dialog is closed
                // here.
                if (baseEntity.isSuccess()) {
                    doBankData(category);
                } else {
                    LogUtil.e("" + baseEntity.getContent());
                    Intent intent = new Intent(context, SafetySupervisionBureauActivityHome.class);
                    intent.putExtra("title", category);
                    intent.putExtra("nextCategory", category);
                    context.startActivity(intent);
                    dia.dismiss();
                    context.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
                dia.dismiss();
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }
        });


    }

    /**
     * Entry point of the bank refresh. The dialog is not cancelable, so it stays on screen until a
     * network callback dismisses it.
     */
    private void upDateBank(final String category) {
        try {
            dia = new ProgressDialog(context);
            dia.setMessage(context.getString(R.string.play_life_loading_check_bank));
            dia.setCancelable(false);
            dia.show();
            List<Bank> bank;
            // The 一级建造师 category is matched on questionProfession; every other category is matched
            // on questionCategory.
            if (category.equals("一级建造师")) {
                bank = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionProfession.eq(category)).list();
            } else {
                bank = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionCategory.eq(category)).list();
            }
            String version;
            // An empty local bank reports version "0", so a category never downloaded before sends
            // "0" to the check; otherwise the first stored row's version stands for the whole
            // category.
            if (bank.size() == 0)
                version = "0";
            else
                version = bank.get(0).getVersion();
            doCheckVersion(version, category);
        } catch (Exception e) {
            LogUtil.e("" + e.toString());
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when the list changes.
        return position;
    }

    /**
     * Caches the title view so a recycled row skips findViewById.
     */
    class MyLearningListViewHolder {
        TextView textView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyLearningListViewHolder holder;
        if (convertView == null) {
            holder = new MyLearningListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_learning_list, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_learning_title);
            convertView.setTag(holder);
        } else {
            holder = (MyLearningListViewHolder) convertView.getTag();
        }

        // Row text is the course category and profession joined by one space.
        holder.textView.setText(list.get(position).getCourseCategory() + " " + list.get(position).getCourseProfessional());
        // A new listener is set on every bind, so a recycled row never keeps the previous row's
        // action. 一级建造师 rows go straight to the video screen and finish this Activity; other rows
        // start the bank refresh.
        if (list.get(position).getCourseCategory().equals("一级建造师")) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CourseVideoActivity.class));
                    context.finish();
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured as final, so the click uses the row bound at this time.
                    upDateBank(list.get(position).getCourseCategory());
                }
            });
        }


        return convertView;
    }
}
