/*
 * Collects one certificate record and posts it to a server. The user picks a category from a
 * horizontal list, types a name, number and owner, picks start and end dates, and adds one photo
 * from the camera or gallery. The photo path goes from the chooser dialog to a camera-permission
 * check, then to the camera or album screen, and comes back in onActivityResult, which keeps it in
 * pathList. pathList is shared by the image adapter, the delete dialog and the upload. Saving runs
 * checkMsg and then doSaveCertificate, which sends a multipart form with the photo as base64 and
 * closes the screen when the server reports success.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.modular.ModularClickInterface;
import com.selviro.electricalwiring.activity.modular.ModularRecyclerAdapter;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.ModularEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PictureUtil;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * The activity is its own click listener, and onClick routes each tapped view by its id.
 */
public class AddCertificateActivity extends BaseImmersiveActivity implements View.OnClickListener {

    //证书类型
    private RecyclerView type;

    //证书图片
    private RecyclerView photoRecycler;
    /**
     * Created in initAddImg around pathList; every change to pathList is followed by upDataList so
     * the thumbnails match the list.
     */
    private DefaultImageRecyclerAdapter imgAdapter;
    /**
     * Holds at most one path, because both result branches clear it before adding. Only element 0
     * is uploaded, and an empty list stops checkMsg before any request is built.
     */
    private List<String> pathList = new ArrayList<>();
    private ImageView addPhoto;

    //证书名字
    private EditText name;
    //证书编号
    private EditText num;
    //证书所有人
    private EditText owner;

    //启动时间
    private TextView startTime;
    //终止时间
    private TextView endTime;

    //保存
    private LinearLayout submit;
    //咨询客服
    private LinearLayout customer;

    private ModularRecyclerAdapter typeAdapter;
    /**
     * Set by doSwitch just before the camera starts, and read in onActivityResult to rebuild the
     * file path. For example, a name of 123456 gives the cache "images/" directory plus "123456".
     */
    private String photoName;
    /**
     * Sent as certificateCategory. It keeps its starting value until a type item is clicked, and
     * the click stores that item's id.
     */
    private String sType = "1";

    /**
     * Relies on initView having filled these fields first, otherwise each setOnClickListener call
     * would hit a null field.
     */
    @Override
    public void initListener() {
        addPhoto.setOnClickListener(this);
        customer.setOnClickListener(this);
        submit.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
    }

    @Override
    public void initView() {
        type = findViewById(R.id.add_certificate_type_recycler);
        photoRecycler = findViewById(R.id.add_certificate_photo_recycler);
        name = findViewById(R.id.add_certificate_name);
        num = findViewById(R.id.add_certificate_num);
        owner = findViewById(R.id.add_certificate_owner);
        submit = findViewById(R.id.add_certificate_submit_ll);
        customer = findViewById(R.id.add_certificate_call_ll);
        addPhoto = findViewById(R.id.add_certificate_add_img);
        startTime = findViewById(R.id.add_certificate_start_time);
        endTime = findViewById(R.id.add_certificate_end_time);

        showBack();
        setHeadTitle(getString(R.string.add_certificate));
    }

