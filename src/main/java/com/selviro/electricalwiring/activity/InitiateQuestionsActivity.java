/*
 * Lets the user write a question with a title, a body, a reward and optional pictures, then
 * publish it. Pictures come from the camera or the album after a camera permission check, go into
 * pathList, and show in a one-row horizontal list where a long press offers removal. On submit,
 * when pictures exist each is uploaded separately; the returned remote paths are joined into sb,
 * and the question is released once picNum reaches the picture count. With no pictures the
 * question is released directly, and a successful release closes the screen.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.PicPathEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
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

public class InitiateQuestionsActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private RelativeLayout rlContent;//外层布局
    private EditText title;//标题
    private EditText content;//内容
    private EditText reward;//悬赏
    private ImageView addImg;//添加图片
    private RecyclerView recyclerView;//图片展示
    private DefaultImageRecyclerAdapter adapter;//适配器
    private LinearLayout submit,call;//提交
    /**
     * Local file paths of the chosen pictures; the adapter is built on this same list, and
     * initCheck uploads each entry before release.
     */
    private List<String> pathList=new ArrayList<>();
    /**
     * Stored by getCameraPower so that onRequestPermissionsResult can resume the chosen source
     * once permission is granted.
     */
    private boolean isCamera;//判断申请权限的类型，是拍照还是相册

    /**
     * Set by doSwitch just before the camera opens; onActivityResult rebuilds the photo's cache
     * path from it.
     */
    private String photoName;
    @Override
    public void initListener() {
        rlContent.setOnClickListener(this);
        addImg.setOnClickListener(this);
        submit.setOnClickListener(this);
        call.setOnClickListener(this);
    }

    @Override
    public void initView() {
        rlContent= (RelativeLayout) findViewById(R.id.initate_question_content_rl);
        title= (EditText) findViewById(R.id.initate_question_edit_title);
        content= (EditText) findViewById(R.id.initate_question_edit_content);
        addImg= (ImageView) findViewById(R.id.initate_question_add_img);
        recyclerView= (RecyclerView) findViewById(R.id.initate_question_img_recycler);
        submit= (LinearLayout) findViewById(R.id.initate_submit_ll);
        call= (LinearLayout) findViewById(R.id.initate_question_call_ll);
        reward= (EditText) findViewById(R.id.initate_question_reward);

        adapter=new DefaultImageRecyclerAdapter(this,pathList,
                R.layout.item_img_100,R.id.item_img_100);
        // A staggered grid with one span laid out horizontally gives a single scrolling row of
        // thumbnails.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        adapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                // A long press asks for confirmation before the picture at this position is
                // removed.
                initConfirmDialog(position);
            }
        });
        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_initate_questions);
        super.onCreate(savedInstanceState);
        showBack();
        setHeadTitle(getResources().getString(R.string.init_question_and_answer));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path=null;
        String state="";
        // The camera branch needs RESULT_OK, while the album branch below only needs non-null
        // data; the path is the images/ disk-cache directory plus photoName.
        if(resultCode==RESULT_OK&&requestCode==3001){
            path= FileUtils.getDiskCacheDir(this,"images/")+photoName;
            PictureUtil.getBitmap(getApplicationContext(), path);
            state="拍照返回成功";
            LogUtil.e(state+path);
            pathList.add(path);
        }else if(requestCode==3000&&data!=null){
            // Resolves the returned URI to a file path by reading the first row's MediaStore DATA
            // column.
            Uri uri= FileUtils.getURI(data,this);
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
            int actual_image_column_index = actualImageCursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualImageCursor.moveToFirst();
            path = actualImageCursor.getString(actual_image_column_index);
            PictureUtil.getBitmap(this, path);
            state="相册返回成功";
            LogUtil.e(state);
            pathList.add(path);
        }
        LogUtil.e("path-->"+path);
        // The list is refreshed whatever the result, so a cancelled pick just redraws the same
        // pictures.
        adapter.upDataList(pathList);
        if(resultCode!=RESULT_OK){
            LogUtil.e("相册返回结果出错");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.initate_question_content_rl://输入内容编辑区
                // Makes the body field focusable, focuses it, places the cursor at the end (text
                // "abc" gives selection 3), then toggles the soft keyboard when the input method
                // manager reports active.
                content.setFocusable(true);
                content.setFocusableInTouchMode(true);
                content.requestFocus();
                content.setSelection(content.getText().toString().length());
                //获取InputMethodManager，并显示软键盘
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if( im.isActive() ){
                    im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.initate_question_add_img://添加图片
                initImgDialog();
                break;
            case R.id.initate_submit_ll://提交
                initCheck();
                break;
            case R.id.initate_question_call_ll://免费电话咨询客服
                PubFunction.setCustomer(getImmActivity());
                break;
        }
    }
    /**
     * Comma-joined remote picture paths, rebuilt on every submit and sent as memberPicture.
     */
    private StringBuffer sb;
    /**
     * Count of successful uploads in the current submit; release happens when it equals
     * pathList.size().
     */
    private int picNum=0;
    private void initCheck(){
       String state="";
        // Title, body and reward must each be non-empty after trimming; the first one that fails
        // stops the submit.
        if(NullUtils.isEmpty(title.getText().toString().trim())){
            state="";
        }else if(NullUtils.isEmpty(content.getText().toString().trim())){
            state="";
        }else if(NullUtils.isEmpty(reward.getText().toString().trim())){
            state="";
        }else{
            // Resetting sb and picNum here keeps a second submit from reusing paths or counts from
            // an earlier attempt.
            sb=new StringBuffer();
            picNum=0;
            if(pathList.size()>0){
                for(int i=0;i<pathList.size();i++){
                    // Uploads are all started at once and finish asynchronously, so their remote
                    // paths land in sb in the order responses arrive, not in list order.
                    doUploadPic(pathList.get(i));
                }
            }else{
                doReleaseQuestion();
            }

            // Returning here skips the validation toast below.
            return;
        }
        Toast.makeText(this,state,Toast.LENGTH_SHORT).show();
    }


    private void doReleaseQuestion() {
        // Sends every field as a query parameter on a GET; memberPicture is the joined sb, which
        // is empty when no picture was attached.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/questionAnswer/release");
        params.addQueryStringParameter("questionTitle",title.getText().toString());
        params.addQueryStringParameter("memberContent",content.getText().toString());
        params.addQueryStringParameter("memberPicture",sb.toString());
        params.addQueryStringParameter("userCellphone", SpfHelper.getPhone());
        params.addQueryStringParameter("reward",reward.getText().toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("发布 onSuccess-->" + result);
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                // Only a successful release closes the screen; otherwise the server's message is
                // shown and the form stays as entered.
                if(baseSelviRoEntity.isSuccess()){
                    finish();
                }else {
                    Toast.makeText(InitiateQuestionsActivity.this, baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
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

    private void doUploadPic(final String path) {
        // Each upload shows its own progress dialog, which onFinished dismisses whether the
        // request succeeded, failed or was cancelled.
        final ProgressDialog dia=new ProgressDialog(this);
        dia.setMessage(getString(R.string.play_life_upload));
        dia.show();

        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/questionAnswer/questionPhoto");
        List<KeyValue> list=new ArrayList<>();

        // The picture is sent Base64-encoded as a multipart form field along with the user id and
        // category "1".
        String photo = PubFunction.imageToBase64(path, true);
        list.add(new KeyValue("photo",photo));
        list.add(new KeyValue("userId",SpfHelper.getUserId()));
        list.add(new KeyValue("category","1"));

        MultipartBody multipartBody=new MultipartBody(list,"UTF-8");
        params.setRequestBody(multipartBody);
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("图片 onSuccess-->" + result);
                PicPathEntity picPathEntity = JSON.parseObject(result, PicPathEntity.class);
                if(picPathEntity.isSuccess()){
                    // Example with three pictures whose responses return "a", "b" and "c": sb
                    // grows to "a", then "a,b", then "a,b,c", and on the third success picNum
                    // equals 3 and the question is released.
                    picNum++;
                    if(NullUtils.isNotEmpty(sb.toString())){
                        sb.append(","+picPathEntity.getData());
                    }else{
                        sb.append(picPathEntity.getData());
                    }
                    if(picNum == pathList.size()){
                        doReleaseQuestion();
                    }
                }else {
                    // A rejected upload does not raise picNum, so the count never reaches the
                    // picture total and the question is not released in this submit.
                    Toast.makeText(InitiateQuestionsActivity.this, picPathEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
                LogUtil.e(sb.toString() + "");

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
                Toast.makeText(InitiateQuestionsActivity.this, "图片上传失败，问题未发布", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LogUtil.e("onFinished-->");
            }
        });
    }

    private void initConfirmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm).setIcon(R.mipmap.img_warning24).setMessage(R.string.delete_pictures_d);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes by the position captured at long press, then refreshes the
                        // adapter from the same list.
                        pathList.remove(position);
                        adapter.upDataList(pathList);
                    }
                });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        builder.create().show();
    }
    /**
     * 获取图片的弹窗
     */
    private void initImgDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(getString(R.string.photo_of_selection));
        List<String> selects = new ArrayList<>();
        selects.add(getResources().getString(R.string.album));//相册
        selects.add(getResources().getString(R.string.camera));//相机
        // Item index 0 is the album and 1 is the camera, matching the order in which the labels
        // were added.
        dlg.setItems(selects.toArray(new String[selects.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        getCameraPower(false);
                        break;
                    case 1:
                        getCameraPower(true);
                        break;
                }
            }
        }).show();
    }

    /**
     * 检查相机权限是否开启
     */
    public void getCameraPower(boolean isCamera) {
        // The CAMERA permission is checked for both sources, the album included.
        this.isCamera = isCamera;
        //没有开启就提醒开启权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(InitiateQuestionsActivity.this,
                    Manifest.permission.CAMERA);
            // Without the permission a request with code 101 is made, and
            // onRequestPermissionsResult continues the flow; with it the source opens at once.
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                //权限未打开
                ActivityCompat.requestPermissions(InitiateQuestionsActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        101);
            } else {
                doSwitch(isCamera);
            }
        } else {
            //系统版本在23之前的,不用开启权限
            doSwitch(isCamera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA is requested, so this loop runs once: a grant opens the stored source and a
        // denial shows a toast.
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //没有开启拍照或相册权限
                    LogUtil.e("");
                    Toast.makeText(InitiateQuestionsActivity.this, getString(R.string.please_open_camera_photo), Toast.LENGTH_SHORT).show();
                }else{
                    doSwitch(isCamera);
                    LogUtil.e("start--->photo");
                }
            }
        }
    }

    private void doSwitch(boolean isCamera) {
        if(isCamera){
            // The name is the current time in milliseconds as a string, so each photo gets a new
            // name.
            photoName=System.currentTimeMillis()+"";
            PictureUtil.takePhoto(this,photoName);
        }else{
            PictureUtil.getPicFromAlbum(this);
        }
    }
}
