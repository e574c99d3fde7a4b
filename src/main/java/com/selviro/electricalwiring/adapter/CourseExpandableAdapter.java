/*
 * Turns a VideoDetailEntity into a two-level course list, with stages as groups and their courses
 * as children. The constructor flattens the entity once into parallel arrays, groups and limits
 * per stage and childs and videoIDs per course, all indexed by the same group and child positions.
 * The list callbacks only read those arrays afterwards. A caller maps a tapped position to its
 * video and access setting through getVideoIDs and getLimits.
 */
package com.selviro.electricalwiring.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.VideoDetailEntity;

import java.util.List;

public class CourseExpandableAdapter extends BaseExpandableListAdapter {
    private String[] groups; //阶段名称
    private String[] limits ;  //权限
    private String[][] childs; //具体阶段课程内容
    private String[][] videoIDs; //具体阶段课程视频id
    private Activity context;
    private VideoDetailEntity entity;

    public interface CourseExpandableListener { //获取权限
        void onGetAuth(String auth);
    }
    private CourseExpandableListener courseExpandableListener = null;

    public CourseExpandableAdapter(Activity context,VideoDetailEntity entity) {
        this.context = context;
        this.entity = entity;
        transToTwoLink();
    }

    /**
     * Each cateName entry is split at commas: part 0 is the stage name, part 1 its limit, so
     * "Stage 1,0" gives group "Stage 1" and limit "0"; an entry with no comma has no part 1 and
     * throws ArrayIndexOutOfBoundsException. getValue().get(i) must line up with cateName index i,
     * and each course in it is a list whose entry 0 is the title and entry 1 the video id.
     */
    private void transToTwoLink() {
        groups = new String[entity.getData().getCateName().size()];
        limits = new String[entity.getData().getCateName().size()];
        childs = new String[entity.getData().getCateName().size()][];
        videoIDs = new String[entity.getData().getCateName().size()][];
        for (int i = 0; i < entity.getData().getCateName().size(); i++) {
            String cateName = entity.getData().getCateName().get(i);
            String[] cateNameS = cateName.split(",");
            groups[i] = cateNameS[0]; //阶段
            limits[i] = cateNameS[1]; //权限
            childs[i] = new String[entity.getData().getValue().get(i).size()];   //具体课程
            videoIDs[i] = new String[entity.getData().getValue().get(i).size()]; //具体课程视频ID
            for (int j = 0; j < entity.getData().getValue().get(i).size(); j++) {
                childs[i][j] = entity.getData().getValue().get(i).get(j).get(0); //课程
                videoIDs[i][j] = entity.getData().getValue().get(i).get(j).get(1); //视频ID
            }
        }
    }

    //    获取指定组中的指定子元素数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs[groupPosition][childPosition];
    }

    //    获取指定组中的指定子元素ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //    获取一个视图，显示给定组中的给定子元素
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv_child, item_course_count, item_state;
        // The given view is reused, but the three text views are looked up again on every bind
        // because no holder is stored.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_expand2, null);
        }
        item_course_count = (TextView) convertView.findViewById(R.id.item_course_count);
        tv_child = (TextView) convertView.findViewById(R.id.tv_child);
        item_state = (TextView) convertView.findViewById(R.id.item_state);
        tv_child.setText(childs[groupPosition][childPosition]);
        // The course number counts from one, so child position 2 is formatted into the_num_class
        // as "3".
        item_course_count.setText(String.format(context.getString(R.string.the_num_class), (childPosition+1)+""));
        String state = "";
        // Only stages whose limit is "0" get a label: child 0 a green "free trial", children 1 and
        // 2 a green "member trial", later children an orange "sign up now". Any other limit gets
        // an empty label and leaves the text colour unchanged.
        if (limits[groupPosition].equals("0")) {
            if (childPosition == 0) {
                item_state.setTextColor(Color.parseColor("#58BA71"));
                state = "免费试听";
            }else if (childPosition == 1||childPosition == 2) {
                item_state.setTextColor(Color.parseColor("#58BA71"));
                state = "会员试听";
            }else {
                item_state.setTextColor(Color.parseColor("#FF8D34"));
                state = "立即报名";
            }
        }
        item_state.setText(state);
        return convertView;
    }

    public String getContent(int groupPosition,int childPosition) {
        return childs[groupPosition][childPosition];
    }

    //    获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        return childs[groupPosition].length;
    }

    //    获取指定组的数据
    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    //    获取组数
    @Override
    public int getGroupCount() {
        return groups.length;
    }

    //    获取一个groupID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //    获取一个视图，显示给定的组
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv_group;
        ImageView iv_group;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_expand1, null);
        }
        tv_group = (TextView) convertView.findViewById(R.id.tv_group);
        iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
        tv_group.setText(groups[groupPosition]);
        // The arrow icon follows isExpanded, so it flips each time the group opens or closes.
        iv_group.setImageResource(isExpanded ? R.mipmap.ic_shouqi : R.mipmap.ic_zhankai);
        return convertView;
    }

    /**
     * Returns the array itself, indexed by group position like groups.
     */
    public String[] getLimits() {
        return limits;
    }

    /**
     * Indexed [group][child] like childs, so the positions of a tapped child give its video id
     * directly.
     */
    public String[][] getVideoIDs() {
        return videoIDs;
    }

    //    指示id是否稳定
    @Override
    public boolean hasStableIds() {
        // Ids are positions and the arrays are fixed after construction, so an id keeps pointing
        // at the same item.
        return true;
    }

    //    指定位置的子元素是否可选
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setCourseExpandableListener(CourseExpandableListener courseExpandableListener) {
        this.courseExpandableListener = courseExpandableListener;
    }
}
