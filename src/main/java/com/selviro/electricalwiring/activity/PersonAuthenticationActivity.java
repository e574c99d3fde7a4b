/*
 * Collects a user's personal verification details and submits them: name, phone, email, gender,
 * education level, ID number, address, census and interest text, and photos of both ID card sides
 * plus an education certificate. On creation it fetches the stored profile and fills the form.
 * Listeners are wired only when the cached certification status allows editing; otherwise every
 * input is disabled and the submit bar is hidden. A photo tap records the target slot in
 * isfront/isxlzm, then a dialog leads through the camera permission check to the camera or album,
 * and onActivityResult stores the returned file path for that slot. Submitting validates the form
 * in a fixed order, posts a multipart request and caches the returned account values.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.AuthenticationEntity;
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

/**
 * One onClick handles every registered view by switching on its id; initListener decides which
 * views get this listener.
 */
public class PersonAuthenticationActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private LinearLayout jump;
    private ImageView man;
    private ImageView woman;
    private ImageView specialty;
    private ImageView undergraduate;
    private ImageView other;
    private Button authentication;
    private EditText name;
    private EditText phone;
    private EditText eother;
    private EditText email;
    private EditText idNum;
    private EditText address;
    private EditText registeredResidence;
    private EditText hobby;
    /**
     * photozm shows the ID front image and photofm the back. photoxl shows the education photo.
     * add is the placeholder that is hidden once an education photo arrives.
     */
    private ImageView photozm, photofm, add, photoxl;
    private ImageView primary;
    private RelativeLayout back;
    /**
     * When true, the skip link is hidden and the back button is shown instead; the same happens
     * when the isSetting extra is present.
     */
    private boolean isMyjump;
    /**
     * Gender choice, defaulting to male. It is submitted as "1" for male or "2" for female.
     */
    private boolean isMan = true;
    /**
     * isfront and isxlzm together pick the photo slot: isfront true means the ID front, isxlzm
     * true means the education photo, and both false means the ID back. onClick sets them before
     * the dialog opens, and both doSwitch and onActivityResult read them when the image returns.
     */
    private boolean isfront;
    private boolean isxlzm;
    /**
     * Education level. 0 is specialty, 1 undergraduate, 2 other (typed text required) and 3
     * primary (no education photo required). It defaults to 0.
     */
    private int stu = 0;
    /**
     * Local file paths of the chosen images, empty until a camera or album result arrives.
     * Submission requires front and back, and the education path unless stu is 3.
     */
    private String photoFront = "";
    private String photoBack = "";
    private String photoXlzm = "";
    private RelativeLayout bottomRl;
    private TextView reward;
    private ScrollView scrollView;
    private LinearLayout xlzpLl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_authentication);
        super.onCreate(savedInstanceState);
        // The profile is fetched once per creation, and its response fills the already looked-up
        // form fields asynchronously.
        doAuthenticationInfo();
    }


    @Override
    public void initView() {
        isMyjump = getIntent().getBooleanExtra("", false);
        back = findViewById(R.id.person_back_ll);
        jump = findViewById(R.id.person_authentication_jump);
        man = findViewById(R.id.person_authentication_man_img);
        woman = findViewById(R.id.person_authentication_woman_img);
        specialty = findViewById(R.id.person_authentication_specialty);
        undergraduate = findViewById(R.id.person_authentication_undergraduate);
        other = findViewById(R.id.person_authentication_other_img);
        authentication = findViewById(R.id.person_authentication_authentication);
        name = findViewById(R.id.person_authentication_name);
        phone = findViewById(R.id.person_authentication_phone);
        eother = findViewById(R.id.person_authentication_other);
        email = findViewById(R.id.person_authentication_email);
        idNum = findViewById(R.id.person_authentication_id_number);
        address = findViewById(R.id.person_authentication_address);
        registeredResidence = findViewById(R.id.person_authentication_registered_residence);
        hobby = findViewById(R.id.person_authentication_hobby);
        photozm = findViewById(R.id.person_front_img);
        photofm = findViewById(R.id.person_back_img);
        bottomRl = findViewById(R.id.person_authentication_bottom_rl);
        reward = findViewById(R.id.person_authentication_reward1888);
        scrollView = findViewById(R.id.person_authentication_scrollview);
        add = findViewById(R.id.person_xlzp_add);
        photoxl = findViewById(R.id.person_xlzp);
        primary = findViewById(R.id.person_authentication_primary);
        xlzpLl = findViewById(R.id.person_xlzp_add_ll);
        // Pre-fills the phone from the cached value; a successful profile fetch later overwrites
        // it with the server's phone.
        phone.setText(SpfHelper.getSpf("phone"));

        if (isMyjump) {
            jump.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
        if (getIntent().getBooleanExtra("isSetting", false)) {
            jump.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {

        back.setOnClickListener(this);
        // Only a cached status of "0" or "2" makes the form editable; any other value takes the
        // read-only branch below.
        if (SpfHelper.getSpf("isCertification").equals("0") || SpfHelper.getSpf("isCertification").equals("2")) {
            jump.setOnClickListener(this);
            man.setOnClickListener(this);
            woman.setOnClickListener(this);
            specialty.setOnClickListener(this);
            undergraduate.setOnClickListener(this);
            other.setOnClickListener(this);
            authentication.setOnClickListener(this);
            photozm.setOnClickListener(this);
            photofm.setOnClickListener(this);
            add.setOnClickListener(this);
            photoxl.setOnClickListener(this);
            primary.setOnClickListener(this);
            idNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The watcher removes itself before setText, because setText fires
                    // onTextChanged again and would recurse without end. It re-adds itself
                    // afterwards, and the cursor is moved to the end because setText resets it.
                    // For example, typing "x" is shown as "X".
                    idNum.removeTextChangedListener(this);
                    idNum.setText(charSequence.toString().toUpperCase());
                    idNum.setSelection(charSequence.toString().length());
                    idNum.addTextChangedListener(this);

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            // Read-only mode: inputs are disabled, the submit bar and reward are hidden, and the
            // education image replaces the add button. The scroll view's bottom margin is zeroed
            // because the bottom bar it made room for is gone.
            name.setEnabled(false);
            phone.setEnabled(false);
            email.setEnabled(false);
            eother.setEnabled(false);
            idNum.setEnabled(false);
            address.setEnabled(false);
            registeredResidence.setEnabled(false);
            hobby.setEnabled(false);
            back.setVisibility(View.VISIBLE);
            jump.setVisibility(View.GONE);
            bottomRl.setVisibility(View.GONE);
            reward.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            photoxl.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.bottomMargin = 0;
            scrollView.setLayoutParams(params);
        }

    }

    /**
     * 获取认证信息
     */
    private void doAuthenticationInfo() {
        // Requests the profile for the cached phone number and, on success, refreshes both the
        // cache and the form.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-app.example/ElectricUtility/login/getUser");
        params.addQueryStringParameter("userCellphone", SpfHelper.getPhone());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("认证 onSuccess-->" + result);
                AuthenticationEntity authenticationEntity = JSON.parseObject(result, AuthenticationEntity.class);
                if (authenticationEntity.isSuccess()) {
                    // Caches the balance, coin, membership and certification fields;
                    // isCertification is what initListener checks to choose editable or read-only
                    // mode.
                    SpfHelper.setSpf("yuan", authenticationEntity.getData().getYuan());
                    SpfHelper.setSpf("selviroCoin", authenticationEntity.getData().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", authenticationEntity.getData().getMemberShip().getId());
                    SpfHelper.setSpf("isCertification", authenticationEntity.getData().getIsCertification());

                    name.setText(authenticationEntity.getData().getUserName());
                    phone.setText(authenticationEntity.getData().getUserPhone());
                    email.setText(authenticationEntity.getData().getUserEmail());
                    String education = authenticationEntity.getData().getUserEducation();
                    if (education.equals("")) {
                        specialty.setImageResource(R.mipmap.ic_choice_selected);
                        undergraduate.setImageResource(R.mipmap.ic_choice_default);
                        other.setImageResource(R.mipmap.ic_choice_default);
                    } else if (!education.equals("")) {
                        specialty.setImageResource(R.mipmap.ic_choice_default);
                        undergraduate.setImageResource(R.mipmap.ic_choice_default);
                        other.setImageResource(R.mipmap.ic_choice_selected);
                        eother.setText(education);
                    } else {
                        specialty.setImageResource(R.mipmap.ic_choice_default);
                        undergraduate.setImageResource(R.mipmap.ic_choice_selected);
                        other.setImageResource(R.mipmap.ic_choice_default);
                    }
                    idNum.setText(authenticationEntity.getData().getUserIDCard());
                    address.setText(authenticationEntity.getData().getUserAddress());
                    registeredResidence.setText(authenticationEntity.getData().getUserCensus());
                    hobby.setText(authenticationEntity.getData().getUserInterest());

                    // Glide shows the server's stored images, but photoFront, photoBack and
                    // photoXlzm stay empty, so a new submission still needs freshly picked photos.
                    Glide.with(PersonAuthenticationActivity.this).load(authenticationEntity.getData().getIcCardFace()).into(photozm);
                    Glide.with(PersonAuthenticationActivity.this).load(authenticationEntity.getData().getIcCardReverse()).into(photofm);
                    Glide.with(PersonAuthenticationActivity.this).load(authenticationEntity.getData().getEducatPhoto()).into(photoxl);
                } else {
                    // On a failed result, the server's message is shown and the form is left
                    // unfilled.
                    Toast.makeText(PersonAuthenticationActivity.this, authenticationEntity.getContent(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the form keeps whatever it held.
                LogUtil.e(" onError-->" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onFinished() {

                LogUtil.e("onFinished-->");
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.person_back_ll:
                finish();
                break;
            case R.id.person_authentication_authentication:
                doAuthentication();
                break;
            case R.id.person_authentication_jump:
                finish();
                break;
            // Gender uses two image toggles; selecting one resets the other's icon and updates
            // isMan.
            case R.id.person_authentication_man_img:
                man.setImageResource(R.mipmap.ic_choice_selected);
                woman.setImageResource(R.mipmap.ic_choice_default);
                isMan = true;
                break;
            case R.id.person_authentication_woman_img:
                woman.setImageResource(R.mipmap.ic_choice_selected);
                man.setImageResource(R.mipmap.ic_choice_default);
                isMan = false;
                break;
            // Each education option selects its own icon and clears the other three, then sets
            // stu. The free-text field is made unfocusable here and becomes editable only for
            // "other".
            case R.id.person_authentication_specialty:
                specialty.setImageResource(R.mipmap.ic_choice_selected);
                undergraduate.setImageResource(R.mipmap.ic_choice_default);
                primary.setImageResource(R.mipmap.ic_choice_default);
                other.setImageResource(R.mipmap.ic_choice_default);
                xlzpLl.setVisibility(View.VISIBLE);
                stu = 0;
                eother.setFocusable(false);
                eother.setFocusableInTouchMode(false);
                break;
            case R.id.person_authentication_undergraduate:
                specialty.setImageResource(R.mipmap.ic_choice_default);
                undergraduate.setImageResource(R.mipmap.ic_choice_selected);
                primary.setImageResource(R.mipmap.ic_choice_default);
                other.setImageResource(R.mipmap.ic_choice_default);
                xlzpLl.setVisibility(View.VISIBLE);
                stu = 1;
                eother.setFocusable(false);
                eother.setFocusableInTouchMode(false);
                break;
            case R.id.person_authentication_primary:
                specialty.setImageResource(R.mipmap.ic_choice_default);
                undergraduate.setImageResource(R.mipmap.ic_choice_default);
                primary.setImageResource(R.mipmap.ic_choice_selected);
                other.setImageResource(R.mipmap.ic_choice_default);
                // Primary hides the education photo row, and stu 3 lets doAuthentication skip the
                // education photo check.
                xlzpLl.setVisibility(View.GONE);
                stu = 3;
                eother.setFocusable(false);
                eother.setFocusableInTouchMode(false);
                break;
            case R.id.person_authentication_other_img:
                specialty.setImageResource(R.mipmap.ic_choice_default);
                undergraduate.setImageResource(R.mipmap.ic_choice_default);
                primary.setImageResource(R.mipmap.ic_choice_default);
                other.setImageResource(R.mipmap.ic_choice_selected);
                xlzpLl.setVisibility(View.VISIBLE);
                stu = 2;
                eother.setFocusableInTouchMode(true);
                eother.setFocusable(true);
                eother.requestFocus();
                // Forces the soft keyboard open so the user can type the education text straight
                // away.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                break;
            // Slot flags must be set before the dialog opens, because the picked image comes back
            // later through onActivityResult.
            case R.id.person_front_img:
                isfront = true;
                isxlzm = false;
                initImgDialog();
                break;
            case R.id.person_back_img:
                isfront = false;
                isxlzm = false;
                initImgDialog();
                break;
            // Both the placeholder and the shown education image lead to the same slot, so a
            // chosen photo can be replaced.
            case R.id.person_xlzp:
            case R.id.person_xlzp_add:
                isfront = false;
                isxlzm = true;
                initImgDialog();
                break;

        }
    }

    /**
     * 提交认证
     */
    private void doAuthentication() {
        // messageId stays 0 only if every check passes. The first failing check wins, in this
        // order: required text fields, the "other" education text, phone format, email format,
        // front photo, back photo, education photo.
        int messageId = 0;
        if (NullUtils.isEmpty(name.getText().toString())) {
            messageId = R.string.please_input_name;
        } else if (NullUtils.isEmpty(phone.getText().toString())) {
            messageId = R.string.please_input_phone;
        } else if (NullUtils.isEmpty(email.getText().toString())) {
            messageId = R.string.please_input_email;
        } else if (NullUtils.isEmpty(idNum.getText().toString())) {
            messageId = R.string.please_input_idnum;
        } else if (stu == 2 && NullUtils.isEmpty(eother.getText().toString())) {
            messageId = R.string.please_input_stu;
        } else if (!PubFunction.CheckPhoneOrEmail(phone.getText().toString(), 1)) {
            messageId = R.string.please_input_right_phone;
        } else if (!PubFunction.CheckPhoneOrEmail(email.getText().toString(), 0)) {
            messageId = R.string.please_input_right_email;
        } else if (NullUtils.isEmpty(photoFront)) {
            messageId = R.string.please_authentication_photo_front;
        } else if (NullUtils.isEmpty(photoBack)) {
            messageId = R.string.please_authentication_photo_back;
        } else if (NullUtils.isEmpty(photoXlzm) && !(stu == 3)) {
            messageId = R.string.please_authentication_education;
        } else {
            doPostAuthentication();
        }
        if (!(messageId == 0))
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提交认证答案
     */
    private void doPostAuthentication() {
        // The progress dialog is dismissed in onFinished, which xUtils runs after success, error
        // or cancel alike.
        final ProgressDialog dia = new ProgressDialog(this);
        dia.setMessage(getString(R.string.play_life_upload));
        dia.show();
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-app.example/ElectricUtility/my/personalAuthentication");
        // Form values are gathered as KeyValue pairs and sent as a UTF-8 multipart body, set
        // further down.
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("name", name.getText().toString()));
        params.setRequestBody(KeyMapUtils.getKeyMap(new KeyValue("name", name.getText().toString())));
        list.add(isMan ? new KeyValue("", "1") : new KeyValue("", "2"));
        list.add(new KeyValue("userPhone", phone.getText().toString()));

        // Only stu 2 sends the text typed in eother; stu 3 matches no case and adds no education
        // entry.
        switch (stu) {
            case 0:
                list.add(new KeyValue("education", ""));
                break;
            case 1:
                list.add(new KeyValue("education", ""));
                break;
            case 2:
                list.add(new KeyValue("education", eother.getText().toString()));
                break;
        }
        list.add(new KeyValue("email", email.getText().toString()));
        list.add(new KeyValue("idCard", idNum.getText().toString()));
        list.add(new KeyValue("address", address.getText().toString()));
        list.add(new KeyValue("census", registeredResidence.getText().toString()));
        list.add(new KeyValue("interest", hobby.getText().toString()));
        // Each image is read from its stored local path and sent as a Base64 string inside a
        // multipart field.
        String frontBase64 = PubFunction.imageToBase64(photoFront, true);
        list.add(new KeyValue("icCardFace", frontBase64));
        String backBase64 = PubFunction.imageToBase64(photoBack, true);
        list.add(new KeyValue("icCardReverse", backBase64));
        String educatBase64 = PubFunction.imageToBase64(photoXlzm, true);
        list.add(new KeyValue("educatPhoto", educatBase64));
        list.add(new KeyValue("userId", SpfHelper.getUserId()));
        params.setRequestBody(new MultipartBody(list, "UTF-8"));
        params.setMultipart(true);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("" + result);
                AuthenticationEntity authenticationEntity = JSON.parseObject(result, AuthenticationEntity.class);
                Toast toast;
                if (authenticationEntity.isSuccess()) {
                    // On success it refreshes the cached name, balances and certification status,
                    // then closes the screen. The toast is built with this activity and still
                    // shows after finish.
                    SpfHelper.setSpf("userName", authenticationEntity.getData().getUserName());
                    SpfHelper.setSpf("yuan", authenticationEntity.getData().getYuan());
                    SpfHelper.setSpf("selviroCoin", authenticationEntity.getData().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", authenticationEntity.getData().getMemberShip().getId());
                    SpfHelper.setSpf("isCertification", authenticationEntity.getData().getIsCertification());
                    finish();
                    toast = Toast.makeText(PersonAuthenticationActivity.this, R.string.submit_success, Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(PersonAuthenticationActivity.this, authenticationEntity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged here; the dialog is still closed in onFinished.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        // Request code 3001 is the camera result. The camera wrote to a fixed file in the images
        // cache directory named after the slot, so the path is rebuilt the same way; for example,
        // with isfront set it is images/id_front.jpg.
        if (resultCode == RESULT_OK && requestCode == 3001) {
            if (isfront) {
                path = FileUtils.getDiskCacheDir(this, "images/") + "id_front.jpg";

                Bitmap bitmap = PictureUtil.getBitmap(getApplicationContext(), path);

                // Clears the placeholder background so it does not show behind the decoded bitmap.
                photozm.setBackgroundResource(0);
                photozm.setImageBitmap(bitmap);
                photoFront = path;
            } else if (isxlzm) {
                path = FileUtils.getDiskCacheDir(this, "images/") + "education.jpg";

                Bitmap bitmap = PictureUtil.getBitmap(getApplicationContext(), path);
                // The first education photo swaps the add placeholder for the image view.
                add.setVisibility(View.GONE);
                photoxl.setVisibility(View.VISIBLE);
                photoxl.setBackgroundResource(0);
                photoxl.setImageBitmap(bitmap);
                photoXlzm = path;
            } else {
                path = FileUtils.getDiskCacheDir(this, "images/") + "id_back.jpg";

                Bitmap bitmap = PictureUtil.getBitmap(getApplicationContext(), path);

                photofm.setImageBitmap(bitmap);
                photofm.setBackgroundResource(0);
                photoBack = path;
            }
            LogUtil.e("拍照返回成功" + photoFront);
        } else if (requestCode == 3000 && data != null) {
            Uri uri = FileUtils.getURI(data, this);
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(actual_image_column_index);

            Bitmap bitmap = PictureUtil.getBitmap(this, path);

            if (isfront) {
                photozm.setImageBitmap(bitmap);
                photozm.setBackgroundResource(0);
                photoFront = path;
            } else if (isxlzm) {
                add.setVisibility(View.GONE);
                photoxl.setVisibility(View.VISIBLE);
                photoxl.setImageBitmap(bitmap);
                photoxl.setBackgroundResource(0);
                photoXlzm = path;
            } else {
                photofm.setImageBitmap(bitmap);
                photofm.setBackgroundResource(0);
                photoBack = path;
            }
            LogUtil.e("相册返回成功");
        }
        // A non-OK result is only logged; the slot's path and image are left unchanged.
        if (resultCode != RESULT_OK)
            LogUtil.e("相册返回结果出错");
    }

    //创建弹出窗口，提供相机与相册的选择接口
    private void initImgDialog() {
        // Item order matters: index 0 is the album and index 1 the camera, matching
        // getCameraPower(false) and getCameraPower(true).
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.photo_of_selection));
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.album));
        list.add(getResources().getString(R.string.camera));
        builder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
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


    private boolean isCamera;

    /**
     * @Description: 请求相机权限
     */
    public void getCameraPower(boolean isCamera) {
        // The choice is kept in a field because the permission reply arrives later in a separate
        // callback.
        this.isCamera = isCamera;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限；
            //请求权限
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA}, 101);
        } else {
            //有权限直接调用相机

            doSwitch(isCamera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    doSwitch(isCamera);
                    LogUtil.e("start--->photo");
                } else {
                    //拒绝授权的操作

                    LogUtil.e("");
                    Toast.makeText(this, getString(R.string.please_open_camera_photo), Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    /**
     * The camera file name follows the same slot precedence as onActivityResult (front, then
     * education, then back), so these names must stay in step with the ones read there.
     */
    private void doSwitch(boolean isCamera) {
        if (isCamera)//拍照
            PictureUtil.takePhoto(this, isfront ? "id_front.jpg" : isxlzm ? "education.jpg" : "id_back.jpg");
        else//相册
            PictureUtil.getPicFromAlbum(this);
    }
}
