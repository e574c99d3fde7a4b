/*
 * Lists the replies under one post and lets the viewer adopt one reply and like replies. The
 * constructor receives the post's adopted state (isAccept, the adopted replyId and solver) and the
 * reward, which getView uses to choose each row's adopt label or to attach an adopt listener.
 * Tapping adopt calls doAdopt, which posts the question id, replier phone, reply id and reward
 * and, on success, updates the shared isAccept, replyId and solver fields and flags the row
 * through setAdopted. Tapping the like icon calls doLikes, which on success raises the row's count
 * in memory and refreshes. initRecycler shows a reply's images in a horizontal strip whose taps
 * open a full-screen pager.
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
import android.widget.LinearLayout;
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

/**
 * 描述:我的需求-问题---帖子详情---回复列表
 */

public class MyNeedsAndAnswersListAdapter extends BaseAdapter {


    private List<ReplyEntity.ReplyEntityData> list;
    private Context context;
    /**
     * Whether the post already has an adopted reply; set to true after a successful adopt, after
     * which every bind takes the adopted-label branch.
     */
    private boolean isAccept = false;
    private String questionId;
    /**
     * When null and isAccept is false, getView attaches adopt listeners to the rows.
     */
    private String solver;
    /**
     * Id of the adopted reply, compared with each row's id to choose between the adopted and
     * accept labels.
     */
    private String replyId;
    /**
     * Reward value sent unchanged with the adopt request.
     */
    private String sReward;


