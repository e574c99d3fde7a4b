/*
 * Shows one question with its pictures and replies, lets the user add it to or remove it from
 * their collection, and lets them post a reply with optional photos from a popup. On creation the
 * collection check and the question load are requested together, and the replies are fetched only
 * once the question arrives, because that request needs the replyId it returns. A reply with
 * photos first uploads each picture, joins the returned server paths with commas in sb, and sends
 * the reply once picNum equals the number of chosen pictures; the replies are then reloaded.
 * Photos come from the camera or the album through a camera permission check, and onActivityResult
 * adds each chosen path to replyPathList, which the popup's image strip shows.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.adapter.QuestionReplyAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CollectionEntity;
import com.selviro.electricalwiring.bean.PicPathEntity;
import com.selviro.electricalwiring.bean.ReplyEntity;
import com.selviro.electricalwiring.bean.UrgentAndResolvedIDEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PictureUtil;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * 问答详情
 *
 */

public class QuestionsAndAnswersDetailActivity extends BaseImmersiveActivity implements View.OnClickListener{

    private ListView listView;
    private Activity activity;
    private LinearLayout answer;
    private LinearLayout collection;
    private ImageView collectionImg;
    /**
     * Drives the collection toggle: true means the question is not in the user's collection. It
     * starts true, and only a successful check, save or cancel response changes it.
     */
    private boolean notCollected = true;

    private RecyclerView recyclerView;
    private DefaultImageRecyclerAdapter adapter;
    private DefaultImageRecyclerAdapter replyRAdapter;

    private TextView title, reward, time, content;
    /**
     * Read from the intent extra questionId in initView and sent with the question, reply and
     * collection requests.
     */
    private String questionId;
    private QuestionReplyAdapter replyAdapter;

    /**
     * replyId comes from the question detail response and must be set before doQueryReply sends
     * it; collectId is the server id of the collection record that doCancelCollect removes; sTitle
     * is sent as the collection title.
     */
    private String replyId, collectId, sTitle, sDate;
    /**
     * The question's own picture paths, kept so a tap can hand the whole list to the image viewer.
     */
    private List<String> topListPath;

