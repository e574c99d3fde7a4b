/*
 * Shows a company certification form: when the screen is created it fetches the saved user's
 * enterprise record and fills the fields and license image from it. The user can then edit the
 * form and submit it again. Submitting checks the fields in a fixed order and, if every check
 * passes, posts them as a multipart form with the first license image encoded as Base64. The
 * license image comes from the album or the camera, through a permission check and
 * onActivityResult, into pathList. That list is shared by the image adapter, validation,
 * submission and deletion. A stored certification flag read in initListener decides whether the
 * form is editable or shown read-only. The company type is either picked from a fixed list or
 * typed into the other field, and isOther tracks whether that field is locked.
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
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultImageRecyclerAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CompanyEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.Constants;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PictureUtil;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * Overrides the initView and initListener hooks declared by BaseImmersiveActivity. The activity is
 * itself the click listener for every clickable view, and onClick routes each click by view id.
 */
public class CompanyAuthenticationActivity extends BaseImmersiveActivity implements View.OnClickListener {


    /**
     * 公司名
     */
    private EditText name;
    /**
     * 营业执照号
     */
    private EditText licenseNumber;
    /**
     * 法人
     */
    private EditText legalPerson;
    /**
     * 法人身份证号
     */
    private EditText legalPersonId;
    /**
     * 公司联系人
     */
    private EditText corporateContacts;
    /**
     * 公司联系电话
     */
    private EditText phone;
    /**
     * 电子邮箱
     */
    private EditText email;
    /**
     * 运营商座机
     */
    private EditText landline;
    /**
     * 公司地址
     */
    private EditText address;
    /**
     * 公司类型 其他
     */
    private EditText other;
    /**
     * 添加图片
     */
    private ImageView addImg;
    /**
     * 其他图片
     */
    private ImageView otherImg;
    /**
     * Name given to the camera photo in doSwitch. onActivityResult rebuilds the file path from it,
     * so it must stay unchanged between launching the camera and receiving the result.
     */
    private String photoName;
    private DefaultImageRecyclerAdapter adapter;
    /**
     * It is the same ArrayList instance given to the adapter, cast to ArrayList when starting the
     * viewer, and read at index 0 on submit, so it must not be replaced by another list type.
     */
    private List<String> pathList = new ArrayList<>();

    private RelativeLayout typerl;

    private Button button;

    private RecyclerView recycler;

    /**
     * True while the other-type field is locked. setOtherType flips it and initCompanyTypeDialog
     * resets it to true.
     */
    private boolean isOther = true;

    private String companyType = "";

    private TextView type;

    private LinearLayout jump;

    /**
     * When true, initView hides the jump link and shows the back button, the same as the isSetting
     * extra does.
     */
    private boolean isMyjump;

    private RelativeLayout bottomRl;

    private ScrollView scrollView;

    private RelativeLayout back;

    private TextView licenseText;

    private LinearLayout typell;

