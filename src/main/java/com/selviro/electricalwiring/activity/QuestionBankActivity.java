/*
 * Lets the user pick a question bank category and checks the locally stored greenDAO copy against
 * the server before opening the practice screen. A tap stores the category, then upDateBank shows
 * a blocking dialog, reads the version of the stored questions and passes it to doCheckVersion. If
 * the server reports success, doBankData downloads the bank, saves it with insertOrReplaceInTx and
 * then navigates; otherwise navigation happens at once with the stored data. Both paths dismiss
 * the dialog and finish this activity, while errors leave it open with a toast.
 */
package com.selviro.electricalwiring.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.BankEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.greendao.BankDao;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuestionBankActivity extends BaseImmersiveActivity implements View.OnClickListener {
    /**
     * One dialog per selection, created in upDateBank and dismissed from whichever callback ends
     * the flow.
     */
    private ProgressDialog dia = null;
    private LinearLayout order, customer;
    private TextView first, aj1, aj2, aj3, aj4, aj5, aj6, aj7, aj8;
    /**
     * Passed as extras to FirstClassQuestionBankActivity on the first-class path.
     */
    private String simuProfession;
    private String courseCourse;
    /**
     * Set by onClick and read in the network callbacks to pick the destination: true opens
     * FirstClassQuestionBankActivity, false opens SafetySupervisionBureauActivityHome.
     */
    private boolean isFirst;
    /**
     * The category from the last tap; it is also forwarded to the next screen as the nextCategory
     * extra.
     */
    private String nextCategory;

    /**
     * POSTs the user id and category as body parameters; both timeouts are 120 * 1000 = 120000 ms,
     * that is two minutes.
     */
    private void doBankData(final String category) {
        String url = "https://www.server.example/ElectricUtility/mainPage/questionDownload";
        RequestParams params = new RequestParams(url);
        params.setReadTimeout(120 * 1000);
        params.setConnectTimeout(120 * 1000);
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("category", category);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                LogUtil.e("Res   " + result);

                BankEntity entity = JSON.parseObject(result, BankEntity.class);
                // insertOrReplaceInTx writes all downloaded rows in one transaction and replaces
                // any stored row with the same key, so a repeated download updates rows instead of
                // duplicating them.
                SelviRoApplication.getmDaoSession().getBankDao().insertOrReplaceInTx(entity.getData());
                List<Bank> bankList = SelviRoApplication.getmDaoSession().getBankDao().queryBuilder().where(BankDao.Properties.id.eq("14")).list();
                for (int i = 0; i < bankList.size(); i++) {

                    LogUtil.e("content-->" + bankList.get(i).getContent());
                    LogUtil.e("" + bankList.get(i).getAnswer());
                }

                if (isFirst) {
                    startActivity(new Intent(QuestionBankActivity.this, FirstClassQuestionBankActivity.class).putExtra("courseCourse", courseCourse).putExtra("simuProfession", simuProfession));
                } else {
                    Intent intent = new Intent(QuestionBankActivity.this, SafetySupervisionBureauActivityHome.class);
                    intent.putExtra("title", category);
                    intent.putExtra("nextCategory", nextCategory);
                    startActivity(intent);
                }
                // The dialog is dismissed and this screen finished only after the next activity
                // has started, so pressing back on the next screen does not return to this
                // category list.
                dia.dismiss();
                finish();
            }

            // On failure the dialog is dismissed and a toast asks the user to retry; the activity
            // stays open so another category can be tapped.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
                dia.dismiss();
                Toast.makeText(QuestionBankActivity.this, "题库下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }


    /**
     * Sends the locally known version and the category to the server. A success flag triggers the
     * download; any other answer opens the next screen with what is already stored, and on that
     * path the first-class screen also receives nextCategory.
     */
    private void doCheckVersion(String version, final String category) {
        String url = "https://www.server.example/ElectricUtility/mainPage/checkVersion";
        // Uses RequestParamsSelviRoHeader with query-string parameters, unlike the download, which
        // uses plain RequestParams with body parameters.
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader(url);
        params.addQueryStringParameter("version", version);
        params.addQueryStringParameter("category", category);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String result) {
                LogUtil.e("是否更新接口 onSuccess-->" + result);

                BaseSelviRoEntity entity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (entity.isSuccess()) {
                    doBankData(category);
                } else {
                    LogUtil.e("" + entity.getContent());
                    if (isFirst) {
                        startActivity(new Intent(QuestionBankActivity.this, FirstClassQuestionBankActivity.class).putExtra("courseCourse", courseCourse).putExtra("simuProfession", simuProfession).putExtra("nextCategory", nextCategory));
                    } else {
                        Intent intent = new Intent(QuestionBankActivity.this, SafetySupervisionBureauActivityHome.class);
                        intent.putExtra("title", category);
                        intent.putExtra("nextCategory", nextCategory);
                        startActivity(intent);

                    }
                    dia.dismiss();
                    finish();

                }
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
                dia.dismiss();
                Toast.makeText(QuestionBankActivity.this, "题库版本检查失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override public void onFinished() {
                LogUtil.e("onFinished-->");
            }


        });
    }

    /**
     * Shows a non-cancelable progress dialog, so the back key cannot dismiss it while the requests
     * run, then looks up the stored version for the category. An empty category is matched against
     * questionProfession, and any other category against questionCategory.
     */
    private void upDateBank(String category) {

        try {
            dia = new ProgressDialog(this);
            dia.setMessage(getString(R.string.play_life_loading_check_bank));
            dia.setCancelable(false);
            dia.show();
            List<Bank> profesList;
            if (category.equals("")) {
                profesList = SelviRoApplication.getmDaoSession().getBankDao()
                        .queryBuilder()
                        .where(BankDao.Properties.questionProfession.eq(category))
                        .list();
            } else {
                profesList = SelviRoApplication.getmDaoSession().getBankDao()
                        .queryBuilder()
                        .where(BankDao.Properties.questionCategory.eq(category))
                        .list();
            }
            // With no local rows the version sent is "0". Example: the first tap on a category
            // with nothing stored sends "0"; after a download, the version of the first matching
            // row is sent instead.
            if (profesList.size() == 0) {
                doCheckVersion("0", category);
            } else {
                doCheckVersion(profesList.get(0).getVersion(), category);
            }
        } catch (Exception e) {
            // Exceptions from the database lookup or the dialog are only logged.
            LogUtil.e("" + e.toString());
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_question_bank);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override public void initView() {
        setHeadTitle(getString(R.string.question_bank));
        // The header carries two right-side buttons: showright1 holds the order entry and
        // showright2 the customer entry.
        order = showright1(R.mipmap.ic_order, getString(R.string.ording));
        customer = showright2(R.mipmap.ic_service, getString(R.string.customer));
        first = (TextView) findViewById(R.id.bank_select_first);
        aj1 = (TextView) findViewById(R.id.bank_select_aj1);
        aj2 = (TextView) findViewById(R.id.bank_select_aj2);
        aj3 = (TextView) findViewById(R.id.bank_select_aj3);
        aj4 = (TextView) findViewById(R.id.bank_select_aj4);
        aj5 = (TextView) findViewById(R.id.bank_select_aj5);
        aj6 = (TextView) findViewById(R.id.bank_select_aj6);
        aj7 = (TextView) findViewById(R.id.bank_select_aj7);
        aj8 = (TextView) findViewById(R.id.bank_select_aj8);
    }

    @Override public void initListener() {
        order.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(view.getContext(), MyOrderActivity.class));
            }
        });

        customer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
        // All nine category entries route to this activity's onClick.
        first.setOnClickListener(this);
        aj1.setOnClickListener(this);
        aj2.setOnClickListener(this);
        aj3.setOnClickListener(this);
        aj4.setOnClickListener(this);
        aj5.setOnClickListener(this);
        aj6.setOnClickListener(this);
        aj7.setOnClickListener(this);
        aj8.setOnClickListener(this);
    }

    /**
     * Each entry sets nextCategory, starts the update flow and sets isFirst. isFirst is assigned
     * after upDateBank returns, but it is read only in the network callbacks, which fire after
     * this handler has finished.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_select_first:
                nextCategory = "";
                upDateBank(nextCategory);
                isFirst = true;
                break;
            case R.id.bank_select_aj1:
                nextCategory = "高压电工作业";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj2:
                nextCategory = "低压电工作业";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj3:
                nextCategory = "电气试验作业";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj4:
                nextCategory = "电力电缆作业";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj5:
                nextCategory = "继电保护作业";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj6:
                nextCategory = "登高架设作业";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj7:
                // aj7 and aj8 also pass an empty category, so the local lookup goes through
                // questionProfession as it does for the first entry, while isFirst false sends
                // them to SafetySupervisionBureauActivityHome with an empty title.
                nextCategory = "";
                upDateBank(nextCategory);
                isFirst = false;
                break;
            case R.id.bank_select_aj8:
                nextCategory = "";
                upDateBank(nextCategory);
                isFirst = false;
                break;
        }
    }
}
