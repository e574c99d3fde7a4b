/*
 * Drives a four-level cascading picker for ordering a course. Each level's choices are fetched by
 * POSTing a "number" to a backend endpoint, parsed with fastjson into ModularEntity and shown in a
 * single horizontal row. Picking an item in levels one to three clears the fourth-level list (and,
 * from level one, the third), fetches the next level keyed by that item's number and shows the
 * item's price; the fourth level only updates the price. onStart restarts the chain from the first
 * level. The submit button needs a stored phone and a fourth-level choice, may first show an entry
 * notice, and then hands the four chosen names and the price text to OrderActivity.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.CourseVideoActivity;
import com.selviro.electricalwiring.activity.WxShareActivity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ModularEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * The header buttons, the video banner and the submit button all register this activity as their
 * listener, so their clicks all arrive in onClick and are told apart by view id.
 */
public class Modular1Activity extends BaseImmersiveActivity implements View.OnClickListener{

    private LinearLayout customer;
    private LinearLayout share;
    /**
     * Used as a banner; clicking it opens CourseVideoActivity and closes this screen.
     */
    private ImageView video;
    /**
     * The four rows, in level order, hold the certificate, professional, subject and class
     * choices, matching the ids looked up in initView.
     */
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;
    /**
     * Set to the activity in initView and used to build adapters inside the network callbacks,
     * where `this` is the callback object.
     */
    private Context context;
    /**
     * One adapter per level, replaced on each successful fetch of that level and null until the
     * first one. The submit path reads getName() from all four, so the order screen gets one name
     * per level.
     */
    private ModularRecyclerAdapter adapter1;
    private ModularRecyclerAdapter adapter2;
    private ModularRecyclerAdapter adapter3;
    private ModularRecyclerAdapter adapter4;
    /**
     * Share popup, rebuilt each time the share button is pressed.
     */
    private PopupWindow pop;
    /**
     * Entry-notice popup, rebuilt each time submit hits one of the notice cases.
     */
    private PopupWindow notice;
    /**
     * Starts with a static resource from initView and is replaced by a response's photo whenever
     * one is present.
     */
    private ImageView img;
    /**
     * Set on every item click to that item's price. Levels one to three write the price as
     * returned and level four prefixes "¥". Its current text is what OrderActivity receives as
     * "price".
     */
    private TextView price;
    private Button button;

