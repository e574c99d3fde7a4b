/*
 * Renders the user's profile page from values cached in SpfHelper preferences, choosing the person
 * or company variant from the "isCompany" flag read when the view is created. onCreateView
 * inflates the layout, binds views, inflates one of two ViewStubs and wires click handlers. It
 * then renders balances, member level, sign-in and certification state, but only once the fragment
 * has been marked visible. Each time setUserVisibleHint reports visibility, the cached values are
 * redrawn and a verification request refreshes the preferences and balance texts. Taps are routed
 * through one onClick switch that opens the matching activity, asking for login first on entries
 * that need a phone number, and the sign image posts a sign-in request.
 */
package com.selviro.electricalwiring.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.CompanyAuthenticationActivity;
import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.electricalwiring.activity.MyCertificateActivity;
import com.selviro.electricalwiring.activity.MyCollectionActivity;
import com.selviro.electricalwiring.activity.MyDownloadActivity;
import com.selviro.electricalwiring.activity.MyExtensionActivity;
import com.selviro.electricalwiring.activity.MyLearningActivity;
import com.selviro.electricalwiring.activity.MyMemberActivity;
import com.selviro.electricalwiring.activity.MyNeedsActivity;
import com.selviro.electricalwiring.activity.MyOrderActivity;
import com.selviro.electricalwiring.activity.MyQuestionsAndAnswersActivity;
import com.selviro.electricalwiring.activity.MyTeamActivity;
import com.selviro.electricalwiring.activity.PersonAuthenticationActivity;
import com.selviro.electricalwiring.activity.ProgressActivity;
import com.selviro.electricalwiring.activity.QuestionBankActivity;
import com.selviro.electricalwiring.activity.SettingActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.AuthenticationEntity;
import com.selviro.electricalwiring.bean.UserEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.GifLoadOneTimeGif;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; it stays null until onCreateView runs, so initMemberMsg skips
     * rendering when it is called earlier from setUserVisibleHint.
     */
    private View view = null;
    /**
     * Set to true by the first visible hint and never reset here; together with a non-null view it
     * lets initMemberMsg draw.
     */
    private boolean isVisible = false;

    /**
     * True when the cached "isCompany" preference equals "1"; it decides which stub is inflated,
     * which listeners are attached and where the dual-purpose entries lead.
     */
    private boolean isCompany;

    /**
     * Only one of these stubs is inflated per view, chosen by isCompany in initStubView.
     */
    private ViewStub person;
    private ViewStub company;

    /**
     * Display the cached money and coin balances through format strings; both are set in
     * initMemberMsg and refreshed by the network callbacks.
     */
    private TextView yuan,jinbi;
    private TextView phone;

    private ImageView authenticationImg;
    /**
     * Shown only for a person account whose certification value is neither "1" nor "3".
     */
    private TextView rewardText;
    private ImageView rewardImg;

    /**
     * Labels of the two shared entries; initStubView rewrites them for company accounts so the
     * same rows stand for study and question bank.
     */
    private TextView tProgressOrStudy;
    private TextView tNeedsOrBank;

    private LinearLayout collection;
    private LinearLayout questions;
    private LinearLayout progressOrStudy;
    private LinearLayout needsOrBank;
    private LinearLayout qualification;
    private LinearLayout team;
    private LinearLayout download;
    private LinearLayout promotion;
    private LinearLayout setting;
    private LinearLayout exit;
    private ImageView call;


    /**
     * The c-prefixed stub rows are bound only for company accounts and the p-prefixed ones only
     * for persons, so the others stay null; initListener touches just the bound set.
     */
    private View cView;
    private LinearLayout cProgress;
    private LinearLayout cNeeds;
    private LinearLayout cMember;
    private LinearLayout cOrder;
    /**
     * These two icons belong to the main layout, not to a stub, and initStubView picks their image
     * for either account type.
     */
    private ImageView cStudyImg;
    private ImageView cNeedsImg;
    private View pView;
    private LinearLayout pStudy;
    private LinearLayout pBank;
    private LinearLayout pMember;
    private LinearLayout pOrder;

    private ImageView memberGrade;
    /**
     * Sign-in icon; it is not wired in initListener and gets a click listener only from
     * initMemberMsg when no sign-in is recorded for today.
     */
    private ImageView sign;

    public MyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment container does not supply layout parameters to
        // the root.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, null);
        // Must be read before initView, which branches on isCompany to hide rows and inflate the
        // matching stub.
        isCompany = SpfHelper.getSpf("isCompany").equals("1");
        initView(view);
        // Draws nothing unless a visible hint already arrived; otherwise the next
        // setUserVisibleHint(true) draws it.
        initMemberMsg();
        return view;
    }

    //Shows sign-in state, member level, balances and certification state
    private void initMemberMsg(){
        // Both conditions are needed because setUserVisibleHint can come before the view exists
        // and onCreateView can come before visibility.
        if (isVisible && view != null) {
            // A stored "sign" of "-1" is what doSign writes after a successful sign-in, so the
            // selected image is shown and no listener is added.
            if (SpfHelper.getSpf("sign").equals("-1")){
                sign.setImageResource(R.mipmap.ic_register_selected);
            }else if (!SpfHelper.getSpf("signTime").equals(DateUtils.getCurrentTime("yyyyMMdd"))){
                sign.setOnClickListener(this);
            }

            // An empty member grade skips the grade image, both balances and the certification
            // icon.
            if (!SpfHelper.getSpf("memberGrade").equals("")) {
                // Integer.valueOf needs a numeric string; values 1 to 3 choose the person level
                // images, 4 to 6 the company ones, and any other number leaves the image as it is.
                switch (Integer.valueOf(SpfHelper.getSpf("memberGrade"))) {
                    case 1:
                        memberGrade.setImageResource(R.mipmap.img_pre_lv1);
                        break;
                    case 2:
                        memberGrade.setImageResource(R.mipmap.img_pre_lv2);
                        break;
                    case 3:
                        memberGrade.setImageResource(R.mipmap.img_pre_lv3);
                        break;
                    case 4:
                        memberGrade.setImageResource(R.mipmap.img_bus_lv1);
                        break;
                    case 5:
                        memberGrade.setImageResource(R.mipmap.img_bus_lv2);
                        break;
                    case 6:
                        memberGrade.setImageResource(R.mipmap.img_bus_lv3);
                        break;
                }
                // String.format fills the cached balance into the resource pattern, so the balance
                // text shows the string stored by the last verification.
                yuan.setText(String.format(getString(R.string.rmb_text),SpfHelper.getSpf("yuan")));
                jinbi.setText(String.format(getString(R.string.jin_coin_stext),SpfHelper.getSpf("selviroCoin")));
                String isCertification = SpfHelper.getSpf("isCertification");
                // Values "1" and "3" share this branch and differ only in the icon: "1" shows the
                // success image and "3" falls to the last else, the loading image.
                if (isCertification.equals("1")||isCertification.equals("3")) {
                    if (isCompany) {
                        if (isCertification.equals("1")) {
                            authenticationImg.setImageResource(R.mipmap.ic_bus_renzheng_succeed);
                        } else if (isCertification.equals("2")){
                            authenticationImg.setImageResource(R.mipmap.ic_pre_renzheng_fail);
                        }else{
                            authenticationImg.setImageResource(R.mipmap.ic_bus_renzheng_loading);
                        }
                        // Replaces the listener that initListener attached, so a tap on this icon
                        // opens the company certification screen with "isMyjump" set to true.
                        authenticationImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getContext(), CompanyAuthenticationActivity.class).putExtra("isMyjump", true));
                            }
                        });
                    } else {
                        if (isCertification.equals("1")) {
                            authenticationImg.setImageResource(R.mipmap.ic_pre_renzheng_succeed);
                        } else if (isCertification.equals("2")){
                            authenticationImg.setImageResource(R.mipmap.ic_bus_renzheng_fail);
                        }else{
                            authenticationImg.setImageResource(R.mipmap.ic_pre_renzheng_loading);
                        }
                        authenticationImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getContext(), PersonAuthenticationActivity.class).putExtra("isMyjump", true));
                            }
                        });
                    }
                } else {
                    // For any value other than "1" or "3", "2" picks the failed icon and every
                    // other value the default one for companies.
                    if (isCompany) {
                        if (isCertification.equals("2")) {
                            authenticationImg.setImageResource(R.mipmap.ic_bus_renzheng_fail);
                        } else {
                            authenticationImg.setImageResource(R.mipmap.ic_bus_renzheng_default);
                        }
                        authenticationImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getContext(), CompanyAuthenticationActivity.class).putExtra("isMyjump", true));
                            }
                        });
                    } else {
                        // Person accounts keep the layout's icon unless the value is "2", and they
                        // also reveal the reward hint and image.
                        if (isCertification.equals("2")) {
                            authenticationImg.setImageResource(R.mipmap.ic_pre_renzheng_fail);
                        }
                        rewardText.setVisibility(View.VISIBLE);
                        rewardImg.setVisibility(View.VISIBLE);
                        authenticationImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getContext(), PersonAuthenticationActivity.class).putExtra("isMyjump", true));
                            }
                        });
                    }
                }
            }
        }
    }

    //Inflates the person or company stub and adjusts the shared entries
    private void initStubView(boolean isCompany) {
        // Runs once per created view because a ViewStub can be inflated only once; later inflate
        // calls throw since the stub has left its parent.
        if (!isCompany) {
            pView = person.inflate();
            pStudy = (LinearLayout) pView.findViewById(R.id.my_person_stub_study);
            pBank = (LinearLayout) pView.findViewById(R.id.my_person_stub_bank);
            pMember = (LinearLayout) pView.findViewById(R.id.my_person_stub_member);
            pOrder = (LinearLayout) pView.findViewById(R.id.my_person_stub_order);

            // Person accounts keep the layout texts for the shared rows and only swap these two
            // icons.
            cStudyImg.setImageResource(R.mipmap.ic_my_jindu32);
            cNeedsImg.setImageResource(R.mipmap.ic_my_xuqiu32);
        } else {
            cView = company.inflate();
            cProgress = (LinearLayout) cView.findViewById(R.id.my_company_progress);
            cNeeds = (LinearLayout) cView.findViewById(R.id.my_company_needs);
            cMember = (LinearLayout) cView.findViewById(R.id.my_company_member);
            cOrder = (LinearLayout) cView.findViewById(R.id.my_company_order);
            // Company accounts hide the promotion row and relabel the shared rows as study and
            // question bank.
            promotion.setVisibility(View.GONE);
            tProgressOrStudy.setText(R.string.my_study);
            tNeedsOrBank.setText(R.string.my_question_bank);

            cStudyImg.setImageResource(R.mipmap.ic_my_xuexi32);
            cNeedsImg.setImageResource(R.mipmap.ic_my_tuku32);
        }
    }

    private void initView(View view) {
        person = (ViewStub) view.findViewById(R.id.my_person_view_stub);
        company = (ViewStub) view.findViewById(R.id.my_company_view_stub);

        authenticationImg = (ImageView) view.findViewById(R.id.my_authentication_img);
        tProgressOrStudy = (TextView) view.findViewById(R.id.my_progress_or_study_text);
        tNeedsOrBank = (TextView) view.findViewById(R.id.my_needs_or_bank_text);

        collection = (LinearLayout) view.findViewById(R.id.my_collection_ll);
        questions = (LinearLayout) view.findViewById(R.id.my_questions_ll);
        progressOrStudy = (LinearLayout) view.findViewById(R.id.my_progress_or_study_ll);
        needsOrBank = (LinearLayout) view.findViewById(R.id.my_needs_or_bank_ll);
        qualification = (LinearLayout) view.findViewById(R.id.my_qualification_ll);
        team = (LinearLayout) view.findViewById(R.id.my_team_ll);
        download = (LinearLayout) view.findViewById(R.id.my_download_ll);
        promotion = (LinearLayout) view.findViewById(R.id.my_promotion_ll);
        setting = (LinearLayout) view.findViewById(R.id.my_setting_ll);
        exit = (LinearLayout) view.findViewById(R.id.my_exit_ll);
        call = (ImageView) view.findViewById(R.id.my_call_img);
        phone = (TextView) view.findViewById(R.id.my_phone_login);
        rewardText = (TextView) view.findViewById(R.id.my_reward_text);
        rewardImg = (ImageView) view.findViewById(R.id.my_reward_img);

        yuan = (TextView) view.findViewById(R.id.my_yuan_text);
        jinbi = (TextView) view.findViewById(R.id.my_jinbi_text);
        // The stored phone is shown in a masked form from PubFunction.getHidePhone; with no phone
        // the layout's own text stays, which leads to login on tap.
        if (!SpfHelper.getSpf("phone").equals("")) {
            phone.setText(PubFunction.getHidePhone(SpfHelper.getSpf("phone")));
        }

        // Person accounts hide the shared progress-or-study row, so its person branch in onClick
        // is not reached from this screen.
        if (!isCompany) {
            progressOrStudy.setVisibility(View.GONE);
        }

        cStudyImg = (ImageView) view.findViewById(R.id.my_c_study);
        cNeedsImg = (ImageView) view.findViewById(R.id.my_c_need);
        memberGrade = (ImageView) view.findViewById(R.id.my_member_grade);
        sign = (ImageView) view.findViewById(R.id.my_sign_image);
        // Must come after cStudyImg and cNeedsImg are bound, because initStubView sets their
        // images.
        initStubView(isCompany);
        initListener();
    }

    /**
     * Needs initStubView to have run first, since the stub rows it wires are bound there.
     */
    private void initListener() {
        if (isCompany) {
            cProgress.setOnClickListener(this);
            cNeeds.setOnClickListener(this);
            cMember.setOnClickListener(this);
            cOrder.setOnClickListener(this);
        } else {
            pStudy.setOnClickListener(this);
            pBank.setOnClickListener(this);
            pMember.setOnClickListener(this);
            pOrder.setOnClickListener(this);
        }
        // initMemberMsg later replaces this listener with one that opens the certification screen.
        authenticationImg.setOnClickListener(this);
        collection.setOnClickListener(this);
        questions.setOnClickListener(this);
        progressOrStudy.setOnClickListener(this);
        needsOrBank.setOnClickListener(this);
        qualification.setOnClickListener(this);
        team.setOnClickListener(this);
        download.setOnClickListener(this);
        promotion.setOnClickListener(this);
        setting.setOnClickListener(this);
        exit.setOnClickListener(this);
        call.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden hint changes nothing; each visible hint redraws the cached values at once and
        // then requests fresh ones.
        if (isVisibleToUser) {
            isVisible = true;
            initMemberMsg();
            doAutoLogin();
        }
    }

    private void doAutoLogin() {
        // Builds a GET with the phone, an account category and a first-of-day flag; the server
        // reply updates the cached preferences.
        RequestParamsSelviRoHeader requestParamsSelviRo = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/login/verification");
        requestParamsSelviRo.addQueryStringParameter("userCellphone", SpfHelper.getPhone());
        // Maps the stored flag to the server's category: "0" becomes "1" and any other value,
        // including empty, becomes "2".
        requestParamsSelviRo.addQueryStringParameter("userCategory", SpfHelper.getSpf("isCompany").equals("0")?"1":"2");
        // Sends "0" when the stored loginTime equals today's "yyyyMMdd" date and "1" otherwise, so
        // the first request of a day is marked.
        requestParamsSelviRo.addQueryStringParameter("firstTime", SpfHelper.getSpf("loginTime").equals(DateUtils.getCurrentTime("yyyyMMdd"))?"0":"1");
        x.http().get(requestParamsSelviRo, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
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
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                // The reply is parsed into UserEntitiy; the success branch reads nested data, user
                // and membership objects.
                UserEntitiy userEntity = JSON.parseObject(result, UserEntitiy.class);
                if (userEntity.isSuccess()) {
                    SpfHelper.setSpf("yuan", userEntity.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", userEntity.getData().getUser().getSelviroCoin());
                    // The membership id is cached as the grade that initMemberMsg maps to a level
                    // image on the next visible hint.
                    SpfHelper.setSpf("memberGrade", userEntity.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("isCertification", userEntity.getData().getUser().getIsCertification());
                    // Only the two balance texts are updated now; grade and certification images
                    // show the new values after the next initMemberMsg.
                    yuan.setText(String.format(getString(R.string.rmb_text),userEntity.getData().getUser().getYuan()));
                    jinbi.setText(String.format(getString(R.string.jin_coin_stext),userEntity.getData().getUser().getSelviroCoin()));
                }else{
                    // On failure the server's content text is shown as a toast and the cache is
                    // left unchanged.
                    Toast.makeText(getContext(),userEntity.getContent(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Most cases only choose an intent and break; the single start at the end launches it, so
        // cases that start on their own leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_person_stub_study:
                intent = new Intent(getContext(), MyLearningActivity.class);
                break;
            case R.id.my_person_stub_bank:
                // Entries that need a logged-in user check for an empty cached phone and show a
                // fixed toast instead of choosing an intent.
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getContext(), QuestionBankActivity.class);
                }
                break;
            case R.id.my_person_stub_member:
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getContext(), MyMemberActivity.class);
                }
                break;
            case R.id.my_person_stub_order:
                // The person order row starts its activity directly without a login check.
                startActivity(new Intent(getContext(), MyOrderActivity.class));
                LogUtil.e("\u4e2a\u4eba\u8ba2\u5355");
                break;
            // Company progress and needs rows open their screens without a login check.
            case R.id.my_company_progress:
                intent = new Intent(getContext(), ProgressActivity.class);
                break;
            case R.id.my_company_needs:
                intent = new Intent(getContext(), MyNeedsActivity.class);
                break;
            case R.id.my_company_member:
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getContext(), MyMemberActivity.class);
                }
                break;
            case R.id.my_company_order:
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getContext(), MyOrderActivity.class));
                }
                // This log line runs whether or not the user was logged in.
                LogUtil.e("\u516c\u53f8\u8ba2\u5355");
                break;
            case R.id.my_collection_ll:
                intent = new Intent(getContext(), MyCollectionActivity.class);
                break;
            case R.id.my_questions_ll:
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getContext(), MyQuestionsAndAnswersActivity.class);
                }
                break;
            // Uses its own start and returns, so the shared start below is skipped; the tag string
            // only chooses which log text is written.
            case R.id.my_progress_or_study_ll://learning for companies, progress for persons
                String tag = "\u529e\u7406\u8fdb\u5ea6";
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    if (isCompany) {
                        intent = new Intent(getContext(), MyLearningActivity.class);
                        tag="\u6211\u7684\u5b66\u4e60";
                    } else {
                        intent = new Intent(getContext(), ProgressActivity.class);
                    }
                    startActivity(intent);
                    LogUtil.e(tag);
                }
                return;
            case R.id.my_needs_or_bank_ll://question bank for companies, needs for persons
                // For companies this row opens the question bank after a login check; for persons
                // it opens the needs screen with no check.
                if (isCompany) {
                    if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                        Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                    } else {
                        intent = new Intent(getContext(), QuestionBankActivity.class);
                    }
                } else {
                    intent = new Intent(getContext(), MyNeedsActivity.class);
                }
                break;
            case R.id.my_qualification_ll:
                intent = new Intent(getContext(), MyCertificateActivity.class);
                break;
            case R.id.my_team_ll:
                intent = new Intent(getContext(), MyTeamActivity.class);
                break;
            case R.id.my_download_ll:
                if (NullUtils.isEmpty(SpfHelper.getPhone())) {
                    Toast.makeText(getContext(), "\u8bf7\u5148\u767b\u5f55", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(getContext(), MyDownloadActivity.class);
                }
                break;
            case R.id.my_promotion_ll:
                intent = new Intent(getContext(), MyExtensionActivity.class);
                break;
            case R.id.my_setting_ll:
                intent = new Intent(getContext(), SettingActivity.class);
                break;
            // Clears the cached preferences and app variables before opening login, so the next
            // screen starts with no stored user.
            case R.id.my_exit_ll:
                SpfHelper.clearSpfAndAPPlicationVar();
                intent = new Intent(getContext(), LoginActivity.class);
                break;
            // PubFunction.setCustomer receives the host activity and no intent is chosen.
            case R.id.my_call_img:
                PubFunction.setCustomer(getActivity());
                break;
            case R.id.my_phone_login:
                intent = new Intent(getContext(), LoginActivity.class);
                break;
            // Reachable only when initMemberMsg attached this fragment as the sign icon's
            // listener.
            case R.id.my_sign_image:
                doSign();
                break;
        }
        // Null when a login toast was shown or the case started its own activity.
        if (null != intent){
            startActivity(intent);
        }
    }

    private void doSign() {
        // Posts the user id and the cached "sign" value; the reply carries the new coin balance.
        RequestParamsSelviRoHeader requestParamsSelviRo = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/mainPage/signIn");
        requestParamsSelviRo.addBodyParameter("userId", SpfHelper.getUserId());
        requestParamsSelviRo.addBodyParameter("signId", SpfHelper.getSpf("sign"));

        x.http().post(requestParamsSelviRo, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res--->" + result);
                AuthenticationEntity authenticationEntity = JSON.parseObject(result, AuthenticationEntity.class);
                if (authenticationEntity.isSuccess()) {
                    // Storing today's date and "-1" makes the next initMemberMsg show the selected
                    // icon without a listener.
                    SpfHelper.setSpf("signTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", "-1");
                    // The coin balance is cached and shown at once from the reply.
                    SpfHelper.setSpf("selviroCoin", authenticationEntity.getData().getSelviroCoin());
                    jinbi.setText(String.format(getString(R.string.jin_coin_stext),authenticationEntity.getData().getSelviroCoin()));
                    // Person accounts ("0") play one one-shot GIF and others play a second one;
                    // both end by setting the same selected image as background.
                    if (SpfHelper.getSpf("isCompany").equals("0")) {
                        GifLoadOneTimeGif.loadOneTimeGif(getContext(), R.drawable.ic_register_selected, sign, 1, new GifLoadOneTimeGif.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                sign.setBackgroundResource(R.mipmap.ic_register_selected);
                            }
                        });
                    } else {
                        GifLoadOneTimeGif.loadOneTimeGif(getContext(), R.drawable.ic_register_selected66, sign, 1, new GifLoadOneTimeGif.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                sign.setBackgroundResource(R.mipmap.ic_register_selected);
                            }
                        });
                    }
                    // The success toast uses a fixed string; on failure the server's content text
                    // is shown instead.
                    Toast.makeText(getContext(), "\u7b7e\u5230\u6210\u529f", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), authenticationEntity.getContent(), Toast.LENGTH_SHORT).show();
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
}
