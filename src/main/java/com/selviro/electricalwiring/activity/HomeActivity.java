/*
 * Hosts the app's main screen: a four-page pager that changes only through the bottom tab bar, and
 * a centre button that opens a popup of shortcuts. On create it requests runtime permissions and,
 * when a phone number is stored, sends it to a verification endpoint and copies the returned user
 * fields into shared preferences. Each onStart rebuilds the pager, fetches an update manifest and
 * shows the unread badge if a stored news count exists. A newer version code leads through a
 * storage-permission check and a confirm dialog to a background download, whose completion the
 * handler turns into a package install. While a download runs, the back key is swallowed.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.Update;
import com.selviro.electricalwiring.bean.UserEntitiy;
import com.selviro.electricalwiring.fragment.ElectricalWiringFragment;
import com.selviro.electricalwiring.fragment.MyFragment;
import com.selviro.electricalwiring.fragment.NewsFragment;
import com.selviro.electricalwiring.fragment.QuestionsAndAnswersFragment;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.NoSlideViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeActivity extends BaseImmersiveActivity implements View.OnClickListener, SelviRoApplication.JPushListener {

    /**
     * The four tab labels in tab order, filled by initView; setSelectBk greys every entry before
     * colouring the chosen one, so it must hold all of them.
     */
    private List<TextView> textViews;

    /**
     * Built lazily on the first showPermissionDialog call and reused afterwards.
     */
    private android.support.v7.app.AlertDialog mPermissionDialog = null;
    /**
     * Used only to build the package URI for the app-details settings screen.
     */
    private String mPackName = "com.selviro.electricalwiring";

    /**
     * Unread badge on the third tab: made visible by onStart and toUpdate, hidden whenever the
     * third tab is chosen.
     */
    private TextView newsCount;

    /**
     * Labels under the four tab icons, index-aligned with the pager pages 0 to 3.
     */
    private TextView text1, text2, text3, text4;
    /**
     * Clickable tab containers; their ids are the cases handled in onClick.
     */
    private LinearLayout ll1, ll2, ll3, ll4;

    /**
     * Tab icons; setSelectBk picks its branch from the id of whichever one it is given.
     */
    private View view1, view2, view3, view4;

    /**
     * Shows the selected icon while the shortcut popup is open and the default icon once it is
     * dismissed.
     */
    private ImageView centerImg;

    private RelativeLayout center;

    private NoSlideViewPager viewPager;

    private DefaultFragmentAdapter adapter;

    /**
     * Set by getStoragePowerToSave before the download thread reads it.
     */
    private String updateurl;

    /**
     * Release notes from the manifest, shown as the confirm dialog's message; doUpdate sets it
     * before the dialog is built.
     */
    private String note;

    /**
     * Time of the back press that showed the exit toast; it starts at 0, so the first press is
     * always more than 2000 ms later.
     */
    private long mExitTime;

    /**
     * True from the download confirm until a download failure; onKeyDown consumes every key while
     * it is set.
     */
    private boolean isshowup = false;

    /**
     * Recreated on each centre click; the click and dismiss listeners read this field.
     */
    private PopupWindow pop;

    /**
     * Created when the download is confirmed; downLoadFile, the handler and onActivityResult all
     * use it, so they rely on that confirm having happened first.
     */
    private ProgressDialog pBar;
    /**
     * Last path segment of the download URL, appended straight onto the cache directory path
     * wherever the file is opened.
     */
    private String fileFullName;

    /**
     * Read from preferences in onStart, where a stored "1" means true.
     */
    private boolean isCompany = false;

    /**
     * Page index that initViewPager restores each time it builds a fresh adapter.
     */
    private int currPage = 0;

    /**
     * Running count of bytes written, fed to the progress bar.
     */
    private int process = 0;

    /**
     * Created on the main thread, so messages sent from the download thread are handled there,
     * where dialogs and activity calls are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is sent by downLoadFile after the file is written and its streams are closed.
            if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), R.string.complete, Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, installing an APK needs the per-app unknown-sources
                    // grant, so the install runs only when it is already held.
                    if (getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                        FileUtils.installApk(getApplicationContext(), new File(FileUtils.getDiskCacheDir(getApplicationContext(), "") + fileFullName));
                        pBar.dismiss();
                    } else {
                        Uri packageUri = Uri.parse("package:" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        // Request code 0x68 is matched in onActivityResult, which performs the
                        // install once the user returns with RESULT_OK.
                        startActivityForResult(intent, 0x68);
                    }
                } else {
                    // Before O no extra grant is needed, so install at once and close this screen.
                    FileUtils.installApk(getApplicationContext(), new File(FileUtils.getDiskCacheDir(getApplicationContext(), "") + fileFullName));

                    pBar.dismiss();
                    finish();
                }

            }
        }
    };

    /**
     * Sends the stored phone, account category and a first-time flag; on success it copies the
     * returned user fields into preferences and sets the push alias to the phone number, on a
     * failed result it toasts the server's content, and on network errors it only logs.
     */
    private void doAutoLogin() {
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://app-server.example/ElectricUtility/login/verification");
        requestParams.addQueryStringParameter("userCellphone", SpfHelper.getPhone());
        // A stored isCompany of "0" sends category "1"; any other stored value sends "2".
        requestParams.addQueryStringParameter("userCategory", SpfHelper.getSpf("isCompany").equals("0") ? "1" : "2");
        // Sends "0" when the stored loginTime equals what getCurrentTime returns now and "1"
        // otherwise; a success stores the current value, so a later call that gets the same string
        // sends "0".
        requestParams.addQueryStringParameter("firstTime", SpfHelper.getSpf("loginTime").equals(DateUtils.getCurrentTime("")) ? "0" : "1");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String res) {
                LogUtil.e("Res   " + res);
                // The success branch walks getData().getUser() without checks, so it relies on the
                // response including the data and user objects.
                UserEntitiy userEntitiy = JSON.parseObject(res, UserEntitiy.class);
                if (userEntitiy.isSuccess()) {
                    SpfHelper.setSpf("", userEntitiy.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", userEntitiy.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", userEntitiy.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", userEntitiy.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("isCertification", userEntitiy.getData().getUser().getIsCertification());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime(""));
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime(""));
                    SpfHelper.setSpf("sign", userEntitiy.getData().getSign());
                    SpfHelper.setSpf("userName", userEntitiy.getData().getUser().getUserName());
                    // Alias sequence 2000 with the phone number, so pushes can be addressed to
                    // this user.
                    JPushInterface.setAlias(HomeActivity.this, 2000, SpfHelper.getPhone());
                } else {
                    Toast.makeText(HomeActivity.this, userEntitiy.getContent(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds the four pages in tab order; onClick and onPageSelected use the same indices 0 to 3,
     * so reordering here needs matching changes there. One empty Bundle instance is shared as
     * every fragment's arguments.
     */
    private List<Fragment> getFragmentList() {
        Bundle bundle = new Bundle();
        List<Fragment> fragmentList = new ArrayList<>();

        // 获得fragment实例
        Fragment electricalWiringFragment = new ElectricalWiringFragment();
        electricalWiringFragment.setArguments(bundle);

        Fragment questionsAndAnswersFragment = new QuestionsAndAnswersFragment();
        questionsAndAnswersFragment.setArguments(bundle);

        Fragment newsFragment = new NewsFragment();
        newsFragment.setArguments(bundle);

        Fragment myFragment = new MyFragment();
        myFragment.setArguments(bundle);

        // 添加fragment到集合中
        fragmentList.add(electricalWiringFragment);
        fragmentList.add(questionsAndAnswersFragment);
        fragmentList.add(newsFragment);
        fragmentList.add(myFragment);

        return fragmentList;
    }

    /**
     * Records the URL and file name, then shows the update dialog right away when write permission
     * is already held or on devices below M; otherwise it only requests the permission, with
     * request code 101.
     */
    private void getStoragePowerToSave(String url) {

        updateurl = url;
        // For a URL ending in "/files/app-2.apk", the index after the last slash gives
        // "app-2.apk".
        fileFullName = updateurl.substring(updateurl.lastIndexOf("/") + 1);
        LogUtil.e("" + url);
        LogUtil.e("fileFullName---" + fileFullName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                LogUtil.e("");
                initAlertDialog();
            }
        } else {
            initAlertDialog();
        }
    }

    /**
     * The button labelled cancel only dismisses; the one labelled sure shows a non-cancellable
     * progress dialog and starts the download, provided external storage is mounted.
     */
    private void initAlertDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.warning);
        builder.setTitle(getString(R.string.version_update));
        builder.setMessage(note);
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Set before the download starts so back presses cannot leave the screen
                    // mid-download.
                    isshowup = true;
                    pBar = new ProgressDialog(HomeActivity.this);
                    pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pBar.setTitle(getString(R.string.downloading));
                    pBar.setMessage(getString(R.string.please_wait));
                    pBar.setProgress(0);
                    pBar.show();
                    // Not cancellable and not dismissed by outside touches, so only the handler,
                    // onActivityResult or the failure path closes it.
                    pBar.setCancelable(false);
                    pBar.setCanceledOnTouchOutside(false);

                    // The download runs on a new thread because network I/O is not allowed on the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Gives this thread a Looper, which Toast.makeText needs when
                            // downLoadFile shows a toast from here.
                            Looper.prepare();
                            downLoadFile(updateurl);
                        }
                    }).start();

                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    /**
     * Collects the permissions not yet granted and, if there are any, requests the whole array
     * with code 1000; onRequestPermissionsResult checks that code for denials.
     */
    private void initPermission() {
        String permissionsArray[] = {"", "",
                "", "",
                "", ""};

        List<String> permissionsList = new ArrayList<>();
        permissionsList.clear();
        for (String permission : permissionsArray) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        if (permissionsList.size() > 0) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissionsArray, 1000);
        } else {
            LogUtil.e("");
        }

    }

    /**
     * Inflates the shortcut bubble and shows it at the bottom of the parent. For company accounts
     * the profit entry is blanked and its click only dismisses the popup; the other two entries
     * dismiss and open their screens.
     */
    private void initPopwindow(View parent, boolean iscompany) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_home_bubble, null);
        // The fourth argument makes the popup focusable, so a touch outside closes it and fires
        // the dismiss listener.
        pop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView progress = (TextView) popView.findViewById(R.id.pop_progress);
        TextView profit = (TextView) popView.findViewById(R.id.pop_profit);
        TextView study = (TextView) popView.findViewById(R.id.pop_study);
        if (iscompany) {
            profit.setBackground(null);
            profit.setText("");
        }
        progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(HomeActivity.this, ProgressActivity.class));
            }
        });
        profit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (!iscompany) {
                    startActivity(new Intent(HomeActivity.this, MyExtensionActivity.class));
                }

            }
        });
        study.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(HomeActivity.this, MyLearningActivity.class));
            }
        });

        // One animation instance is attached to all three entries, so they fade in together.
        Animation alpha = AnimationUtils.loadAnimation(parent.getContext(), R.anim.pop_alpha_anim300);
        progress.setAnimation(alpha);
        profit.setAnimation(alpha);
        study.setAnimation(alpha);

        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the centre icon once the popup is no longer showing.
                if (!pop.isShowing()) {
                    centerImg.setImageResource(R.mipmap.nav_add_default);
                }
            }
        });

        // Switched to the selected icon just before showing; the dismiss listener switches it
        // back.
        centerImg.setImageResource(R.mipmap.nav_add_selected);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a fresh adapter with new fragments on each call (onStart and toUpdate both call it),
     * then restores currPage so a rebuild keeps the user on the same tab.
     */
    private void initViewPager() {
        adapter = new DefaultFragmentAdapter(getSupportFragmentManager(), getFragmentList());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setNoScroll(true); // 禁止ViewPager左右滑动
        viewPager.setCurrentItem(currPage);
        // 增加监听器，处理ViewPager的页面切换事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps currPage and the tab highlighting in step with the page that becomes
                // current.
                switch (position) {
                    case 0:
                        setSelectBk(view1, text1);
                        currPage = 0;
                        break;
                    case 1:
                        setSelectBk(view2, text2);
                        currPage = 1;

                        break;
                    case 2:
                        setSelectBk(view3, text3);
                        currPage = 2;
                        break;
                    case 3:
                        setSelectBk(view4, text4);
                        currPage = 3;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sets every icon to its default image except the one matching v, which gets its selected
     * image; choosing the third tab also hides the badge. The labels are then all greyed and
     * textView alone turns blue. An unknown id leaves the icons unchanged but still recolours the
     * labels.
     */
    private void setSelectBk(View v, TextView textView) {
        switch (v.getId()) {
            case R.id.view_1:
                view1.setBackgroundResource(R.mipmap.nav_home_selected);
                view2.setBackgroundResource(R.mipmap.nav_interlocution_default);
                view3.setBackgroundResource(R.mipmap.nav_msg_default);
                view4.setBackgroundResource(R.mipmap.nav_mine_default);
                break;

            case R.id.view_2:
                view1.setBackgroundResource(R.mipmap.nav_home_default);
                view2.setBackgroundResource(R.mipmap.nav_interlocution_selected);
                view3.setBackgroundResource(R.mipmap.nav_msg_default);
                view4.setBackgroundResource(R.mipmap.nav_mine_default);
                break;

            case R.id.view_3:
                view1.setBackgroundResource(R.mipmap.nav_home_default);
                view2.setBackgroundResource(R.mipmap.nav_interlocution_default);
                view3.setBackgroundResource(R.mipmap.nav_msg_selected);
                view4.setBackgroundResource(R.mipmap.nav_mine_default);
                newsCount.setVisibility(View.GONE);
                break;

            case R.id.view_4:
                view1.setBackgroundResource(R.mipmap.nav_home_default);
                view2.setBackgroundResource(R.mipmap.nav_interlocution_default);
                view3.setBackgroundResource(R.mipmap.nav_msg_default);
                view4.setBackgroundResource(R.mipmap.nav_mine_selected);
                break;

            default:
                break;

        }

        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).setTextColor(getResources().getColor(R.color.jt_666666));
        }
        textView.setTextColor(getResources().getColor(R.color.jt_2E9FF6));

    }

    private void showPermissionDialog() {
        // Builds the dialog once; later calls only show it again.
        if (null == mPermissionDialog) {
            mPermissionDialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.permission).setIcon(R.mipmap.warning)
                    .setMessage(R.string.permission_notice).setPositiveButton("", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens this app's system details screen, where
                            // the user can grant the denied permissions by hand.
                            mPermissionDialog.cancel();
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog.cancel();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

    /**
     * Fetches the update manifest and compares its version code with the installed one. For
     * example, manifest 12 against installed 11 stores the notes and starts the permission and
     * dialog path; 11 or lower does nothing. A non-numeric code makes Integer.valueOf throw inside
     * the callback.
     */
    public void doUpdate() {
        RequestParams request = new RequestParams("https://app-server.example/ElectricUtility/android/update.txt");
        x.http().get(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String res) {
                LogUtil.e("res--->" + res);
                Update update = JSON.parseObject(res, Update.class);
                LogUtil.e("update---" + update.getELECTRIC().getVersionCode());
                if (Integer.valueOf(update.getELECTRIC().getVersionCode()) > PubFunction
                        .getVersionCode(getApplicationContext())) {
                    note = update.getELECTRIC().getReleaseNote();
                    getStoragePowerToSave(update.getELECTRIC().getDownloadUrl());
                }
            }

            @Override
            public void onFinished() {
                LogUtil.e("");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("\u66f4\u65b0 Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("\u66f4\u65b0 Cancell   " + cex.toString());
            }
        });
    }

    /**
     * 从服务器下载最新更新文件
     */
    protected File downLoadFile(String path) {

        // Creates the cache directory when it is absent; mkdir creates only the last level.
        File dir = new File(FileUtils.getDiskCacheDir(getApplicationContext(), ""));
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Same path expression as in the handler and onActivityResult, so all three refer to the
        // same file.
        File file = new File(FileUtils.getDiskCacheDir(getApplicationContext(), "") + fileFullName);
        URL url = null;
        try {
            url = new URL(path);

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream is = conn.getInputStream();

                // Content length becomes the progress maximum; it is -1 when the server sends no
                // length.
                int length = conn.getContentLength();
                pBar.setMax(length);
                FileOutputStream fos = new FileOutputStream(file);
                int len = 0;
                byte[] buf = new byte[1024];
                conn.connect();
                int responseCode = conn.getResponseCode();

                if (responseCode < 4000) {
                    while (is != null && (len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                        // Progress advances by the bytes actually read, which can be fewer than
                        // the 1024-byte buffer.
                        process += len;
                        pBar.setProgress(process);

                        // Both figures use whole-megabyte integer division, so 3,145,728 bytes
                        // gives 3 and anything under 1,048,576 gives 0.
                        pBar.setProgressNumberFormat(
                                String.format("", process / (1024 * 1024), length / (1024 * 1024)));
                        LogUtil.e("process--->" + process);

                        LogUtil.e("process--->" + process);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                }

                conn.disconnect();
                fos.close();

                is.close();
                // Posts what 1 only after both streams are closed, so the handler installs a
                // complete file.
                handler.sendEmptyMessage(1);

            } catch (IOException e) {
                e.printStackTrace();
                // A failed download ends the wait on the main thread: the dialog goes and back works again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isshowup = false;
                        pBar.dismiss();
                        Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // The file object is returned whether or not the download finished.
        return file;

    }

    /**
     * Wires the tab containers and the centre button to onClick, and registers this activity with
     * the application so toUpdate receives push messages.
     */
    @Override
    public void initListener() {
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        center.setOnClickListener(this);

        SelviRoApplication.setjPushListener(this);
    }

    /**
     * Looks up the views; the labels go into textViews in tab order, which setSelectBk relies on.
     */
    @Override
    public void initView() {

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);

        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        view3 = findViewById(R.id.view_3);
        view4 = findViewById(R.id.view_4);

        center = (RelativeLayout) findViewById(R.id.rel_center);

        ll1 = (LinearLayout) findViewById(R.id.llview1);
        ll2 = (LinearLayout) findViewById(R.id.llview2);
        ll3 = (LinearLayout) findViewById(R.id.llview3);
        ll4 = (LinearLayout) findViewById(R.id.llview4);

        viewPager = (NoSlideViewPager) findViewById(R.id.container);

        centerImg = (ImageView) findViewById(R.id.home_nav_center_img);
        newsCount = (TextView) findViewById(R.id.home_news_latest_info_count);

        textViews = new ArrayList<>();
        textViews.add(text1);
        textViews.add(text2);
        textViews.add(text3);
        textViews.add(text4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the unknown-sources screen (request 0x68) triggers the
        // install; any other result leaves the progress dialog showing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x68) {
                FileUtils.installApk(getApplicationContext(), new File(FileUtils.getDiskCacheDir(getApplicationContext(), "") + fileFullName));
                pBar.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks highlight the tab and switch the page; when the page changes, onPageSelected
        // highlights it again, which has the same effect. The centre button opens the shortcut
        // popup for the current account type.
        switch (v.getId()) {
            case R.id.llview1:
                setSelectBk(view1, text1);
                viewPager.setCurrentItem(0);
                break;

            case R.id.llview2:
                setSelectBk(view2, text2);
                viewPager.setCurrentItem(1);
                break;

            case R.id.llview3:
                setSelectBk(view3, text3);
                viewPager.setCurrentItem(2);
                newsCount.setVisibility(View.GONE);
                break;

            case R.id.llview4:
                setSelectBk(view4, text4);
                viewPager.setCurrentItem(3);
                break;

            case R.id.rel_center:
                initPopwindow(v, isCompany);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);

        initPermission(); // 初始化权限
        // Auto-login runs only when a phone number is stored.
        if (!SpfHelper.getPhone().equals("")) {
            doAutoLogin();

        }

    }

    /**
     * While a download is in progress every key is consumed. Otherwise two back presses within
     * 2000 ms exit: presses at t=0 and t=1500 close the app, while t=0 and t=2500 just show the
     * toast again. System.exit ends the whole process, not only this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (isshowup) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;
        // Only the code-1000 request is examined; any single denial is enough to show the settings
        // dialog.
        if (1000 == requestCode) {
            for (int value : grantResults) {
                if (value == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        if (hasPermissionDismiss) {
            showPermissionDialog();
        } else {
            LogUtil.e("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so an account-type change made elsewhere applies before the
        // pager and popup are used.
        isCompany = SpfHelper.getSpf("isCompany").equals("1");
        initViewPager();
        // The update check runs on every start, including returns from other screens.
        doUpdate();
        // The badge uses pnewsCount for personal accounts and cnewsCount for company accounts;
        // this only shows it, and hiding happens when the third tab is selected.
        if (!isCompany ? NullUtils.isNotEmpty(SpfHelper.getSpf("pnewsCount")) : NullUtils.isNotEmpty(SpfHelper.getSpf("cnewsCount"))) {
            newsCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toUpdate(Message msg) {
        // Message 2001 shows the badge and rebuilds the pager; any other code is ignored.
        if (msg.what == 2001) {
            newsCount.setVisibility(View.VISIBLE);
            initViewPager();
        }

    }


}
