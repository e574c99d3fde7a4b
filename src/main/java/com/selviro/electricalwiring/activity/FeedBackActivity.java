/*
 * Collects a written feedback message with at most one picture and uploads it. Adding a picture
 * opens a chooser, and both choices pass through getCameraPower. On Android 6.0 and later it asks
 * for the camera permission before doSwitch starts the camera or the album picker.
 * onActivityResult turns the result into a file path and stores it in pathList, which the
 * horizontal image strip shows and a long-press can empty again. Submitting a non-empty message
 * sends the user id, the text and the first picture as Base64 in one multipart request, and the
 * screen closes on success.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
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

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private LinearLayout feedbackLl, customer, submit;// submit提交
    private EditText editText;
    private ImageView addImg;
    /**
     * Holds at most one path, since both result branches clear it before adding and only index 0
     * is uploaded; the adapter is built over this same list.
     */
    private List<String> pathList = new ArrayList<>();//图片路径集合
    /**
     * Set when the camera starts and read in onActivityResult to rebuild the photo's path, so it
     * must keep its value until the result comes back.
     */
    private String photoName;
    private DefaultImageRecyclerAdapter imgAdapter;
    private RecyclerView recyclerView;
    /**
     * Records the last chooser choice, even when the permission request stops doSwitch from
     * running.
     */
    private boolean isCamera; // 是否拍照
    /**
     * Created for each upload and dismissed in onFinished.
     */
    private ProgressDialog dia = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
        // Uses recyclerView, so it may run only after that view has been looked up.
        initAddImg();
    }

    @Override
    public void initView() {
        feedbackLl = (LinearLayout) findViewById(R.id.feedback_ll);
        customer = (LinearLayout) findViewById(R.id.feedback_call_ll);
        submit = (LinearLayout) findViewById(R.id.feedback_submit_ll);
        editText = (EditText) findViewById(R.id.feedback_edit);
        addImg = (ImageView) findViewById(R.id.feedback_add_img);
        recyclerView = (RecyclerView) findViewById(R.id.feedback_photo_recycler);
        showBack();
        setHeadTitle(getString(R.string.feedback));
    }

    @Override
    public void initListener() {
        feedbackLl.setOnClickListener(this);
        customer.setOnClickListener(this);
        submit.setOnClickListener(this);
        addImg.setOnClickListener(this);
    }

    /**
     * 初始化照片列表
     */
    private void initAddImg() {

        imgAdapter = new DefaultImageRecyclerAdapter(this, pathList, R.layout.item_img_100, R.id.item_img_100);
        // A one-row staggered grid laid out horizontally gives a single scrolling strip of
        // thumbnails.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        imgAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onLongClick(int position) {
                // Only a long-press acts on a picture; a plain tap does nothing.
                initConfirmDialog(position);
            }
        });
        recyclerView.setAdapter(imgAdapter);
    }


    /**
     * 选择相册还是相机
     */
    private void initImgDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.photo_of_selection));
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.album));
        list.add(getResources().getString(R.string.camera));
        // Item index 0 is the album and 1 the camera, in the order they were added to the list
        // above.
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
                    default:

                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 获取相机权限,调用相机
     *
     * @param isCamera 是否拍照
     */
    public void getCameraPower(boolean isCamera) {
        this.isCamera = isCamera;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            // When the permission is missing, the request uses code 101 and returns without
            // opening the camera or the album.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
                return;
            }
        }
        doSwitch(isCamera);
    }

    /**
     * 上传意见反馈
     */
    private void doSaveOpinion() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/my/opinion");
        dia = new ProgressDialog(this);
        dia.setMessage(getString(R.string.play_life_upload));
        dia.show();
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("userId", SpfHelper.getUserId()));
        // Only the first path is encoded; with no picture the photo field is sent as an empty
        // string.
        if (pathList.size() > 0) {
            String base64 = PubFunction.imageToBase64(pathList.get(0), true);
            list.add(new KeyValue("photo", base64));
        } else {
            list.add(new KeyValue("photo", ""));
        }
        list.add(new KeyValue("content", editText.getText().toString()));
        // All three fields go in one UTF-8 multipart body.
        params.setRequestBody(new MultipartBody(list, "UTF-8"));
        params.setMultipart(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("" + result);
                BaseSelviRoEntity entity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (entity.isSuccess()) {
                    // The screen closes only when the server reports success; otherwise its
                    // message is shown and the text stays for another try.
                    finish();
                    Toast.makeText(FeedBackActivity.this, "感谢您的宝贵意见~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FeedBackActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LogUtil.e("onFinished-->");
            }
        });

    }

    /**
     * 拍照或从相册选图
     *
     * @param isCamera true是拍照，false是相册
     */
    private void doSwitch(boolean isCamera) {
        if (isCamera) {
            // The current time in milliseconds becomes the file name, giving each capture its own
            // file.
            photoName = System.currentTimeMillis() + "";
            PictureUtil.takePhoto(this, photoName);
        } else {
            PictureUtil.getPicFromAlbum(this);
        }
    }

    /**
     * 长按删除图片
     */
    private void initConfirmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setIcon(R.mipmap.img_warning24);
        builder.setMessage(R.string.delete_pictures_d).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the item at the position captured when the long-press happened.
                pathList.remove(position);
                imgAdapter.upDataList(pathList);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // 3001 拍照
        if (resultCode == RESULT_OK && requestCode == 3001) {

            // The camera result is looked up in the disk cache "images/" directory under the name
            // chosen in doSwitch.
            String diskCacheDir = FileUtils.getDiskCacheDir(this, "images/");
            path = diskCacheDir + photoName;
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("拍照返回成功" + path);
            if (pathList.size() > 0) {
                pathList.clear();
            }
            // A new photo replaces any earlier one.
            pathList.add(path);
        } else if (requestCode == 3000) {// 3000 相册
            // 只能选择一张
            if (data != null) {
                // This branch does not check resultCode; it goes on whenever data is present.
                Uri originalUri = FileUtils.getURI(data, this);
                String[] proj = {MediaStore.Images.Media.DATA};
                // The chosen image's file path is read from the MediaStore DATA column of the
                // first row the query returns.
                Cursor actualimagecursor = this.getContentResolver().query(originalUri, proj,
                        null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                path = actualimagecursor.getString(actual_image_column_index);
                PictureUtil.getBitmap(getApplicationContext(), path);
                LogUtil.e("相册返回成功");
                if (pathList.size() > 0) {
                    pathList.clear();
                }
                // As with the camera, a picture from the album replaces any earlier one.
                pathList.add(path);
            }
        }
        LogUtil.e("path-->" + path);
        // Runs on every result, including cancelled ones, so the strip keeps matching pathList.
        imgAdapter.upDataList(pathList);
        if (resultCode != RESULT_OK) {
            LogUtil.e("相册返回结果出错");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.feedback_ll:
                // Focus is enabled before requestFocus, so tapping the area moves focus into the
                // text box before the keyboard is toggled.
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                editText.requestFocus();
                //获取InputMethodManager，并显示软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.feedback_call_ll:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.feedback_add_img:
                initImgDialog();
                break;
            case R.id.feedback_submit_ll:
                // Only a non-empty message is submitted; a picture alone is not enough.
                if (NullUtils.isNotEmpty(editText.getText().toString())) {
                    doSaveOpinion();
                } else {
                    Toast.makeText(v.getContext(), "请填写反馈意见", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