    /**
     * The camera branch runs only for result 3001 with RESULT_OK. The album branch runs for
     * request 3000 whenever data is present, whatever the result code. The adapter is refreshed in
     * every case, so a cancelled pick just redraws the current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        Uri ufile = null;
        String[] filePathColumn = null;
        if (resultCode == RESULT_OK && requestCode == 3001) {
            // The camera result carries no path, so the path is rebuilt from the cache directory
            // and the photoName chosen before launch.
            path = FileUtils.getDiskCacheDir(this, "images/") + photoName;
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("拍照返回成功" + path);
            // Clearing first makes a new photo replace the previous one instead of adding a second
            // one.
            if (pathList.size() != 0) {
                pathList.clear();
            }
            pathList.add(path);
        } else if (requestCode == 3000) {
            if (data != null) {
                ufile = FileUtils.getURI(data, this);
                // Turns the returned content Uri into a file path by querying its MediaStore DATA
                // column and reading the first row.
                filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(ufile,
                        filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                PictureUtil.getBitmap(getApplicationContext(), path);
                LogUtil.e("相册返回成功");
                if (pathList.size() != 0) {
                    pathList.clear();
                }
                pathList.add(path);
            }
        }
        LogUtil.e("path-->" + path);
        imgAdapter.upDataList(pathList);

        if (resultCode != RESULT_OK) {
            LogUtil.e("相册返回结果出错");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_certificate_add_img:
                initImgDialog();
                break;
            case R.id.add_certificate_call_ll:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.add_certificate_submit_ll:
                checkMsg();
                break;
            case R.id.add_certificate_start_time:
                setTime(v, true);
                break;
            case R.id.add_certificate_end_time:
                setTime(v, false);
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, number, photo, start date, end date, owner. The first
     * failing check shows a toast and returns, so the request is built only when every check
     * passes.
     */
    private void checkMsg() {
        if (NullUtils.isEmpty(name.getText().toString())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NullUtils.isEmpty(num.getText().toString())) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pathList.size() == 0) {
            Toast.makeText(this, "请上传证书照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NullUtils.isEmpty(startTime.getText().toString())) {
            Toast.makeText(this, "请选择有效起始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NullUtils.isEmpty(endTime.getText().toString())) {
            Toast.makeText(this, "请选择有效终止日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NullUtils.isEmpty(owner.getText().toString())) {
            Toast.makeText(this, "请填写证书所有人", Toast.LENGTH_SHORT).show();
            return;
        }

        doSaveCertificate();
    }

    /**
     * Builds the form as key-value pairs from the fields, the stored user values and the account
     * type, wraps them in a UTF-8 multipart body and posts it with xUtils without waiting for the
     * reply.
     */
    private void doSaveCertificate() {
        RequestParamsSelviRoHeader entity = new RequestParamsSelviRoHeader("https://www.certs-host.example/ElectricUtility/my/saveCertificate");

        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("certificateCategory", sType));
        list.add(new KeyValue("certificateName", name.getText().toString()));
        list.add(new KeyValue("certificateNumber", num.getText().toString()));
        // Only the first stored path is read and encoded, and the result is sent inline as the
        // certificatePhoto value.
        String imgBase = PubFunction.imageToBase64(pathList.get(0), true);
        list.add(new KeyValue("certificatePhoto", imgBase));
        list.add(new KeyValue("certificateOwner", owner.getText().toString()));
        list.add(new KeyValue("userId", SpfHelper.getUserId()));

        list.add(new KeyValue("userCellPhone", SpfHelper.getPhone()));
        // The dates are sent exactly as the picker wrote them into the text views, in yyyy-MM-dd
        // form.
        list.add(new KeyValue("beginTime", startTime.getText().toString()));
        list.add(new KeyValue("endTime", endTime.getText().toString()));

        // Company accounts, with isCompany equal to "1", send category "2" and all others send
        // "1". The same flag decides in initType whether the id 1 type item appears.
        if (SpfHelper.getSpf("isCompany").equals("1")) {
            list.add(new KeyValue("category", "2"));
        } else {
            list.add(new KeyValue("category", "1"));
        }

        MultipartBody body = new MultipartBody(list, "UTF-8");

        entity.setRequestBody(body);
        entity.setMultipart(true);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            // Cancel and error only log, so the form stays open with its input kept and the user
            // can tap save again.
            @Override
            public void onCancelled(Callback.CancelledException arg) {
                LogUtil.e(" onCancelled-->" + arg.toString());
            }

            @Override
            public void onError(Throwable arg, boolean arg1) {
                LogUtil.e(" onError-->" + arg.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            // The reply is parsed into BaseSelviRoEntity. On success the screen closes; otherwise
            // the server's content text is shown as a toast.
            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("" + arg0);
                BaseSelviRoEntity reqEntity = JSON.parseObject(arg0, BaseSelviRoEntity.class);
                if (reqEntity.isSuccess()) {
                   finish();
                } else {
                    Toast.makeText(AddCertificateActivity.this, reqEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The layout is set before super.onCreate. initType and initAddImg use the type and
     * photoRecycler views that initView looks up, so those lookups must already be done when these
     * two calls run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_certificate);
        super.onCreate(savedInstanceState);
        initType();
        initAddImg();
    }

    /**
     * Shows the photo as one horizontal row. A plain tap does nothing, and a long press asks
     * whether to delete that picture.
     */
    private void initAddImg() {
        imgAdapter = new DefaultImageRecyclerAdapter(this, pathList, R.layout.item_img_100, R.id.item_img_100);
        photoRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        imgAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                initConfirmDialog(position);
            }
        });
        photoRecycler.setAdapter(imgAdapter);
    }

    /**
     * Keeps the tapped position so the positive button removes exactly that entry and refreshes
     * the adapter. Cancel only closes the dialog.
     */
    private void initConfirmDialog(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddCertificateActivity.this);
        builder.setTitle(R.string.confirm)
                .setIcon(R.mipmap.img_warning24)
                .setMessage(R.string.delete_pictures_d)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //移除指定的项
                        pathList.remove(position);
                        imgAdapter.upDataList(pathList);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();

    }

