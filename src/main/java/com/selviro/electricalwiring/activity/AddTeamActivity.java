/*
 * Collects a new team's details, plus at most one logo image and one explanation image, and posts
 * them as a multipart form. Tapping an add button sets isLogo and opens an album/camera chooser.
 * The chooser goes through getCameraPower, and sometimes through the permission callback, before
 * doSwitch launches the picker. The picked image comes back in onActivityResult, which fills
 * whichever list isLogo selects, so isLogo and photoName must not change between launching the
 * picker and its result. Submit runs checkMsg, which calls doAddTeam only when every check passes.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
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
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.electricalwiring.utils.KeyMapUtils;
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

public class AddTeamActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private RecyclerView logoRecycler, explainRecycler;
    private ImageView addLogo, addExplain;
    private DefaultImageRecyclerAdapter logoAdapter, explainAdapter;
    /**
     * Each list holds image file paths. onActivityResult clears a list before adding to it, so
     * each holds at most one path, and doAddTeam sends only the entry at index 0.
     */
    private List<String> logoList = new ArrayList<>();
    private List<String> explainList = new ArrayList<>();
    private EditText name, teamType, header, teamNum, headerPhone, explain;
    private LinearLayout customer, submit;
    private RelativeLayout explainRl;
    /**
     * Selects the image slot the next picker result fills: true for the logo list, false for the
     * explanation list. It is set in onClick before the chooser opens.
     */
    private boolean isLogo = false;

    /**
     * Checks the fields in a fixed order and stops at the first failure, so one tap shows at most
     * one message. For example, an empty leader field and an empty phone field report only the
     * leader. Values are trimmed before checking, so input made only of spaces counts as empty.
     */
    private void checkMsg() {
        String msg = "";
        boolean isCommit = true;
        if (NullUtils.isEmpty(name.getText().toString().trim())) {
            isCommit = false;
        } else if (NullUtils.isEmpty(teamType.getText().toString().trim())) {
            isCommit = false;
        } else if (NullUtils.isEmpty(header.getText().toString().trim())) {
            isCommit = false;
            msg = "请填写队伍负责人";
        } else if (NullUtils.isEmpty(teamNum.getText().toString().trim())) {
            isCommit = false;
            msg = "请填写队伍人数";
        } else if (NullUtils.isEmpty(headerPhone.getText().toString().trim())) {
            isCommit = false;
            msg = "请填写负责人手机号";
        } else if (!PubFunction.CheckPhoneOrEmail(headerPhone.getText().toString().trim(), 1)) {
            isCommit = false;
            msg = "请填写正确的手机号";
        } else if (NullUtils.isEmpty(explain.getText().toString().trim())) {
            isCommit = false;
            msg = "请填写队伍说明";
        }
        if (isCommit) {
            doAddTeam();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the form as a list of key/value parts, with text values sent untrimmed, exactly as
     * typed. Each image slot becomes a Base64 string of its first stored path, or an empty string
     * when the slot is empty, so both teamURL and logo are always present in the request.
     */
    private void doAddTeam() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/my/saveTeam");
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("teamName", name.getText().toString()));
        list.add(new KeyValue("teamProject", teamType.getText().toString()));
        list.add(new KeyValue("teamHeader", header.getText().toString()));
        list.add(new KeyValue("teamNumber", teamNum.getText().toString()));
        list.add(new KeyValue("headerPhone", headerPhone.getText().toString()));
        list.add(new KeyValue("teamInstructions", explain.getText().toString()));
        if (explainList.size() != 0) {
            list.add(new KeyValue("teamURL", PubFunction.imageToBase64(explainList.get(0), true)));
        } else {
            list.add(new KeyValue("teamURL", ""));
        }
        // The user id is read from SpfHelper at the moment the request is built, not when the
        // screen opens.
        list.add(new KeyValue("userId", SpfHelper.getUserId()));
        if (logoList.size() != 0) {
            list.add(new KeyValue("logo", PubFunction.imageToBase64(logoList.get(0), true)));
        } else {
            list.add(new KeyValue("logo", ""));
        }
        params.setRequestBody(KeyMapUtils.getKeyMap(new KeyValue("name", name.getText().toString())));
        // This multipart body carries every part collected above, encoded as UTF-8. setMultipart
        // marks the request to be sent as multipart form data.
        params.setRequestBody(new MultipartBody(list, "UTF-8"));
        params.setMultipart(true);
        // The xUtils post runs asynchronously, so the callbacks below run after doAddTeam has
        // already returned.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res--->" + result);
                // The reply is parsed into BaseSelviRoEntity. On success the screen closes;
                // otherwise the entity's content text is shown as the reason.
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (baseSelviRoEntity.isSuccess()) {
                    AddTeamActivity.this.finish();
                    Toast.makeText(AddTeamActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddTeamActivity.this, baseSelviRoEntity.getContent(), Toast.LENGTH_SHORT).show();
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
     * Holds the name of the camera output file: a millisecond timestamp set in doSwitch and read
     * back in onActivityResult to rebuild the full path.
     */
    private String photoName;
    /**
     * Keeps the album/camera choice across the permission request, because
     * onRequestPermissionsResult needs it after the system dialog returns.
     */
    private boolean isCamera;

    /**
     * Starts the camera under a fresh timestamp name, or opens the album, depending on the flag.
     */
    private void doSwitch(boolean isCamera) {
        if (isCamera) {
            photoName = System.currentTimeMillis() + "";
            PictureUtil.takePhoto(this, photoName);
        } else {
            PictureUtil.getPicFromAlbum(this);
        }
    }



    /**
     * Asks before removing the image at position from the list chosen by isLogo. Both arguments
     * are captured as finals, so the button uses the values from the long press, not the current
     * isLogo field. After removal the adapter is refreshed with the same list; cancel only
     * dismisses the dialog.
     */
    private void initConfirmDialog(final boolean isLogo, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm).setIcon(R.mipmap.img_warning24).setMessage(R.string.delete_pictures_d).
                setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isLogo) {
                            logoList.remove(position);
                            logoAdapter.upDataList(logoList);
                        } else {
                            explainList.remove(position);
                            explainAdapter.upDataList(explainList);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Binds the explanation list to a horizontal grid with a single row. A plain tap does nothing,
     * and a long press opens the delete confirmation for that image.
     */
    private void initExplainImg() {
        explainAdapter = new DefaultImageRecyclerAdapter(this, explainList, R.layout.item_img_100, R.id.item_img_100);
        explainRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        explainAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                initConfirmDialog(false, position);
            }
        });
        explainRecycler.setAdapter(explainAdapter);
    }



    /**
     * 添加图片
     */
    private void initImgDialog() {
        // Lists album at index 0 and camera at index 1. The dialog's which value maps to
        // getCameraPower(false) and getCameraPower(true) in that order, so reordering the list
        // also means changing the switch.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.photo_of_selection));
        List<String> mStrings = new ArrayList<>();
        mStrings.add(getResources().getString(R.string.album));
        mStrings.add(getResources().getString(R.string.camera));
        CharSequence[] csq = mStrings.toArray(new String[mStrings.size()]);
        builder.setItems(csq, new DialogInterface.OnClickListener() {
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
     * Same setup as initExplainImg, but for the logo list, and long presses delete from the logo
     * slot.
     */
    private void initLogoImg() {
        logoAdapter = new DefaultImageRecyclerAdapter(this, logoList, R.layout.item_img_100, R.id.item_img_100);
        logoRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        logoAdapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onLongClick(int position) {
                initConfirmDialog(true, position);
            }
        });
        logoRecycler.setAdapter(logoAdapter);
    }

    /**
     * Stores the choice first. On Android 6.0 and later, if the camera permission is missing, it
     * asks for it with request code 101, and onRequestPermissionsResult later resumes with the
     * stored choice. Otherwise the picker starts at once. The permission check also applies when
     * the album is chosen.
     */
    public void getCameraPower(boolean isCamera) {
        this.isCamera = isCamera;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            doSwitch(isCamera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && requestCode == 3001) {
            path = FileUtils.getDiskCacheDir(this, "images/") + photoName;
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("拍照返回成功" + path);
            // Both branches clear the list before adding, so a new pick replaces the earlier image
            // in that slot instead of adding a second one.
            if (!isLogo) {
                explainList.clear();
                explainList.add(path);
            } else {
                logoList.clear();
                logoList.add(path);
            }
        } else if (requestCode == 3000 && data != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Uri uri = FileUtils.getURI(data, this);
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(index);
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("相册返回成功");
            if (!isLogo) {
                explainList.clear();
                explainList.add(path);
            } else {
                logoList.clear();
                logoList.add(path);
            }
        }
        LogUtil.e("path-->" + path);
        // The adapter chosen by isLogo is refreshed on every result, including ones where nothing
        // was picked.
        if (isLogo) {
            logoAdapter.upDataList(logoList);
        } else {
            explainAdapter.upDataList(explainList);
        }
        if (resultCode != RESULT_OK) {
            LogUtil.e("相册返回结果出错");
        }
    }

    @Override
    public void initListener() {
        addLogo.setOnClickListener(this);
        addExplain.setOnClickListener(this);
        customer.setOnClickListener(this);
        submit.setOnClickListener(this);
        explainRl.setOnClickListener(this);
    }

    @Override
    public void initView() {
        logoRecycler = (RecyclerView) findViewById(R.id.add_team_logo_recycler);
        explainRecycler = (RecyclerView) findViewById(R.id.add_team_explain_recycler);
        addLogo = (ImageView) findViewById(R.id.add_team_add_logo);
        addExplain = (ImageView) findViewById(R.id.add_team_explain_img);
        name = (EditText) findViewById(R.id.add_team_name);
        teamType = (EditText) findViewById(R.id.add_team_type_edit);
        header = (EditText) findViewById(R.id.add_team_header);
        teamNum = (EditText) findViewById(R.id.add_team_person_num);
        headerPhone = (EditText) findViewById(R.id.add_team_header_phone);
        explain = (EditText) findViewById(R.id.add_team_explain);
        customer = (LinearLayout) findViewById(R.id.add_team_call_ll);
        submit = (LinearLayout) findViewById(R.id.add_team_submit_ll);
        explainRl = (RelativeLayout) findViewById(R.id.init_team_explain_rl);
        showBack();
        setHeadTitle(getString(R.string.add_team));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_team);
        super.onCreate(savedInstanceState);
        initLogoImg();
        initExplainImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_team_add_logo:
                isLogo = true;
                initImgDialog();
                break;
            case R.id.add_team_explain_img:
                isLogo = false;
                initImgDialog();
                break;
            case R.id.add_team_call_ll:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.add_team_submit_ll:
                checkMsg();
                break;
            case R.id.init_team_explain_rl:
                // Making the explanation field focusable and focusing it before toggling the
                // keyboard means a tap anywhere on its container starts typing in that field.
                explain.setFocusableInTouchMode(true);
                explain.setFocusable(true);
                explain.requestFocus();
                //打开软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //允许
                        doSwitch(isCamera);
                        LogUtil.e("start--->photo");
                    } else {
                        //不允许
                        LogUtil.e("");
                        Toast.makeText(this, getString(R.string.please_open_camera_photo), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

}