    public MyNeedsAndAnswersListAdapter(List<ReplyEntity.ReplyEntityData> list, boolean isAccept, String questionId, String solver, String replyId, String sReward, Context context) {
        this.list = list;
        this.isAccept = isAccept;
        this.questionId = questionId;
        this.solver = solver;
        this.replyId = replyId;
        this.sReward = sReward;
        this.context = context;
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

    class MyNeedsAndAnswersListViewHolder {
        /**
         * Here context is the TextView for the reply body, not an Android Context.
         */
        TextView name, time, context, good, isAccept;
        ImageView goodImg;
        LinearLayout goodll;
        RecyclerView recyclerView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is read back from the tag below on every bind, so a freshly inflated view
        // must be tagged here first.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_needs_answers_list, null);
            MyNeedsAndAnswersListViewHolder holder = new MyNeedsAndAnswersListViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.my_item_questions_reply_name);  // 名字
            holder.time = (TextView) convertView.findViewById(R.id.my_item_questions_reply_time); // 时间
            holder.context = (TextView) convertView.findViewById(R.id.my_item_questions_reply_content);  // 内容
            holder.good = (TextView) convertView.findViewById(R.id.my_item_questions_reply_good);  // 赞
            holder.isAccept = (TextView) convertView.findViewById(R.id.my_item_questions_reply_accept); // 是否采纳
            holder.goodImg = (ImageView) convertView.findViewById(R.id.my_item_questions_reply_good_img);
            holder.goodll = (LinearLayout) convertView.findViewById(R.id.my_item_questions_reply_ll);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.my_item_questions_reply_recycler); // 底部图片列表
            convertView.setTag(holder);
        }
        final MyNeedsAndAnswersListViewHolder viewHolder = (MyNeedsAndAnswersListViewHolder) convertView.getTag();
        viewHolder.name.setText(PubFunction.getHidePhone(list.get(position).getUserCellphone()));
        viewHolder.time.setText(list.get(position).getCreateDate());
        viewHolder.context.setText(list.get(position).getMemberContent());
        // getLikes returns a String, so the setText overload for text is used rather than the one
        // for a resource id.
        viewHolder.good.setText(list.get(position).getLikes()); // 点赞总数
        // Three cases: if the post is already adopted, the matching reply shows the adopted label
        // and the others show accept; if it is not adopted and solver is null, the label gets an
        // adopt listener; otherwise the label is left unchanged.
        if (isAccept) {
            if (replyId.equals(list.get(position).getId())) {
                viewHolder.isAccept.setText(R.string.adopted);
                viewHolder.isAccept.setBackgroundResource(R.drawable.fill_16dp_2e9ff6_bg);
            } else {
                viewHolder.isAccept.setText(R.string.accept);
                viewHolder.isAccept.setBackgroundResource(R.drawable.fill_16dp_d9d9d9_bg);
            }

        } else if (solver == null) {
            viewHolder.isAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time because an adopt from another row can set the
                    // field to true while this listener is still attached.
                    if (isAccept) {
                        Toast.makeText(context, "问题已采纳", Toast.LENGTH_SHORT).show();
                    } else {
                        doAdopt(position);
                    }
                }
            });
        }

        // isLikes "1" marks a reply the user already liked: the icon is shown as selected and its
        // listener is cleared, so that row cannot send another like.
        if (list.get(position).getIsLikes().equals("1")) {
            viewHolder.goodImg.setImageResource(R.mipmap.ic_dianzan_selected);
            viewHolder.goodImg.setOnClickListener(null);
        } else {
            viewHolder.goodImg.setImageResource(R.mipmap.ic_dianzan_default);
            viewHolder.goodImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doLikes(position, viewHolder);
                }
            });
        }

        // Rows whose paths are null skip the image strip setup.
        if (list.get(position).getPaths() != null) {
            initRecycler(viewHolder, position);
        }

        return convertView;
    }

    /**
     * The question id and reward come from the constructor; the phone number and reply id come
     * from the tapped row.
     */
    private void doAdopt(final int position) {
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://www.electric-app.example/ElectricUtility/questionAnswer/adopt");
        requestParams.addBodyParameter("questionId", questionId);
        requestParams.addBodyParameter("answerCellphone", list.get(position).getUserCellphone());
        requestParams.addBodyParameter("replyId", list.get(position).getId());
        requestParams.addBodyParameter("questionReward", sReward);
        org.xutils.x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("采纳--->" + result);
                BaseSelviRoEntity baseEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                Toast t;
                if (baseEntity.isSuccess()) {
                    // Local state follows the server result: later binds take the isAccept branch
                    // and label this row adopted, because replyId now equals its id.
                    isAccept = true;
                    replyId = list.get(position).getId();
                    solver = list.get(position).getId();
                    // setAdopted clears the accept flag on every row, sets it on this one and
                    // refreshes the list.
                    setAdopted(position);
                    t = Toast.makeText(context, "采纳成功", Toast.LENGTH_SHORT);
                } else {

                    // When the adopt fails, the server's content message is shown as it is.
                    t = Toast.makeText(context, baseEntity.getContent(), Toast.LENGTH_SHORT);
                }
                t.show();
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
     * Sent as a GET with the reply id and the current user id as query parameters.
     */
    private void doLikes(final int position, final MyNeedsAndAnswersListViewHolder viewHolder) {
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://www.electric-app.example/ElectricUtility/questionAnswer/likes");
        requestParams.addQueryStringParameter("replyId", list.get(position).getId());
        requestParams.addQueryStringParameter("userId", SpfHelper.getUserId());
        org.xutils.x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("点赞--->" + result);
                BaseSelviRoEntity baseEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (baseEntity.isSuccess()) {
                    viewHolder.goodImg.setImageResource(R.mipmap.ic_dianzan_selected);
                    // The count is parsed from its string form, so "4" becomes 5 and is stored
                    // back as "5"; a value that is not an integer throws NumberFormatException
                    // here.
                    int likeCount = Integer.valueOf(list.get(position).getLikes()) + 1;
                    list.get(position).setLikes("" + likeCount);
                    // Flagging the row as liked makes the next bind take the selected branch and
                    // drop the listener.
                    list.get(position).setIsLikes("" + 1);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, baseEntity.getContent(), Toast.LENGTH_SHORT).show();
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
     * Builds a new image adapter on each bind from the row's paths, laid out as a one-row
     * horizontal staggered grid.
     */
    private void initRecycler(MyNeedsAndAnswersListViewHolder holder, final int listPosition) {
        DefaultImageRecyclerAdapter defAdapter = new DefaultImageRecyclerAdapter(context, list.get(listPosition).getPaths(), R.layout.item_img_100, R.id.item_img_100);
        holder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        defAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, ImageViewViewPagerActivity.class);
                // The cast requires the entity to hold an ArrayList, since putStringArrayListExtra
                // takes only that type.
                ArrayList<String> imgPath = (ArrayList<String>) list.get(listPosition).getPaths();
                intent.putStringArrayListExtra("imgPath", imgPath);
                // position is the index of the tapped image inside the strip; listPosition selects
                // the reply.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        holder.recyclerView.setAdapter(defAdapter);

    }

    /**
     * Keeps exactly one row flagged: for example, adopting row 2 of 4 clears rows 0 to 3 and then
     * flags only row 2.
     */
    private void setAdopted(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setAccept(false);
        }
        list.get(position).setAccept(true);
        notifyDataSetChanged();
    }
}
