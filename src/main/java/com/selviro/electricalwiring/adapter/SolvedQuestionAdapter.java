/*
 * Feeds one list-row layout from one of two data sources, chosen by which constructor was used:
 * help items (UrgentAndResolvedData) or demand items (NeedsData). isNeeds is set only by the
 * three-argument constructor, and it routes getCount, getItem and getView to either entityList or
 * list; the source that was not supplied stays null. Each row shows a title, content, a creation
 * date formatted by DateUtils with the pattern yyyy-MM-dd, a status line in money and an optional
 * complete or reject image.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.NeedsEntity;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

public class SolvedQuestionAdapter extends BaseAdapter {

    private Context context;
    private List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list;
    private List<NeedsEntity.NeedsData> entityList;
    /**
     * Stays false with the two-argument constructor, which leaves entityList null. The
     * three-argument constructor sets it and leaves list null.
     */
    private boolean isNeeds = false;

    public SolvedQuestionAdapter(List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public SolvedQuestionAdapter(List<NeedsEntity.NeedsData> entityList, Context context, boolean isNeeds) {
        this.entityList = entityList;
        this.context = context;
        this.isNeeds = isNeeds;
    }

    @Override
    public int getCount() {
        // Only the list chosen by isNeeds is read, because the other one is null.
        if(isNeeds){
            return entityList.size();
        }else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if(isNeeds){
            return entityList.get(position);
        }else {
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is built only for a newly inflated view; recycled views reuse the one stored in
        // their tag.
        if (convertView == null) {
            SolvedQuestionViewHolder holder = new SolvedQuestionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_solved_question, null);

            holder.title = convertView.findViewById(R.id.item_solved_question_title);
            holder.content = convertView.findViewById(R.id.item_solved_question_content);
            holder.time = convertView.findViewById(R.id.item_solved_question_time);
            holder.money = convertView.findViewById(R.id.item_solved_question_money);
            holder.coinImg = convertView.findViewById(R.id.item_solved_coin_img);
            holder.stateImg = convertView.findViewById(R.id.item_solved_state_img);

            convertView.setTag(holder);
        }
        final SolvedQuestionViewHolder holder = (SolvedQuestionViewHolder) convertView.getTag();

        if(isNeeds){
            //需求列表处理
            holder.coinImg.setVisibility(View.GONE);

            // isComplete codes are 0 pending, 1 resolved, 2 rejected and 3 follow-up. Any other
            // value, or an empty one, leaves stateImg and money as the reused view last had them.
            if(NullUtils.isNotEmpty(entityList.get(position).getIsComplete())){
                String isComplete = entityList.get(position).getIsComplete();
                if(isComplete.equals("0")){
                    //	0暂未处理   1，已解决  2，已驳回  3，跟进
                    holder.stateImg.setVisibility(View.GONE);
                    holder.money.setText("跟进情况:暂未处理");
                }else if(isComplete.equals("1")){
                    holder.stateImg.setVisibility(View.VISIBLE);
                    holder.stateImg.setImageResource(R.mipmap.img_complete);
                    holder.money.setText("跟进情况:已解决");
                }else if(isComplete.equals("2")){
                    holder.stateImg.setVisibility(View.VISIBLE);
                    holder.stateImg.setImageResource(R.mipmap.img_reject);
                    holder.money.setText("跟进情况:已驳回");
                }else if(isComplete.equals("3")){
                    holder.stateImg.setVisibility(View.GONE);
                    holder.money.setText("跟进情况:跟进");
                }
            }

            holder.title.setText(entityList.get(position).getDemandCategory());
            holder.time.setText("发布时间:"+DateUtils.getWantDate(entityList.get(position).getCreateDate(), "yyyy-MM-dd"));
            holder.content.setText(entityList.get(position).getDemandContent());

        }else{
            //求助列表处理
            if(NullUtils.isNotEmpty(list.get(position).getSolver())){
                // getIsSolve() is compared by calling equals on it, so it must be non-null
                // whenever a solver is set.
                if(list.get(position).getIsSolve().equals("1")){
                    //已解决
                    holder.stateImg.setVisibility(View.VISIBLE);
                    holder.stateImg.setImageResource(R.mipmap.img_complete);
                    // Resolved rows show the solver passed through PubFunction.getHidePhone,
                    // followed by the reward.
                    holder.money.setText(PubFunction.getHidePhone(list.get(position).getSolver()) + " 获得:" + list.get(position).getQuestionReward());
                }else if(list.get(position).getIsSolve().equals("2")){
                    //已驳回
                    holder.stateImg.setVisibility(View.VISIBLE);
                    holder.stateImg.setImageResource(R.mipmap.img_reject);
                    holder.money.setText("悬赏:" + list.get(position).getQuestionReward());
                }else{
                    //未解决
                    holder.stateImg.setVisibility(View.GONE);
                    holder.money.setText("悬赏:" + list.get(position).getQuestionReward());
                }
            }else{
                holder.stateImg.setVisibility(View.GONE);
                holder.money.setText("悬赏:" + list.get(position).getQuestionReward());
            }


            holder.title.setText(list.get(position).getQuestionTitle());
            holder.time.setText("发布时间:"+DateUtils.getWantDate(list.get(position).getCreateDate(), "yyyy-MM-dd"));
            holder.content.setText(list.get(position).getMemberContent());
        }



        return convertView;
    }

    /**
     * Replaces only the help-list reference and does not notify the view. It does not change a
     * demand-mode adapter, whose rows come from entityList.
     */
    public void upDataList(List<UrgentAndResolvedEntitiy.UrgentAndResolvedData> list) {
        this.list = list;
    }


    class SolvedQuestionViewHolder {
        TextView title;
        TextView content;
        TextView time;
        TextView money;
        ImageView coinImg;
        ImageView stateImg;
    }

}