    /**
     * Item order sets the meaning of which: index 0 is the album and index 1 is the camera, passed
     * on as isCam false or true.
     */
    private void initImgDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AddCertificateActivity.this);
        builder.setTitle(getString(R.string.photo_of_selection));
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.album));
        items.add(getResources().getString(R.string.camera));
        CharSequence[] arrays = items.toArray(new String[items.size()]);
        builder.setItems(arrays, new DialogInterface.OnClickListener() {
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
     * 权限申请
     */
    private boolean isCamera;

    /**
     * Camera permission is checked for both choices, album included. On API 23 and up without the
     * grant, the request goes out with code 101 and doSwitch waits for onRequestPermissionsResult.
     * Otherwise doSwitch runs at once, since older versions grant permissions at install.
     */
    public void getCameraPower(boolean isCam) {
        isCamera = isCam;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        101);
            } else {
                doSwitch(isCam);
            }
        } else {
            doSwitch(isCam);
        }
    }

    /**
     * Only one permission is requested, so the loop runs once. A grant opens the chosen source and
     * a denial shows a toast. If the request was interrupted the arrays are empty and nothing
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    doSwitch(isCamera);
                    LogUtil.e("start--->photo");
                } else {
                    LogUtil.e("");
                    Toast.makeText(this, getString(R.string.please_open_camera_photo), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The timestamp is saved as photoName before launching, so the later 3001 result can find the
     * same file.
     */
    private void doSwitch(boolean isCam) {
        if (isCam) {
            /*调用相机拍摄照片*/
            photoName = System.currentTimeMillis() + "";
            PictureUtil.takePhoto(this, photoName);
        } else {
            /*调用相册选择照片*/
            PictureUtil.getPicFromAlbum(this);

        }
    }

    /**
     * For company accounts the list holds item id 1, preselected, followed by item id 2. For other
     * accounts it holds only item id 2, not selected.
     */
    private void initType() {
        List<ModularEntity.ModularEntityText> list = new ArrayList<>();

        ModularEntity.ModularEntityText entity = new ModularEntity.ModularEntityText();
        if(SpfHelper.getSpf("isCompany").equals("1")) {
            entity.setSelect(true);
            entity.setCertificate("");
            entity.setId(1);
            list.add(entity);
        }

        ModularEntity.ModularEntityText entity1 = new ModularEntity.ModularEntityText();
        entity1.setSelect(false);
        entity1.setCertificate("");
        entity1.setId(2);
        list.add(entity1);

        typeAdapter = new ModularRecyclerAdapter(this, list);
        typeAdapter.setBuleBk(true);
        type.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        type.setAdapter(typeAdapter);
        typeAdapter.setClickCallBack(new ModularClickInterface() {
            @Override
            public void onItemClick(int position, int id) {
                // The numeric id is stored as text; for example, item id 2 makes sType "2".
                sType = id+"";
            }

            @Override
            public void onItemClick(View item, int position, int id) {

            }
        });

    }

    /**
     * Every picker starts from today's values. If today is 15 May of year Y, the initial selection
     * is 15 May of Y-10 and the upper limit is 15 May of Y+20. The month argument 1 in startDate
     * means February because Calendar months count from zero.
     */
    private void setTime(View view, final boolean isStart) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        int theYear = endDate.get(Calendar.YEAR);
        int theMonth = endDate.get(Calendar.MONTH);
        int theDay = endDate.get(Calendar.DAY_OF_MONTH);
        selectedDate.set(theYear - 10, theMonth, theDay);
        startDate.set(2000, 1, 1);
        endDate.set(theYear + 20, theMonth, theDay);
        // The picker is only built on API 23+, so it is shown only there
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new TimePickerBuilder(view.getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String currentTime = DateUtils.date2String(date, "yyyy-MM-dd");
                    // isStart is captured when the picker is built, so the chosen date goes to the
                    // text view that was tapped.
                    TextView target = isStart ? startTime : endTime;
                    target.setText(currentTime);
                }
            }).setSubmitColor(Color.parseColor(""))
                    .setCancelColor(Color.parseColor(""))
                    .setTitleBgColor(Color.parseColor(""))
                    .setBgColor(Color.parseColor(""))
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .build()
                    .show();
        }
    }

}
