/*
 * Lists a user's practice records inside ZCSActivity and opens DoTestActivity with the question
 * ids behind the tapped record. The constructor that is called sets the data source. The zList
 * constructor feeds type-1 rows from ZEntity data, and the other constructor feeds type-2
 * wrong-answer rows and type-3 collection rows from the string lists in CSEntity. Type-1 taps read
 * ids from the local greenDAO Bank table. Type-2, type-3 and button2 taps post the user's phone
 * and profession to the server and take the ids from the JSON reply. Each launch starts the test
 * at question 0 and then finishes the host activity.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.DoTestActivity;
import com.selviro.electricalwiring.activity.ZCSActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.CSEntity;
import com.selviro.electricalwiring.bean.StringListDataEntity;
import com.selviro.electricalwiring.bean.ZEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.BankDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 章测试
 * 历年真题
 * 错题
 */
public class ZCSListAdapter extends BaseAdapter {
    /**
     * Host screen, used as the inflation context, to show the waiting dialog, to start
     * DoTestActivity and to finish itself after a launch.
     */
    private ZCSActivity activity;
    /**
     * Chooses the row section bound in getView. 1 reads zList, 2 and 3 read csList, and any other
     * value binds no section.
     */
    private int recordType;
    /**
     * Wrong-answer or collection records; each entry of getData() is a list of strings that
     * getView reads by index.
     */
    private CSEntity csList;

    private String profession;
    /**
     * When true, type-1 rows show the score section in place of ll4 and get no click listener.
     */
    private boolean isSafe;

    private List<ZEntity.ZData> zList;

    /**
     * Chooses zList over csList in getCount and getItem; only the second constructor can set it to
     * true.
     */
    private boolean isZ = false;

    /**
     * 错题记录
     * 收藏记录
     */
    public ZCSListAdapter(ZCSActivity activity, CSEntity csList, int recordType, String profession) {
        // Leaves zList null and isZ false, so an instance built here can serve only the csList
        // record types 2 and 3, with isSafe left false.
        this.activity = activity;
        this.csList = csList;
        this.recordType = recordType;
        this.profession = profession;
    }

    /**
     * 章测试 历年真题
     * 模拟考试
     */
    public ZCSListAdapter(ZCSActivity activity, List<ZEntity.ZData> zlist, int recordType, boolean isZ, String profession, boolean isSafe) {
        // getCount and getItem read zList only when isZ is true, while type-1 binding always reads
        // zList, so type-1 lists are built here with isZ true.
        this.activity = activity;
        this.zList = zlist;
        this.recordType = recordType;
        this.isZ = isZ;
        this.profession = profession;
        this.isSafe = isSafe;
    }

    @Override
    public int getCount() {
        // Example: with isZ true and three chapter records in zList, the list shows 3 rows and
        // never touches csList.
        return isZ ? zList.size() : csList.getData().size();
    }


