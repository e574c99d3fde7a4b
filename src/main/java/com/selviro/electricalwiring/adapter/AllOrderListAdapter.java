/*
 * Turns order entries into rows showing category, course, payment state, price and creation date,
 * reusing a holder stored in each view tag. getCourse picks the course text, and getPayInfo lets
 * the screen read a row's address by position.
 */
package com.selviro.electricalwiring.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.bean.OrderEntitiy;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;

import java.util.List;

public class AllOrderListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderEntitiy.OrderData> list;

    public AllOrderListAdapter(Context context, List<OrderEntitiy.OrderData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            AllOrderViewHolder holder = new AllOrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_all_order, null);
            holder.name = view.findViewById(R.id.item_all_order_name);
            holder.course = view.findViewById(R.id.item_all_order_class);
            holder.state = view.findViewById(R.id.item_all_order_state);
            holder.price = view.findViewById(R.id.item_all_order_price);
            holder.time = view.findViewById(R.id.item_all_order_time);
            view.setTag(holder);
        }
        AllOrderViewHolder holder = (AllOrderViewHolder) view.getTag();

        holder.name.setText(list.get(i).getCourseCategory());
        holder.course.setText(getCourse(list.get(i).getCourseProfessional(), list.get(i).getCourseCourse(), list.get(i).getCourseClass()));
        // Only the exact string "1" counts as completed and is shown in green; any other value
        // shows unpaid in red. A null flag makes equals throw.
        if (list.get(i).getIsComplete().equals("1")) {
            holder.state.setText("已完成");
            holder.state.setTextColor(Color.parseColor("#00C780"));
        } else {
            holder.state.setText("未支付");
            holder.state.setTextColor(Color.parseColor("#FF392E"));
        }
        // The price text is written only when an amount is present; otherwise it is cleared.
        if (NullUtils.isNotEmpty(list.get(i).getAmount())){
            holder.price.setText("¥ "+list.get(i).getAmount());
        } else {
            holder.price.setText("");
        }
        // The creation date is formatted by DateUtils.getWantDate into yyyy-MM-dd.
        holder.time.setText(DateUtils.getWantDate(list.get(i).getCreateDate(),"yyyy-MM-dd"));
        return view;
    }

    /**
     * Returns the most specific non-empty part: courseClass if present, else course, else
     * professional. A chosen class or course gets a leading space while professional does not, so
     * ("A", "B", "") gives " B" and ("A", "", "") gives "A".
     */
    private String getCourse(String professional, String course, String courseClass) {
        professional = course != null && NullUtils.isNotEmpty(course) ? " " + course : professional;
        return courseClass != null && NullUtils.isNotEmpty(courseClass) ? " " + courseClass : professional;
    }

    class AllOrderViewHolder {
        TextView name;
        TextView course;
        TextView state;
        TextView price;
        TextView time;
    }

    /**
     * Returns the address field of the order at index i.
     */
    public String getPayInfo(int i){
        return  list.get(i).getAddress();
    }
}