    /**
     * The reply popup; it is null until the reply button is first pressed and is replaced each
     * time the popup opens.
     */
    private PopupWindow pop;
    private EditText popEdit;
    private ImageView img;
    /**
     * Local paths of pictures picked for the current reply: cleared when the popup opens, appended
     * in onActivityResult and trimmed by the delete dialog.
     */
    private List<String> replyPathList = new ArrayList<>();
    /**
     * Name of the file the camera writes to, set just before the camera starts and used in
     * onActivityResult to rebuild the path.
     */
    private String photoName;
    /**
     * isCamera keeps the chosen picture source across the permission prompt; isFinish hides the
     * reply button when the launching intent sets it.
     */
    private boolean isCamera, isFinish;
    /**
     * Comma-joined server paths of the uploaded pictures, recreated for each send.
     */
    private StringBuffer sb;
    /**
     * Count of successful uploads for the current send; when it equals replyPathList.size() the
     * reply is sent.
     */
    private int picNum = 0;
    private UrgentAndResolvedIDEntitiy entitiy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_questions_answers_detail);
        // isFinish is read here, before super.onCreate, and initView uses it to hide the reply
        // button. questionId is read in initView, so it must already be set when the two requests
        // below send it.
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        super.onCreate(savedInstanceState);
        activity = this;
        showBack();
        // These are two independent async requests, so their callbacks may arrive in either order.
        doCheckCollect();
        doQueryQuestionId();
    }

    /**
     * Asks the server whether this user has collected the question (category 1) and sets both the
     * icon and notCollected from the answer. The returned record id is kept in collectId for a
     * later cancel.
     */
    private void doCheckCollect() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/my/checkCollect");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        params.addQueryStringParameter("questionId", questionId);
        params.addQueryStringParameter("category", "1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result + "");
                CollectionEntity collectionEntity = JSON.parseObject(result, CollectionEntity.class);
                if (collectionEntity.isSuccess()) {
                    // A data value equal to "0" takes the not-collected branch; any other value is
                    // treated as collected.
                    if (collectionEntity.getData().equals("0")) {
                        collectionImg.setImageResource(R.mipmap.ic_collect_default);
                        notCollected = true;

                    } else {
                        collectionImg.setImageResource(R.mipmap.ic_collect_selected);
                        notCollected = false;
                    }
                    // Stored in both branches, so a later cancel sends whatever id the server
                    // returned here.
                    collectId = collectionEntity.getData().getId();
                } else {
                    Toast.makeText(activity, collectionEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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


    /**
     * Removes the collection record named by collectId. The click handler has already switched the
     * icon; only a success response sets notCollected back to true, so after a failure the flag is
     * unchanged and the next tap takes the cancel branch again.
     */
    private void doCancelCollect() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/my/cancelCollect");
        params.addQueryStringParameter("collectId", collectId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result + "");
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                Toast toast;
                if (baseSelviRoEntity.isSuccess()) {
                    notCollected = true;
                    toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(activity, baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Adds the question to the user's collection with type 1, its title, and today's date in
     * yyyy-MM-dd form. On success notCollected becomes false.
     */
    private void doSaveCollect() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/my/saveCollect");
        params.addQueryStringParameter("userId", SpfHelper.getUserId());
        params.addQueryStringParameter("collectType", "1");
        params.addQueryStringParameter("collectId", questionId);
        params.addQueryStringParameter("collectTitle", sTitle);
        params.addQueryStringParameter("collectTime", DateUtils.getCurrentTime("yyyy-MM-dd"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result + "");
                CollectionEntity collectionEntity = JSON.parseObject(result, CollectionEntity.class);
                Toast toast;
                if (collectionEntity.isSuccess()) {
                    notCollected = false;
                    toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(activity, collectionEntity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
                // The id is taken whenever data is present, whether or not the call succeeded, so
                // a later cancel targets the newly created record.
                if (collectionEntity.getData() != null) collectId = collectionEntity.getData().getId();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Loads the question by questionId and fills the title, reward, date and body text. It shows
     * the pictures through initRecycler and then chains doQueryReply, which needs the replyId read
     * here.
     */
    private void doQueryQuestionId() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/questionAnswer/queryQuestionId");
        params.addQueryStringParameter("questionId", questionId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result + "");
                entitiy = JSON.parseObject(result, UrgentAndResolvedIDEntitiy.class);
                if (entitiy.isSuccess()) {
                    sTitle = entitiy.getData().getQuestionTitle();
                    sDate = entitiy.getData().getCreateDate();
                    replyId = entitiy.getData().getReplyId();
                    String questionReward = entitiy.getData().getQuestionReward();
                    String memberContent = entitiy.getData().getMemberContent();
                    title.setText(String.format(getString(R.string.title_colon_str), sTitle));
                    reward.setText("" + questionReward);
                    time.setText(sDate + "");
                    content.setText(memberContent);
                    // The cast to ArrayList matches initRecycler's parameter and the list type the
                    // image viewer intent extra is given.
                    initRecycler((ArrayList<String>) entitiy.getData().getPictures());
                    // Replies are requested only after a successful question load, so a failed
                    // load leaves the reply list empty.
                    doQueryReply();
                } else {
                    Toast.makeText(activity, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                // pop is still null if the popup was never opened; the exception that follows is
                // caught and logged, so this dismiss only has an effect when the popup is showing.
                try {
                    pop.dismiss();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * Fetches the replies for questionId and replyId. An empty list shows the placeholder image.
     * Otherwise a new QuestionReplyAdapter replaces the list's adapter, so calling this again
     * after a reply redraws the whole list.
     */
    private void doQueryReply() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/questionAnswer/queryQuestion");
        params.addQueryStringParameter("questionId", questionId);
        params.addQueryStringParameter("replyId", replyId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result + "");
                ReplyEntity replyEntity = JSON.parseObject(result, ReplyEntity.class);
                if (replyEntity.isSuccess()) {
                    if (NullUtils.isEmpty(replyEntity.getData())) {
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setVisibility(View.GONE);
                        replyAdapter = new QuestionReplyAdapter(replyEntity.getData(), activity, replyId);
                        listView.setAdapter(replyAdapter);
                    }
                } else {
                    Toast.makeText(activity, replyEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
    public void initView() {
        // Sets questionId before any request that sends it.
        questionId = getIntent().getStringExtra("questionId");
        recyclerView = (RecyclerView) findViewById(R.id.questions_recycler_describe);
        title = (TextView) findViewById(R.id.questions_detail_title);
        reward = (TextView) findViewById(R.id.questions_detail_reward);
        listView = (ListView) findViewById(R.id.questions_detail_listview);
        time = (TextView) findViewById(R.id.questions_detail_time);
        content = (TextView) findViewById(R.id.questions_detail_content);
        img = (ImageView) findViewById(R.id.questions_detail_img);
        answer = showright1(R.mipmap.ic_add, getResources().getString(R.string.response));
        if (isFinish) {
            answer.setVisibility(View.GONE);
        }
        // The starting icon is chosen from notCollected; doCheckCollect's response later sets the
        // icon from the server's answer.
        collection = showright2(notCollected ? R.mipmap.ic_collect_default : R.mipmap.ic_collect_selected, getResources().getString(R.string.collect));
        // collectionImg is the icon inside the second title bar action, and the click handler and
        // the collection callbacks swap its image.
        collectionImg = getImg2();
    }

    @Override
    public void initListener() {
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon switches at once, before the request answers. notCollected itself
                // changes only when the server reports success.
                if (notCollected) {
                    collectionImg.setImageResource(R.mipmap.ic_collect_selected);
                    doSaveCollect();
                } else {
                    collectionImg.setImageResource(R.mipmap.ic_collect_default);
                    doCancelCollect();
                }
            }
        });
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh popup, which discards any text and pictures from a
                // previous one.
                initPopwindow(v);
            }
        });

    }

    /**
     * 回复的弹窗
     *
     * @param v
     */
    private void initPopwindow(View v) {
        // Opening the popup starts a new reply, so the upload counter and the picked paths are
        // reset here.
        picNum = 0;
        replyPathList.clear();
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_reply_question, null);
        pop = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        RelativeLayout replyBgRl = (RelativeLayout) popupView.findViewById(R.id.pop_reply_rl_bg);
        Button replyBtn = (Button) popupView.findViewById(R.id.pop_reply_question_btn);
        RelativeLayout replyRl = (RelativeLayout) popupView.findViewById(R.id.pop_reply_question_rl);
        LinearLayout img = (LinearLayout) popupView.findViewById(R.id.pop_reply_question_add_ll);
        popEdit = (EditText) popupView.findViewById(R.id.pop_reply_question_edit);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.pop_reply_question_recycler);
        // After this both adapter fields point at the popup's adapter, so the refresh that
        // initConfirmDialog makes through adapter reaches this strip.
        replyRAdapter = adapter = new DefaultImageRecyclerAdapter(this, replyPathList, R.layout.item_img_50, R.id.item_img_50);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        // A long press on a picked picture asks whether to remove it; a plain tap does nothing.
        replyRAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                initConfirmDialog(position);
            }
        });

        recyclerView.setAdapter(adapter);
        // The background, send button, text area and add-picture row are all handled in this
        // activity's onClick, switched by view id.
        replyBgRl.setOnClickListener(this);
        replyBtn.setOnClickListener(this);
        replyRl.setOnClickListener(this);
        img.setOnClickListener(this);
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // The window fills the screen, takes focus (the true in the constructor) and is shown
        // centred over the view that was tapped.
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 回复
     */
    private void doReply(String picPath) {
        // Sends the reply text, the user's phone and picPath, which is either a comma-joined list
        // of uploaded server paths or empty when no pictures were chosen. On success the replies
        // are reloaded, and the popup closes when the request ends, whatever the outcome.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/questionAnswer/reply");
        params.addQueryStringParameter("memberContent", popEdit.getText().toString());
        params.addQueryStringParameter("answerCellphone", SpfHelper.getPhone());
        params.addQueryStringParameter("", questionId);
        params.addQueryStringParameter("memberPicture", picPath);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result + "");
                BaseSelviRoEntity replyEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (replyEntity.isSuccess()) {
                    doQueryReply();
                } else {
                    Toast.makeText(activity, replyEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                pop.dismiss();
                LogUtil.e("Finish");
            }
        });

    }

    @Override
    public void onClick(View v) {
        Toast toast;
        switch (v.getId()) {
            case R.id.pop_reply_rl_bg://背景
                // A tap on the dimmed background closes the popup without sending.
                pop.dismiss();
                break;
            case R.id.pop_reply_question_btn:
                // Text that is empty after trimming only shows the toast, and nothing is sent.
                if (NullUtils.isEmpty(popEdit.getText().toString().trim())) {
                    toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                } else {
                    // With pictures, each one is uploaded in its own request, and doUploadPic's
                    // callbacks send the reply once all have succeeded. For two pictures, two
                    // uploads start together and the second success, with picNum at 2, triggers
                    // doReply.
                    if (replyPathList.size() != 0) {
                        sb = new StringBuffer();
                        for (int i = 0; i < replyPathList.size(); i++) {
                            doUploadPic(replyPathList.get(i));
                        }
                        // The early returns keep the shared toast.show() below, whose toast is
                        // unset on this path, from running.
                        return;
                    } else {
                        doReply("");
                    }
                    return;
                }
                toast.show();
                break;
            case R.id.pop_reply_question_rl:
                // Public members may not reply, so a tap on the text area only shows a grade
                // message. Other members get focus with the cursor at the end of the text, and the
                // soft keyboard is toggled.
                if (SpfHelper.isPublicMember()) {
                    toast = Toast.makeText(activity, R.string.not_enough_grade, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    popEdit.setFocusable(true);
                    popEdit.setFocusableInTouchMode(true);
                    popEdit.requestFocus();
                    popEdit.setSelection(popEdit.getText().toString().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            case R.id.pop_reply_question_add_ll:
                initImgDialog();
                break;
        }
    }

    /**
     * Shows the question's own pictures in a single-row horizontal strip; tapping one opens the
     * image viewer at that index with the full list. This reassigns the adapter field, which
     * initPopwindow also writes.
     */
    private void initRecycler(ArrayList<String> paths) {
        topListPath = paths;
        adapter = new DefaultImageRecyclerAdapter(this, topListPath, R.layout.item_img_9452, R.id.item_img_94);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(QuestionsAndAnswersDetailActivity.this, ImageViewViewPagerActivity.class);
                intent.putExtra("imgPath", (ArrayList<String>) topListPath);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }

    /**
     * 弹窗确认
     *
     * @param position
     */
    private void initConfirmDialog(final int position) {
        // Confirms removal of the picked picture at position. On confirm the picture is taken out
        // of replyPathList and the strip is refreshed through adapter; cancel does nothing.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm).setIcon(R.mipmap.img_warning24).setMessage(R.string.delete_pictures_d)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        replyPathList.remove(position);
                        adapter.upDataList(replyPathList);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * 选择图片来源
     */
    private void initImgDialog() {
        // Offers the album (index 0) or the camera (index 1), and both go through getCameraPower,
        // which receives true only for the camera.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.photo_of_selection));
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.album));
        list.add(getResources().getString(R.string.camera));
        builder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        getCameraPower(false);
                        break;
                    case 1:
                        getCameraPower(true);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 打开相机权限
     *
     * @param isCamera
     */
    public void getCameraPower(boolean isCamera) {
        // The choice is stored in isCamera because the permission result arrives in a separate
        // callback. On API 23 and above without CAMERA granted, the request is made with code 101
        // and doSwitch waits for onRequestPermissionsResult; otherwise doSwitch runs at once. The
        // album choice goes through the same camera check.
        this.isCamera = isCamera;
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    101);
        } else {
            doSwitch(isCamera);
        }
    }

    /**
     * 再次判断权限,不用管循环
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 返回码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles code 101 only. For each permission in the result, a grant runs doSwitch with the
        // stored isCamera and a denial shows a message. Only CAMERA is requested, so one prompt
        // runs doSwitch at most once.
        switch (requestCode) {
            case 101:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        doSwitch(isCamera);
                        LogUtil.e("start--->photo");
                    } else {
                        LogUtil.e("");
                        Toast.makeText(this, getString(R.string.please_open_camera_photo), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 判断是拍照还是相册
     *
     * @param isCamera true--> camera ,false -->album
     */
    private void doSwitch(boolean isCamera) {
        // The camera branch names the photo after the current time in milliseconds as text and
        // keeps that name in photoName, so onActivityResult can find the file.
        if (isCamera) {
            photoName = System.currentTimeMillis() + "";
            PictureUtil.takePhoto(this, photoName);
        } else {
            PictureUtil.getPicFromAlbum(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;

        // Code 3001 with RESULT_OK is handled as a camera return: the path is rebuilt from the
        // disk cache images/ folder plus photoName, the same name doSwitch passed to takePhoto.
        if (resultCode == Activity.RESULT_OK && requestCode == 3001) {
            path = FileUtils.getDiskCacheDir(this, "images/") + photoName; //+图片名字
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("拍照返回成功" + path);
            replyPathList.add(path);
        } else if (requestCode == 3000 && data != null) {  //如果是本地样的
            String[] proj = {MediaStore.Images.Media.DATA};
            Uri mUri = FileUtils.getURI(data, this);
            Cursor actualImageCursor = this.getContentResolver().query(mUri, proj, null, null, null);
            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row of the cursor is read.
            actualImageCursor.moveToFirst();
            path = actualImageCursor.getString(actual_image_column_index);
            PictureUtil.getBitmap(this, path);
            LogUtil.e("相册返回成功");
            replyPathList.add(path);

        }
        LogUtil.e("path-->" + path);
        // The popup strip is refreshed on every result, even when nothing was added.
        replyRAdapter.upDataList(replyPathList);
        if (resultCode != RESULT_OK) {
            LogUtil.e("相册返回结果出错");
        }
    }

    /**
     * 上传图片
     */
    private void doUploadPic(String path) {
        // Uploads one picture as a multipart form with the fields photo (the image Base64-encoded
        // by PubFunction.imageToBase64), userId and category 1, each upload showing its own
        // progress dialog. It is called once per picked path, so several uploads can run at once
        // and finish in any order, and sb collects the returned paths in the order they finish.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.play_life_upload));
        progressDialog.show();
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/questionAnswer/questionPhoto");
        List<KeyValue> list = new ArrayList<>();
        String imageBase64 = PubFunction.imageToBase64(path, true);
        list.add(new KeyValue("photo", imageBase64));
        list.add(new KeyValue("userId", SpfHelper.getUserId()));
        list.add(new KeyValue("category", "1"));
        MultipartBody body = new MultipartBody(list, "UTF-8");
        params.setRequestBody(body);
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("图片" + " onSuccess-->" + result);
                PicPathEntity picPathEntity = JSON.parseObject(result, PicPathEntity.class);
                if (picPathEntity.isSuccess()) {
                    // Only successful uploads advance picNum. For example, three pictures
                    // returning a, b and c leave sb as "a,b,c", and doReply runs on the third
                    // success; if one upload fails, picNum stays below three and no reply is sent.
                    picNum++;
                    // A comma is added only once sb already holds a path, so the joined string
                    // never starts with a comma.
                    if (NullUtils.isNotEmpty(sb.toString())) {
                        sb.append("," + picPathEntity.getData());
                    } else {
                        sb.append(picPathEntity.getData());
                    }
                    if (picNum == replyPathList.size()) {
                        doReply(sb.toString());
                    }
                } else {
                    Toast.makeText(QuestionsAndAnswersDetailActivity.this, picPathEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
                LogUtil.e(sb.toString() + "");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
                Toast.makeText(QuestionsAndAnswersDetailActivity.this, "图片上传失败，回复未发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onFinished() {
                // Each upload closes its own dialog and also the popup, so the popup goes away
                // when the first upload ends while the remaining uploads and the reply carry on.
                progressDialog.dismiss();
                pop.dismiss();
                LogUtil.e("onFinished-->");
            }
        });
    }

    /**
     * Adds nothing beyond the superclass's onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