    @Override
    public Object getItem(int position) {
        return isZ ? zList.get(position) : csList.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZCSListViewHolder holder = null;
        if (convertView == null) {
            holder = new ZCSListViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_zcs, null);
            holder.title1 = (TextView) convertView.findViewById(R.id.item_zcs_title1);
            holder.progress = (TextView) convertView.findViewById(R.id.item_zcs_progress);
            holder.useTime = (TextView) convertView.findViewById(R.id.item_zcs_use_time);
            holder.rate = (TextView) convertView.findViewById(R.id.item_zcs_rate);
            holder.time = (TextView) convertView.findViewById(R.id.item_zcs_time);
            holder.title2 = (TextView) convertView.findViewById(R.id.item_zcs_title2);
            holder.single = (TextView) convertView.findViewById(R.id.item_zcs_single);
            holder.mult = (TextView) convertView.findViewById(R.id.item_zcs_mult);
            holder.coll = (TextView) convertView.findViewById(R.id.item_zcs_coll);
            holder.title3 = (TextView) convertView.findViewById(R.id.item_zcs_title3);
            holder.button1 = (TextView) convertView.findViewById(R.id.item_zcs_text1);
            holder.button2 = (TextView) convertView.findViewById(R.id.item_zcs_text2);
            holder.score = (TextView) convertView.findViewById(R.id.item_zcs_score);
            holder.ll1 = (LinearLayout) convertView.findViewById(R.id.item_zcs_ll1);
            holder.ll2 = (LinearLayout) convertView.findViewById(R.id.item_zcs_ll2);
            holder.ll3 = (LinearLayout) convertView.findViewById(R.id.item_zcs_ll3);
            holder.ll4 = (LinearLayout) convertView.findViewById(R.id.item_zcs_ll4);
            holder.ll5 = (LinearLayout) convertView.findViewById(R.id.item_zcs_ll5);

            convertView.setTag(holder);
        }
        // The holder is always read back from the tag, so new and recycled rows are bound by the
        // same code below.
        holder = (ZCSListViewHolder) convertView.getTag();
        switch (recordType) {
            case 1:
                holder.ll1.setVisibility(View.VISIBLE);
                holder.title1.setText(zList.get(position).getProfessionName());
                holder.progress.setText(zList.get(position).getQuestionProgress());
                holder.useTime.setText(zList.get(position).getUserdTime());
                holder.rate.setText(zList.get(position).getCorrect());
                holder.time.setText(zList.get(position).getModifyDate());
                if (isSafe) {
                    holder.ll4.setVisibility(View.GONE);
                    holder.ll5.setVisibility(View.VISIBLE);
                    holder.score.setText(zList.get(position).getScore());
                }else {
                    // The listener captures position, so a click loads ids for this row's chapter
                    // and passes this row's used time on to the exam screen.
                    holder.ll1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.showDia();
                            getBankIds(position, zList.get(position).getUserdTime());
                        }
                    });
                }
                break;
            case 2:
                holder.ll2.setVisibility(View.VISIBLE);
                // Each wrong-answer entry needs at least three strings: index 0 is the title, and
                // 1 and 2 fill the single and mult fields.
                holder.title2.setText(csList.getData().get(position).get(0));
                holder.single.setText(csList.getData().get(position).get(1));
                holder.mult.setText(csList.getData().get(position).get(2));
                holder.button1.setText(SelviRoApplication.context.getString(R.string.error_rework));
                // The button and the whole row both start a wrong-answer review with answers
                // hidden (isShowAnswer false).
                holder.button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showDia();
                        doWrongRecord(false);
                    }
                });
                holder.ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showDia();
                        doWrongRecord(false);
                    }
                });
                break;
            case 3:
                holder.ll3.setVisibility(View.VISIBLE);
                // Collection entries also need three strings: index 0 is the title, 1 is the coll
                // text, and 2 is the category that doCollectIds sends.
                holder.title3.setText(csList.getData().get(position).get(0));
                holder.coll.setText(csList.getData().get(position).get(1));
                holder.ll3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showDia();
                        doCollectIds(csList.getData().get(position).get(2));
                    }
                });
                break;
        }
        // Wired for every record type; it opens the wrong-answer set with answers shown and does
        // not call showDia first, unlike the other paths.
        holder.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWrongRecord(true);
            }
        });
        return convertView;
    }

    class ZCSListViewHolder {
        TextView title1, progress, useTime, rate, time, title2, single, mult,
                coll, title3, button1, button2, score;
        LinearLayout ll1, ll2, ll3, ll4, ll5;
    }

    /**
     * Posts the phone, the profession and the chosen category to the collect-record endpoint. A
     * success reply opens DoTestActivity as test type 3 over the returned ids, and a failure reply
     * shows the server's content text in a toast. Network errors and cancellations are only
     * logged.
     */
    private void doCollectIds(final String type) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.app-host.example/ElectricUtility/mainPage/collectRecord");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        params.addBodyParameter("professionName", profession);
        params.addBodyParameter("category", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("收藏ids onSuccess-->" + result);
                // The parsed data is cast to ArrayList<String> for the intent extra, so the reply
                // list must come back as an ArrayList. Example: 12 ids give totalNum 12, and
                // currNum 0 starts the test at the first id.
                StringListDataEntity entity = JSON.parseObject(result, StringListDataEntity.class);
                if (entity.isSuccess()) {
                    activity.startActivity(new Intent(activity, DoTestActivity.class)
                            .putExtra("totalNum", entity.getData().size())
                            .putExtra("currNum", 0)
                            .putExtra("isSetTest", false)
                            .putExtra("testType", 3)
                            .putExtra("profession", profession)
                            .putExtra("nextCategory", profession)
                            .putStringArrayListExtra("ids", (ArrayList<String>) entity.getData()));
                    // Finishing right after the launch removes this list from the back stack, so
                    // leaving the test does not return here.
                    activity.finish();
                } else {
                    Toast.makeText(activity, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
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
     * Follows the same request and launch flow as doCollectIds, but without a category, and
     * forwards isShowAnswer as an extra: false from the row and button1, true from button2.
     */
    private void doWrongRecord(final boolean isShowAnswer) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.app-host.example/ElectricUtility/mainPage/wrongRecord");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        params.addBodyParameter("professionName", profession);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("错题ids onSuccess-->" + result);
                StringListDataEntity entity = JSON.parseObject(result, StringListDataEntity.class);
                if (entity.isSuccess()) {
                    activity.startActivity(new Intent(activity, DoTestActivity.class)
                            .putExtra("totalNum", entity.getData().size())
                            .putExtra("currNum", 0)
                            .putExtra("isSetTest", false)
                            .putExtra("testType", 3)
                            .putExtra("profession", profession)
                            .putExtra("nextCategory", profession)
                            .putExtra("isShowAnswer", isShowAnswer)
                            .putStringArrayListExtra("ids", (ArrayList<String>) entity.getData()));
                    activity.finish();
                } else {
                    Toast.makeText(activity, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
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
     * 获取模拟考试需要的ids
     *
     * @param position position
     * @param time     结束考试花费的时间
     */
    private void getBankIds(final int position, final String time) {
        // Synchronously queries every Bank row whose questionChapter equals this record's
        // profession name; it runs on the thread that handles the click.
        List<Bank> list =
                SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.questionChapter.eq(zList.get(position).getProfessionName())).list();
        // Ids become strings to match the string lists used by the server paths. Example: rows
        // with ids 5 and 9 give ["5","9"] and totalNum 2.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.get(i).getId().toString());
        }
        // isSetTest true and testType 8 start the timed mock exam, and time carries the row's used
        // time; unlike the server paths, no nextCategory extra is sent.
        activity.startActivity(new Intent(activity, DoTestActivity.class)
                .putExtra("totalNum", ids.size())
                .putExtra("currNum", 0)
                .putExtra("isSetTest", true)
                .putExtra("testType", 8)
                .putExtra("profession", profession)
                .putExtra("time", time)
                .putStringArrayListExtra("ids", ids));
        activity.finish();
    }
}