    @Override
    public void onClick(View view) {
        // The back and jump controls both just close the screen. The other cases open a dialog,
        // toggle the other type or submit, and ids without a case do nothing.
        switch (view.getId()) {
            case R.id.company_back_ll:
            case R.id.company_authentication_jump:
                finish();
                break;
            case R.id.company_authentication_authentication:
                doAuthentication();
                break;
            case R.id.company_authentication_add_img:
                initImgDialog();
                break;
            case R.id.company_authentication_other_img:
                setOtherType();
                break;
            case R.id.company_authentication_rl:
                initCompanyTypeDialog();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and before the fetch. The fetch callback writes
        // into views that initView looks up, so they must be bound before a response can arrive.
        setContentView(R.layout.activity_company_authentication);
        super.onCreate(savedInstanceState);
        doAuthenticationInfo();
    }

    private void doAuthenticationInfo() {
        // Fetches the enterprise record with a GET. xUtils delivers the callbacks later on the
        // main thread, which lets onSuccess set view text directly.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service-host.example/ElectricUtility/login/getEnterprise");
        params.addQueryStringParameter("",SpfHelper.getUserId());
        x.http().get(params,new org.xutils.common.Callback.CommonCallback<String>(){
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->"+cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->"+ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("认证 onSuccess-->"+result);
                // Parses the whole reply into CompanyEntity. Its success flag decides between
                // filling the form and showing the server's content message.
                CompanyEntity entity = JSON.parseObject(result,CompanyEntity.class);
                if (entity.isSuccess()){
                    name.setText(entity.getData().getEnterpriseName());
                    licenseNumber.setText(entity.getData().getEnterpriseNumber());
                    legalPerson.setText(entity.getData().getLegalPerson());
                    legalPersonId.setText(entity.getData().getLegalPersonId());
                    corporateContacts.setText(entity.getData().getEnterpriseContact());
                    phone.setText(entity.getData().getEnterpriseCellphone());
                    email.setText(entity.getData().getEnterpriseEmail());
                    landline.setText(entity.getData().getEnterprisePhone());
                    address.setText(entity.getData().getEnterpriseAddress());
                    type.setText(entity.getData().getEnterpriseCatogory());
                    // The stored license path is appended rather than replacing earlier entries,
                    // and it then counts toward the at-least-one-image check in doAuthentication.
                    pathList.add(entity.getData().getEnterpriseLicense());
                    adapter.upDataList(pathList);
                }else {
                    Toast.makeText(CompanyAuthenticationActivity.this,entity.getContent(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 公司类型
     */
    private void initCompanyTypeDialog() {
        // Opening the type list first locks and grays the other field and resets isOther to true,
        // the same state as the else branch of setOtherType. The next tap on the other icon
        // therefore unlocks the field again.
        otherImg.setImageResource(R.mipmap.ic_choice_default);
        isOther = true;
        other.setFocusableInTouchMode(false);
        other.setFocusable(false);
        other.setTextColor(getResources().getColor(R.color.jt_E6E6E6));

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.select_types_of_enterprises));
        // The tapped row index i selects the label from Constants.TYPEENTERPRISES, so the dialog
        // rows and the shown label come from the same array.
        dialog.setItems(Constants.TYPEENTERPRISES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    type.setText(Constants.TYPEENTERPRISES[i]);
            }
        });
        dialog.show();
    }


    private void doAuthentication() {

        // Checks run in this order and stop at the first failure, each with its own toast; the
        // request is sent only when all of them pass. For example, an empty contact name together
        // with a malformed phone number reports only the missing contact.
        if(NullUtils.isEmpty(name.getText().toString())){
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
        }else if(pathList.size() < 1){
            Toast.makeText(this,R.string.please_up_license,Toast.LENGTH_SHORT).show();
        }else if(NullUtils.isEmpty(legalPerson.getText().toString())){
            Toast.makeText(this,"请填写法人姓名",Toast.LENGTH_SHORT).show();
        }else if(NullUtils.isEmpty(corporateContacts.getText().toString())){
            Toast.makeText(this,R.string.please_input_corporate_contacts,Toast.LENGTH_SHORT).show();
        }else if(NullUtils.isEmpty(phone.getText().toString())){
            Toast.makeText(this,R.string.please_input_corporate_contacts_phone,Toast.LENGTH_SHORT).show();
        }else if(NullUtils.isEmpty(other.getText().toString()) && ((type.getText().equals("")) || (type.getText().equals("")))){
            Toast.makeText(this,R.string.please_input_company_type,Toast.LENGTH_SHORT).show();
        }else if(!PubFunction.CheckPhoneOrEmail(phone.getText().toString(),1)){
            Toast.makeText(this,R.string.please_input_right_phone,Toast.LENGTH_SHORT).show();
        }else {
            doPostAuthentication();
        }
    }

    private void doPostAuthentication() {
        // Shown before the request starts and dismissed in onFinished, which xUtils calls after
        // success, error or cancel, so the dialog closes on any outcome.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.play_life_upload));
        dialog.show();
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service-host.example/ElectricUtility/my/enterpriseAuthentication");
        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("userPhone",SpfHelper.getPhone()));
        list.add(new KeyValue("name",name.getText().toString()));
        // Only the first path is sent, as Base64 from PubFunction.imageToBase64. doAuthentication
        // has already ensured the list has at least one entry.
        list.add(new KeyValue("license",PubFunction.imageToBase64(pathList.get(0),true)));
        list.add(new KeyValue("number",licenseNumber.getText().toString()));
        list.add(new KeyValue("legal",legalPerson.getText().toString()));
        list.add(new KeyValue("legalIdcard",legalPersonId.getText().toString()));
        list.add(new KeyValue("contact",corporateContacts.getText().toString()));
        list.add(new KeyValue("contactCellPhone",phone.getText().toString()));
        list.add(new KeyValue("contactEmail",email.getText().toString()));
        list.add(new KeyValue("phone",landline.getText().toString()));
        list.add(new KeyValue("address",address.getText().toString()));
        // When the type label is empty, the text typed into the other field is sent as catogory;
        // otherwise the label itself is sent.
        if(type.getText().equals(""))
            list.add(new KeyValue("catogory",other.getText().toString()));
        else
            list.add(new KeyValue("catogory",type.getText().toString()));
        list.add(new KeyValue("userId",SpfHelper.getUserId()));
        // All fields go into one UTF-8 multipart body, and setMultipart marks the request as
        // multipart for xUtils.
        params.setRequestBody(new MultipartBody(list, "UTF-8"));
        params.setMultipart(true);
        x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>(){
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->"+cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->"+ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("认证 onSuccess-->"+result);
                CompanyEntity entity = JSON.parseObject(result,CompanyEntity.class);
                Toast toast;
                if (entity.isSuccess()){
                    // On success the activity finishes first. The toast is built with the activity
                    // context and is still shown after finish.
                    finish();
                    toast = Toast.makeText(CompanyAuthenticationActivity.this,R.string.submit_success,Toast.LENGTH_SHORT);
                }else {
                    toast = Toast.makeText(CompanyAuthenticationActivity.this,entity.getContent(),Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /**
     * 其他公司类型
     */
    private void setOtherType() {
        // Both branches leave the type label set to the other string. Only the edit field's lock,
        // text color and the icon toggle.
        type.setText(R.string.other);
        if(isOther){
            otherImg.setImageResource(R.mipmap.ic_choice_selected);
            isOther = false;
            other.setFocusableInTouchMode(true);
            other.setFocusable(true);
            // Focus is requested before the soft keyboard is toggled, so that typing goes into
            // this field.
            other.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            other.setTextColor(getResources().getColor(R.color.jt_333333));
        }else{
            otherImg.setImageResource(R.mipmap.ic_choice_default);
            isOther = true;
            other.setFocusableInTouchMode(false);
            other.setFocusable(false);

            other.setTextColor(getResources().getColor(R.color.jt_E6E6E6));
        }
    }

    @Override
    public void initView() {
        isMyjump = this.getIntent().getBooleanExtra("",false);

        back = (RelativeLayout) findViewById(R.id.company_back_ll);
        jump = (LinearLayout) findViewById(R.id.company_authentication_jump);

        name = (EditText) findViewById(R.id.company_authentication_name);
        licenseNumber = (EditText) findViewById(R.id.company_authentication_business_license_number);
        legalPerson = (EditText) findViewById(R.id.company_authentication_enterprise_legal_person);
        legalPersonId = (EditText) findViewById(R.id.company_authentication_enterprise_legal_person_id_number);
        corporateContacts = (EditText) findViewById(R.id.company_authentication_corporate_contacts);
        phone = (EditText) findViewById(R.id.company_authentication_corporate_contacts_phone);
        email = (EditText) findViewById(R.id.company_authentication_email);
        landline = (EditText) findViewById(R.id.company_authentication_enterprise_operator);
        address = (EditText) findViewById(R.id.company_authentication_enterprise_address);
        other = (EditText) findViewById(R.id.company_authentication_types_of_other);

        addImg = (ImageView) findViewById(R.id.company_authentication_add_img);
        otherImg = (ImageView) findViewById(R.id.company_authentication_other_img);

        typerl = (RelativeLayout) findViewById(R.id.company_authentication_rl);

        button = (Button) findViewById(R.id.company_authentication_authentication);

        recycler = (RecyclerView) findViewById(R.id.company_authentication_recycler);

        type = (TextView) findViewById(R.id.company_authentication_company_type_text);

        bottomRl = (RelativeLayout) findViewById(R.id.company_authentication_bottom_rl);

        scrollView = (ScrollView) findViewById(R.id.company_authentication_scrollview);

        licenseText = (TextView) findViewById(R.id.company_authentication_license);

        typell = (LinearLayout) findViewById(R.id.company_authentication_type_ll);

        // The contact phone starts as the stored phone value, and the fetch in
        // doAuthenticationInfo can overwrite it.
        phone.setText(SpfHelper.getSpf("phone"));

        // The adapter is given the pathList instance itself, and later refreshes pass the same
        // list back through upDataList.
        adapter = new DefaultImageRecyclerAdapter(this,pathList,R.layout.item_img_100,R.id.item_img_100);
        // Lays the images out in one row that scrolls horizontally.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        adapter.setOnRecyclerViewItemClickListener(new DefaultImageRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A tap opens the viewer at that position with every current path. The cast holds
                // because pathList is created as an ArrayList and never reassigned.
                Intent intent = new Intent(CompanyAuthenticationActivity.this,ImageViewViewPagerActivity.class);
                intent.putStringArrayListExtra("imgPath", (ArrayList<String>) pathList);
                intent.putExtra("position",position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {
                initConfirmDialog(position);
            }
        });
        recycler.setAdapter(adapter);

        // Either this extra or the isSetting extra swaps the jump link for the back button; the
        // read-only branch of initListener does the same.
        if(isMyjump){
            jump.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }

        if(this.getIntent().getBooleanExtra("isSetting",false)){
            jump.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除图片
     */
    private void initConfirmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm).setIcon(R.mipmap.warning).setMessage(R.string.delete_pictures_d)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the item at the position captured when the long press happened,
                        // changes the list in place, then refreshes the adapter.
                        pathList.remove(position);
                        adapter.upDataList(pathList);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    private void initImgDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.photo_of_selection));
        List list = new ArrayList();
        list.add(getResources().getString(R.string.album));
        list.add(getResources().getString(R.string.camera));
        // Row order fixes the indexes: 0 is the album entry and 1 the camera entry, matching the
        // switch below.
        dialog.setItems((CharSequence[]) list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0://相册
                        getCameraPower(false);
                        break;
                    case 1://拍照
                        getCameraPower(true);
                        break;
                }
            }

        });
        dialog.show();
    }