    /**资质选择*/
    private void doCertificateSelection(){
        // The first level is always requested with number "1"; the numbers its items report become
        // the keys for the lower levels.
        RequestParamsSelviRoHeader params =new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/category");
        params.addBodyParameter("number","1");
        // The post is asynchronous, so adapter1 and the row contents only change once the response
        // arrives.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.e("Res   "+result);
                // When the response says it failed, its content is shown as a toast and the
                // current row is left as it was.
                final ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                if(entity.isSuccess()) {
                    // A fresh adapter replaces any earlier one, so a previous choice in this level
                    // is dropped.
                    adapter1=new ModularRecyclerAdapter(context,entity.getData().getText());
                    // A horizontal staggered grid with a span count of 1 lays the items out as one
                    // scrolling row.
                    recyclerView1.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView1.setAdapter(adapter1);
                    // Every level calls this, so the picture follows whichever level answered last
                    // with a photo.
                    setImageView(entity);
                    // The view-based overload is left empty; selection is handled in the
                    // (position, number) overload.
                    adapter1.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int i, int number) {
                            
                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            // Example: clicking item 2 whose number is 7 empties levels three and
                            // four, posts 7 to the professional endpoint and shows item 2's price
                            // at once, before the new row arrives. Level two is not cleared here;
                            // it is replaced only when that response succeeds.
                            if (adapter3!=null)
                                adapter3.clearData();
                            if (adapter4!=null)
                                adapter4.clearData();
                            doProfessionalSelection(number);
                            // entity is captured final, so position indexes the same list the
                            // adapter was built from.
                            price.setText(entity.getData().getText().get(position).getPrice());
                        }
                    });
                    // Marks the first certificate as selected once the row is built.
                    adapter1.setSelect(0);
                }else{
                    Toast.makeText(Modular1Activity.this,entity.getContent(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   "+ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   "+cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }

    /**专业选择*/
    private void doProfessionalSelection(final int number){
        // number is the key reported by the clicked certificate item.
        RequestParamsSelviRoHeader params =new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/professional");
        params.addBodyParameter("number",String.valueOf(number));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.e("Res   "+result);
                final ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                if(entity.isSuccess()) {
                    // Replacing adapter2 discards the earlier professional choice whenever a
                    // certificate is clicked again.
                    adapter2=new ModularRecyclerAdapter(context,entity.getData().getText());
                    recyclerView2.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView2.setAdapter(adapter2);
                    setImageView(entity);
                    adapter2.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int i, int number) {

                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            // A professional click clears only level four; level three is replaced
                            // when the course response succeeds.
                            if (adapter4!=null)
                                adapter4.clearData();
                            // The price shown becomes the professional item's own price until a
                            // lower level is clicked.
                            doCourseSelection(number);
                            price.setText(entity.getData().getText().get(position).getPrice());

                        }
                    });
                }else{
                    Toast.makeText(Modular1Activity.this,entity.getContent(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As at the first level, a failed request leaves the rows unchanged.
                LogUtil.e("Error   "+ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   "+cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }

    /**课目选择*/
    private void doCourseSelection(final int number){
        // number is the key reported by the clicked professional item.
        RequestParamsSelviRoHeader params =new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/course");
        params.addBodyParameter("number",String.valueOf(number));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.e("Res   "+result);
                final ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                if(entity.isSuccess()) {
                    // The new course row replaces the previous one in full, along with any course
                    // that was chosen in it.
                    adapter3=new ModularRecyclerAdapter(context,entity.getData().getText());
                    recyclerView3.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView3.setAdapter(adapter3);
                    setImageView(entity);
                    adapter3.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int i, int number) {

                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            // The class level is emptied before the new fetch, so a class of the
                            // course clicked before cannot be ordered with this one.
                            if (adapter4!=null)
                                adapter4.clearData();
                            doClassSelection(number);
                            // The course's price is shown right away, before its classes have
                            // loaded.
                            price.setText(entity.getData().getText().get(position).getPrice());
                        }
                    });
                }else{
                    Toast.makeText(Modular1Activity.this,entity.getContent(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   "+ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   "+cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }

    /**班级选择*/
    private void doClassSelection(final int number){
        // number is the key reported by the clicked course item.
        RequestParamsSelviRoHeader params =new RequestParamsSelviRoHeader("https://service.example/ElectricUtility/mainPage/class1");
        params.addBodyParameter("number",String.valueOf(number));
        // Logs the endpoint together with the key that was sent.
        LogUtil.e("https://service.example/ElectricUtility/mainPage/class1"+"   -------"+String.valueOf(number));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.e("Res   "+result);
                final ModularEntity entity = JSON.parseObject(result,ModularEntity.class);
                if(entity.isSuccess()) {
                    // The submit button checks this adapter. It stays null until this fetch
                    // succeeds, and after clearData it has no chosen name, so ordering is refused
                    // in both cases.
                    adapter4=new ModularRecyclerAdapter(context,entity.getData().getText());
                    recyclerView4.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    recyclerView4.setAdapter(adapter4);
                    setImageView(entity);
                    adapter4.setClickCallBack(new ModularClickInterface() {
                        @Override
                        public void onItemClick(View view, int i, int number) {

                        }

                        @Override
                        public void onItemClick(int position, int number) {
                            // Only this level adds the "¥" prefix; earlier levels show the price
                            // exactly as returned.
                            price.setText("¥"+entity.getData().getText().get(position).getPrice());
                        }
                    });
                }else{
                    Toast.makeText(Modular1Activity.this,entity.getContent(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   "+ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   "+cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }

    /**
     * Shows a full-screen entry notice whose title, registration time, training time and
     * conditions come from the arguments. Its submit repeats the order hand-off from onClick, so
     * ordering for the notice cases continues only from here.
     */
    private void initPopNotice(final View parent,String title,String btime,String ptime,String condition){
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_notice_of_entry, null);
        // The last constructor argument makes the popup focusable, so it takes input while it is
        // shown.
        notice = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView btimeTitle=(TextView)popView.findViewById(R.id.notice_of_entry_btime_title);
        RelativeLayout rl=(RelativeLayout)popView.findViewById(R.id.notice_of_entry_rl);


        TextView tvtitle=(TextView)popView.findViewById(R.id.notice_of_entry_title);
        TextView tvbtime=(TextView)popView.findViewById(R.id.notice_of_entry_btime);
        TextView tvptime=(TextView)popView.findViewById(R.id.notice_of_entry_ptime);
        TextView tvcondition=(TextView)popView.findViewById(R.id.notice_of_entry_condition);

        // The label for the registration-time line is set here in code rather than taken from the
        // layout.
        btimeTitle.setText("网报时间  : ");
        tvtitle.setText(title);
        tvbtime.setText(btime);
        tvptime.setText(ptime);
        tvcondition.setText(condition);

        TextView tv_entry = (TextView) popView.findViewById(R.id.notice_of_entry_submit);

        // rl is the full-screen backdrop; tapping it closes the notice without ordering.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.dismiss();
            }
        });

        tv_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are added in level order: certificate, professional, subject, class.
                ArrayList<String> list = new ArrayList<String>();
                list.add(adapter1.getName());
                list.add(adapter2.getName());
                list.add(adapter3.getName());
                list.add(adapter4.getName());
                Intent i = new Intent(Modular1Activity.this, OrderActivity.class);
                i.putExtra("list", list);
                i.putExtra("price", price.getText().toString());
                startActivity(i);
                // Finishing removes this screen, so going back from the order screen does not
                // return here.
                finish();
            }
        });

        PubFunction.fitPopupWindowOverStatusBar(true, notice);
        notice.setTouchable(true);
        // Touches outside the popup also dismiss it.
        notice.setOutsideTouchable(true);
        notice.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Both share targets start WxShareActivity and differ only in the "isWx" extra, true for wx
     * and false for pyq. The popup is not dismissed when a target is chosen.
     */
    private void initPopwindow(final View parent){
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);


        // rl is the backdrop; tapping it, or the cancel text, closes the popup.
        RelativeLayout rl=(RelativeLayout)popView.findViewById(R.id.pop_share_bg);
        LinearLayout wx=(LinearLayout)popView.findViewById(R.id.pop_share_wx);
        LinearLayout pyq=(LinearLayout)popView.findViewById(R.id.pop_share_pyq);
        TextView tv=(TextView)popView.findViewById(R.id.pop_share_cancel);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Modular1Activity.this, WxShareActivity.class).putExtra("isWx",true));
            }
        });

        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Modular1Activity.this,WxShareActivity.class).putExtra("isWx",false));
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // Shown centred over the clicked share button's window.
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * The picture changes only when the response carries a non-empty photo; otherwise img keeps
     * what it already shows.
     */
    private void setImageView(final ModularEntity entity){
        // the category's picture, when the backend names one
        if (NullUtils.isNotEmpty(entity.getData().getPhoto())) {
            Glide.with(this).load(entity.getData().getPhoto()).into(img);
        }
    }

    @Override
    public void initListener() {
        // customer and share are the header containers returned by showright1 and showright2 in
        // initView.
        customer.setOnClickListener(this);
        share.setOnClickListener(this);
        video.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Only finds views and sets the static banner, picture and title here; the rows stay empty
        // until onStart fetches the first level.
        context=this;
        // showright1 and showright2 take an icon and a label and return the containers used as the
        // customer and share buttons.
        customer=showright1(R.mipmap.ic_service, getResources().getString(R.string.customer));
        share=showright2(R.mipmap.ic_share,getResources().getString(R.string.share));
        video=(ImageView) findViewById(R.id.jump_video);
        recyclerView1 = (RecyclerView)findViewById(R.id.m1_certificate_selection_recycler);
        recyclerView2 = (RecyclerView)findViewById(R.id.m1_professional_choice_recycler);
        recyclerView3 = (RecyclerView)findViewById(R.id.m1_subject_selection_recycler);
        recyclerView4 = (RecyclerView)findViewById(R.id.m1_course_selection_recycler);
        img=(ImageView) findViewById(R.id.m1_img);
        price=(TextView) findViewById(R.id.m1_text_price);
        button=(Button) findViewById(R.id.m1_button);
        video.setBackgroundResource(R.mipmap.img_zyzg_banner);
        img.setImageResource(R.mipmap.img_txt_zyzg);
        setHeadTitle(getResources().getString(R.string.practising_qualification));
    }


    @Override
    public void onClick(View v) {
        Toast toast;
        switch (v.getId()){
            /*顶部右1*/
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
            /*顶部右2*/
            case R.id.right_ll2:
                // The share popup opens only when the WeChat check passes; otherwise a toast asks
                // the user to install it.
                if(PubFunction.isWeixinAvilible(v.getContext())) {
                    initPopwindow(v);
                }else{
                    toast= Toast.makeText(v.getContext(),  "请安装微信", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.jump_video:
                // Opening the video screen also finishes this one.
                startActivity(new Intent(this,CourseVideoActivity.class));
                finish();
                break;
            case R.id.m1_button:
                // An empty stored phone counts as not logged in; nothing else about the login is
                // checked.
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // A null adapter4 means the class row never loaded. An empty name means no class
                // is chosen or the row was cleared.
                if (adapter4 == null || NullUtils.isEmpty(adapter4.getName())) {
                    toast = Toast.makeText(v.getContext(), R.string.please_choice_course, Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }


                //如果选择的是一级建造师或二级建造师，那么需要弹出相应的提示框
                String title="";
                String bTime="";
                String pTime="";
                String condition="";

                // Names are compared as exact strings. Either of two fixed certificate names,
                // combined with any of three fixed professional names, opens the notice; every
                // other combination falls through to ordering directly.
                if (adapter1.getName().equals("一级建造师")) {


                    if (adapter2.getName().equals("机电专业") || adapter2.getName().equals("市政专业") || adapter2.getName().equals("建筑专业")) {

                        // The certificate name is filled into the notice_of_entry string resource
                        // to make the title.
                        title=String.format(getString(R.string.notice_of_entry),"一级建造师");
                        bTime="每年6月末7月初";
                        pTime="每年6月中旬开始";
                        condition="遵守国家法律、法规，恪守职业道德，符合下列条件之一的人员，可报名参加一级建造师执业资格考试：\n" +
                                "1、学历要求：工程或工程经济类专业\n" +
                                "2、年限要求：大专学历，工作满6年；本科学历，工作满4年；硕士学历，工作满2年；成绩实行2年滚动管理，只要2年内通过4科即可领证。";
                        // Returning here stops the direct order; only the notice's submit button
                        // continues it.
                        initPopNotice(v,title,bTime,pTime,condition);
                        return;
                    }
                }
                // Reached only when the first case did not return: either the certificate did not
                // match or its professional name was not one of the three.
                if (adapter1.getName().equals("二级建造师")) {
                    
                    if (adapter2.getName().equals("机电专业") || adapter2.getName().equals("市政专业") || adapter2.getName().equals("建筑专业")) {
                        title=String.format(getString(R.string.notice_of_entry),"二级建造师");
                        bTime="每年1月初";
                        pTime="每年3月份开始培训";
                        condition="遵守国家法律、法规，恪守职业道德，符合下列条件之一的人员，可报名参加二级建造师执业资格考试：\n" +
                                "1、具备工程类或工程经济类中等专科(含专业证书)以上学历并从事建设工程项目施工与管理工作满2年；\n" +
                                "2、具备其他专业中等专科以上学历并从事建设工程项目施工与管理工作满5年；\n" +
                                "3、40岁以上，从事建设工程项目施工与管理工作满15年。\n"
                        ;
                        initPopNotice(v,title,bTime,pTime,condition);
                        return;
                    }
                }

                // Same list and price extras as the notice's submit, in level order.
                ArrayList<String> list = new ArrayList<String>();
                list.add(adapter1.getName());
                list.add(adapter2.getName());
                list.add(adapter3.getName());
                list.add(adapter4.getName());
                Intent i = new Intent(this, OrderActivity.class);
                i.putExtra("list", list);
                i.putExtra("price", price.getText().toString());
                startActivity(i);
                finish();

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; initView looks up every view by id in this
        // layout, so the layout must be in place before initView runs.
        setContentView(R.layout.activity_modular1);
        super.onCreate(savedInstanceState);
        showBack();

    }

    @Override
    protected void onStart() {
        // Runs on each return to the screen. Levels two to four are emptied first so old choices
        // are not shown while the new certificate fetch is pending; adapter1 is replaced when that
        // fetch succeeds.
        super.onStart();
        if(adapter2!=null) adapter2.clearData();
        if(adapter3!=null) adapter3.clearData();
        if(adapter4!=null) adapter4.clearData();
        doCertificateSelection();
    }



}
