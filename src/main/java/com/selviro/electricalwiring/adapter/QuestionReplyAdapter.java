/*
 * Lists the replies to a question and lets the user like one. getView fills each row from the
 * reply at that position, marks the reply whose id equals replyId with its reward and a solved
 * icon, and shows the row's images in a horizontal strip. Tapping an unliked heart calls doLikes,
 * which sends a request with the reply id and the stored user id. On a successful response it
 * updates the reply's count and flag in the list and refreshes the adapter, after which the row
 * binds as liked and its heart stops responding.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.ImageViewViewPagerActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ReplyEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class QuestionReplyAdapter extends BaseAdapter {
    private List<ReplyEntity.ReplyEntityData> list;
    private Context context;
    /**
     * Id of the reply shown as the chosen one; compared with each row's id in getView.
     */
    private String replyId;

    public QuestionReplyAdapter(List<ReplyEntity.ReplyEntityData> list, Context context, String replyId) {
        this.list = list;
        this.context = context;
        this.replyId = replyId;
    }

    /**
     * Fires a GET through xUtils with the reply id and user id as query parameters; the result
     * arrives later in the callback.
     */
    private void doLikes(final int position, final QuestionReplyViewHolder viewHolder) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.app-server.example/ElectricUtility/questionAnswer/likes");
        params.addQueryStringParameter("replyId", list.get(position).getId());
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("点赞--->" + result);
                // The response body is parsed with fastjson into the common result type, whose
                // success flag picks the branch.
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (baseSelviRoEntity.isSuccess()) {
                    // The passed holder's icon is switched at once, before the rebind triggered
                    // below.
                    viewHolder.imgGood.setImageResource(R.mipmap.ic_dianzan_selected);
                    // Likes are held as a string, so the count is parsed, raised by one and stored
                    // back as text: "7" becomes "8".
                    int likeCount = Integer.valueOf(list.get(position).getLikes()) + 1;
                    list.get(position).setLikes(likeCount + "");
                    // Setting the flag to "1" makes the next bind show the selected icon and drop
                    // the click listener, so this reply cannot be liked again from the list.
                    list.get(position).setIsLikes("1");
                    notifyDataSetChanged();
                } else {
                    // On a failed result the server's content text is shown as a toast and the
                    // list is left unchanged.
                    Toast.makeText(context, baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors, cancellations and completion are only logged; the row keeps its current
                // state.
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuestionReplyViewHolder finalViewHolder;
        if (convertView == null) {
            finalViewHolder = new QuestionReplyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_questions_reply, null);
            finalViewHolder.name = (TextView) convertView.findViewById(R.id.item_questions_reply_name);
            finalViewHolder.coin = (TextView) convertView.findViewById(R.id.item_questions_reply_coin);
            finalViewHolder.time = (TextView) convertView.findViewById(R.id.item_questions_reply_time);
            finalViewHolder.good = (TextView) convertView.findViewById(R.id.item_questions_reply_good_text);
            finalViewHolder.content = (TextView) convertView.findViewById(R.id.item_questions_reply_content);
            finalViewHolder.imgGood = (ImageView) convertView.findViewById(R.id.item_questions_reply_good_img);
            finalViewHolder.solve = (ImageView) convertView.findViewById(R.id.item_questions_reply_solve_img);
            finalViewHolder.imgs = (RecyclerView) convertView.findViewById(R.id.item_questions_reply_recycler);
            convertView.setTag(finalViewHolder);
        } else {
            finalViewHolder = (QuestionReplyViewHolder) convertView.getTag();
        }
        // The cellphone is passed through getHidePhone before being placed in the colon format
        // string.
        finalViewHolder.name.setText(String.format(context.getString(R.string.str_colon), PubFunction.getHidePhone(list.get(position).getUserCellphone())));
        // Only the reply matching replyId shows the reward and the solved icon; all others hide
        // both, which also resets recycled rows.
        if (replyId.equals(list.get(position).getId())) {
            finalViewHolder.coin.setText(String.format(context.getString(R.string.get_colon_str), list.get(position).getReward()));
            finalViewHolder.coin.setVisibility(View.VISIBLE);
            finalViewHolder.solve.setVisibility(View.VISIBLE);
        } else {
            finalViewHolder.coin.setVisibility(View.GONE);
            finalViewHolder.solve.setVisibility(View.GONE);
        }
        finalViewHolder.time.setText(String.format(context.getString(R.string.reply_time_colon_str), list.get(position).getCreateDate()));
        finalViewHolder.good.setText(list.get(position).getLikes());
        finalViewHolder.content.setText(list.get(position).getMemberContent());
        // Only a value of exactly "1" counts as liked; any other value shows the default icon and
        // enables liking.
        if (list.get(position).getIsLikes().equals("1")) {
            finalViewHolder.imgGood.setImageResource(R.mipmap.ic_dianzan_selected);
            // Clearing the listener matters because a recycled row may still hold the click
            // listener from an unliked reply.
            finalViewHolder.imgGood.setOnClickListener(null);
        } else {
            finalViewHolder.imgGood.setImageResource(R.mipmap.ic_dianzan_default);
            finalViewHolder.imgGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLikes(position, finalViewHolder);
                }
            });
        }
        // The image strip is set up only when the reply has paths.
        if (list.get(position).getPaths() != null){
            initRecycler(finalViewHolder, position);
        }
        return convertView;
    }

    private void initRecycler(QuestionReplyViewHolder viewHolder, final int listPosition) {
        // A new image adapter is built on each bind from this reply's paths, using the 100 item
        // layout and its image view id.
        DefaultImageRecyclerAdapter defaultImageRecyclerAdapter = new DefaultImageRecyclerAdapter(context, list.get(listPosition).getPaths(), R.layout.item_img_100, R.id.item_img_100);
        // One row that scrolls horizontally.
        viewHolder.imgs.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        defaultImageRecyclerAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, ImageViewViewPagerActivity.class);
                // The cast requires getPaths to return an ArrayList at runtime; the viewer
                // receives every path of this reply plus the tapped index.
                intent.putExtra("imgPath", (ArrayList<String>) list.get(listPosition).getPaths());
                intent.putExtra("position", position);
                context.startActivity(intent);
            }

            // Long presses on images are ignored.
            @Override
            public void onLongClick(int position) {

            }
        });
        viewHolder.imgs.setAdapter(defaultImageRecyclerAdapter);
    }

    private class QuestionReplyViewHolder {
        private TextView name;//姓名
        private TextView coin;//币数
        private TextView time;//回复时间
        private TextView good;//赞的数量
        private TextView content;//回复内容
        private ImageView imgGood;//点赞图标
        private ImageView solve;//是否最佳
        private RecyclerView imgs;//图片
    }
}