    private boolean isCamera;

    public void getCameraPower(boolean isCamera) {
        // The choice is stored before any permission request. Below Android M, or when CAMERA is
        // already granted, the picker starts at once. Otherwise only the request with code 101 is
        // made, and doSwitch is not reached from here. The album choice passes through the same
        // CAMERA check.
        this.isCamera = isCamera;
        // 有相机权限就直接使用，没有就先申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {  //先进行权限检查
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);

        } else {
            //到这里说明权限准备OK，可以直接操作
            doSwitch(isCamera);
        }
    }

    /**
     * 拍照或从相册选取图片
     *
     * @param isCamera
     */
    private void doSwitch(boolean isCamera) {
        if (isCamera) {
            // The millisecond timestamp gives each capture its own name, and it is kept in
            // photoName for onActivityResult.
            photoName = System.currentTimeMillis() + "";
            PictureUtil.takePhoto(this, photoName);
        } else {
            PictureUtil.getPicFromAlbum(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is emptied on every result, before the result code is checked. Each result
        // therefore adds at most one new path, and the previous image is dropped.
        if (pathList.size() > 0)
            pathList.clear();
        String path = null;
        if (resultCode == RESULT_OK && requestCode == 3001) {
            // The camera path is the disk cache images folder plus photoName, so it depends on
            // doSwitch having set photoName for this capture.
            path = FileUtils.getDiskCacheDir(this, "images/") + photoName;
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("拍照返回成功" + path);
            pathList.add(path);
        } else if (requestCode == 3000 && data != null) {
            // 获取图片路径
            Uri uri = FileUtils.getURI(data, this);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            PictureUtil.getBitmap(getApplicationContext(), path);
            LogUtil.e("相册返回成功");
            pathList.add(path);
        }

        LogUtil.e("path-->" + path);
        // The adapter is refreshed even when nothing was added, so an emptied list shows no image.
        adapter.upDataList(pathList);
        if (resultCode != RESULT_OK) {
            LogUtil.e("相册返回结果出错");
        }

    }

    @Override
    public void initListener() {

        back.setOnClickListener(this);

        // Only a certification flag of 0 or 2 attaches the editing listeners. Any other value
        // leaves just the back button clickable and makes the form read-only.
        if(SpfHelper.getSpf("isCertification").equals("0") || SpfHelper.getSpf("isCertification").equals("2")){
            jump.setOnClickListener(this);
            addImg.setOnClickListener(this);
            otherImg.setOnClickListener(this);
            button.setOnClickListener(this);
            typerl.setOnClickListener(this);

            // 营业执照号转为大写
            licenseNumber.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher removes itself before setText, because setText would fire
                    // onTextChanged again and recurse without end. It is added back afterwards.
                    // For example, typing a lowercase a turns the field into A.
                    licenseNumber.removeTextChangedListener(this);

                    licenseNumber.setText(s.toString().toUpperCase());
                    // The caret is moved to the end of the text after each change, so an edit in
                    // the middle also jumps the caret to the end.
                    licenseNumber.setSelection(s.toString().length());

                    licenseNumber.addTextChangedListener(this);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // 法人身份证号转为大写
            legalPersonId.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    legalPersonId.removeTextChangedListener(this);
                    legalPersonId.setText(s.toString().toUpperCase());
                    legalPersonId.setSelection(s.toString().length());
                    legalPersonId.addTextChangedListener(this);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }else{
            back.setVisibility(View.VISIBLE);
            jump.setVisibility(View.GONE);
            bottomRl.setVisibility(View.GONE);

            // With the bottom bar gone, the scroll view's bottom margin is set to zero so it fills
            // that space.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            params.bottomMargin = 0;
            scrollView.setLayoutParams(params);

            // The add-image button and the type selector row are hidden and every field is
            // disabled, so the fetched data can only be viewed.
            licenseText.setText(getString(R.string.business_license));
            addImg.setVisibility(View.GONE);
            typell.setVisibility(View.GONE);
            name.setEnabled(false);
            licenseNumber.setEnabled(false);
            legalPerson.setEnabled(false);
            legalPersonId.setEnabled(false);
            corporateContacts.setEnabled(false);
            phone.setEnabled(false);
            email.setEnabled(false);
            landline.setEnabled(false);
            address.setEnabled(false);
            other.setEnabled(false);
            typerl.setEnabled(false);
        }
    }
}
