/*
 * Builds the home screen of the app and refreshes its lists whenever the screen becomes visible.
 * The screen has an image banner, a nine-cell grid of modules and a keyword search box that routes
 * to module screens, plus either a popular-courses panel or a four-image company panel, chosen by
 * the stored "isCompany" preference. onCreateView reads that preference before initView, because
 * the stub choice and the banner images depend on it, and initStubView must run before initPGrid
 * and initCompany4, which check the inflated views for null. When setUserVisibleHint reports the
 * screen visible, it updates the sign-in button and fetches urgent questions, notice lines and
 * industry news. A successful notice fetch calls setNotice, which starts NoticeThread and installs
 * a handler listener that shows one line per 3-second tick and fetches again after the last line.
 * The shared noticeRunning flag stops the ticker whenever another screen is launched or this one
 * is paused or hidden.
 */
package com.selviro.electricalwiring.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.AllQuestionsActivity;
import com.selviro.electricalwiring.activity.IndustryInfoActivity;
import com.selviro.electricalwiring.activity.IndustryInfoDetailActivity;
import com.selviro.electricalwiring.activity.MyNeedInitActivity;
import com.selviro.electricalwiring.activity.QuestionBankActivity;
import com.selviro.electricalwiring.activity.QuestionsAndAnswersDetailActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.activity.modular.Modular2Activity;
import com.selviro.electricalwiring.activity.modular.Modular3Activity;
import com.selviro.electricalwiring.activity.modular.Modular4Activity;
import com.selviro.electricalwiring.activity.modular.Modular5Activity;
import com.selviro.electricalwiring.activity.modular.Modular6Activity;
import com.selviro.electricalwiring.activity.modular.Modular6SelectActivity;
import com.selviro.electricalwiring.adapter.ElectricalGridViewAdapter;
import com.selviro.electricalwiring.adapter.NewsAdapter;
import com.selviro.electricalwiring.adapter.PopularCoursesAdapter;
import com.selviro.electricalwiring.adapter.UrgentLatestNewsAdapter;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.AuthenticationEntity;
import com.selviro.electricalwiring.bean.ElectricalModular;
import com.selviro.electricalwiring.bean.NewsIndustryMsgEntity;
import com.selviro.electricalwiring.bean.TextBanner;
import com.selviro.electricalwiring.bean.UrgentAndResolvedEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.loader.DefaultImageLoader;
import com.selviro.electricalwiring.loader.GifLoadOneTimeGif;
import com.selviro.electricalwiring.utils.Constants;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.PubFunction;
import com.selviro.electricalwiring.view.AutoVerticalScrollTextView;
import com.selviro.electricalwiring.view.ScrollHighListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Acts as the click listener for the customer, sign-in, all-questions, more-news and
 * company-qualification views, and as the banner's click listener, so both onClick and
 * OnBannerClick dispatch on ids or positions set up in initView.
 */
public class ElectricalWiringFragment extends Fragment implements View.OnClickListener, OnBannerListener {
    /**
     * 用来加载布局
     */
    private ViewStub popCoursesStub;
    /**
     * Inflated only for company users; initStubView inflates either this stub or popCoursesStub,
     * never both.
     */
    private ViewStub company4img;
    /**
     * 流行课程热门推荐的View
     */
    private View popCourses = null;
    private ArrayList<String> list_path;
    private ArrayList<String> list_title;

    /**
     * 文字banner
     */
    private AutoVerticalScrollTextView notice;
    private GridView gridView;
    private ElectricalGridViewAdapter adapter;
    private TextView allQus;
    private TextView allNews;
    /**
     * Loop condition for NoticeThread. It is cleared on pause, when the fragment is hidden, and
     * before most screen launches; it is set again on resume and when shown. Once the loop has
     * seen false, the thread ends, and setting noticeRunning back to true does not restart it: onResume
     * starts a new one for a thread that has ended, and setNotice starts one while noticeThread
     * is null.
     */
    private boolean noticeRunning = true;
    private View view = null;//记录首次加载view..

    private LinearLayout call;
    private LinearLayout signIn;
    private ImageView gifImg;
    private EditText search;
    private ScrollHighListView urgentList;
    private ScrollHighListView newsList;
    private UrgentLatestNewsAdapter urgentAdapter;
    private NewsAdapter newsAdapter;
    private ImageView compImg;
    /**
     * Non-null only after the company stub is inflated; initCompany4 and the company_4_quali click
     * depend on it.
     */
    private View company4;
    /**
     * True only when the "isCompany" preference equals "1". It is read once in onCreateView, while
     * the grid's qualification cell and doSign read the preference again at click time.
     */
    private boolean isCompany; // 1 company 0 personal
    /**
     * Set true by setUserVisibleHint and not cleared in this class. initSignView requires it, so
     * the sign-in button is not wired before the screen has been shown once.
     */
    private boolean isVisible = false;
    /**
     * Null until the first successful doTextBanner, then replaced on each later success. The
     * handler listener that reads it is installed only from that success path.
     */
    private ArrayList<TextBanner.TextBannerData> textBanners; // 签约banner

    /**
     * Index in textBanners of the next notice line. Each fetched list starts it at 0, and the wrap
     * in setNotice keeps it below textBanners.size().
     */
    private int currPosition = 0; // 当前的position

    /**
     * 加载本地资源图片
     */
    private void initBanner() {
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247341744&di=c9729b3ec89628b6f8f5d4e4ba6baee3&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Fback_pic%2F04%2F63%2F94%2F7458734e0d04732.jpg");
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247375743&di=650e07859dbccda536d057df771efe13&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F0101e055445b6e0000019ae9568fcf.jpg%401280w_1l_2o_100sh.jpg");
        list_path.add("https://timgsa.baidu.com1/timg?image&quality=80&size=b9999_10000&sec=1553247424817&di=4bd4518424a8cbf761bd63c8c3b33bbc&imgtype=0&src=http%3A%2F%2Fs16.sinaimg.cn%2Fmw690%2F005VHNJYzy76RWj0Jxtff%26690");


        // Holds drawable resource ids, three per user type, so the banner always has three pages.
        // That is why OnBannerClick handles only positions 0 to 2.
        List list = new ArrayList<>();

        if (isCompany) {
            list.add(R.mipmap.img_bus_home_banner1_1);
            list.add(R.mipmap.img_bus_home_banner1_2);
            list.add(R.mipmap.img_bus_home_banner1_3);
        } else {
            list.add(R.mipmap.img_per_home_banner1_1);
            list.add(R.mipmap.img_per_home_banner1_2);
            list.add(R.mipmap.img_per_home_banner1_3);
        }


        /**
         * 标题
         */
        list_title.add("title1");
        list_title.add("tiele2");
        list_title.add("tiele3");
        banner.setBannerStyle(4);
        banner.setImageLoader(new DefaultImageLoader(true));
        banner.setImages(list);

        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        // One title per image, in the same order as the three images.
        banner.setBannerTitles(list_title);
        // Pages change every 3000 ms while autoplay is on, which is the same period as the notice
        // ticker.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        // start() comes last so that every setting above, including this listener, is in place
        // when the banner begins.
        banner.setIndicatorGravity(6)

                .setOnBannerListener(this)
                .start();
    }

    private Banner banner;

    private RecyclerView popularRecycler;
    private PopularCoursesAdapter popularAdapter;

    /**
     * Finds all views first, then wires them. Listeners need the found views, and initPGrid and
     * initCompany4 need the stub that initStubView inflates, so the calls below must stay in this
     * order.
     */
    private void initView(View view) {
        banner = view.findViewById(R.id.electrical_banner);
        gridView = view.findViewById(R.id.electrical_grid);
        notice = view.findViewById(R.id.notice_auto_textview);
        popCoursesStub = view.findViewById(R.id.popular_courses_stub);
        company4img = view.findViewById(R.id.company_4img);
        urgentList = view.findViewById(R.id.urgent_questions_answer_list);
        newsList = view.findViewById(R.id.latest_news_list);
        call = view.findViewById(R.id.electrical_wiring_customer);
        signIn = view.findViewById(R.id.electrical_wiring_sign_in);

        gifImg = view.findViewById(R.id.electrical_signin_img);

        allQus = view.findViewById(R.id.electrical_all_qus);
        allNews = view.findViewById(R.id.electrical_more_news);

        search = view.findViewById(R.id.electrical_search);
        // init listener
        initListener();
        initStubView(isCompany); // 0 personal 1 company
        initBanner();
        initGrid();
        initPGrid();
        initCompany4();
    }

    /**
     * A ViewStub can be inflated only once, so this must run once per inflated layout.
     * onCreateView provides a fresh layout, and with it fresh stubs, each time it runs.
     */
    private void initStubView(boolean isCompany) {
        if (!isCompany) {
            popCourses = popCoursesStub.inflate();
        } else {
            company4 = company4img.inflate();
            // compImg shares this fragment's onClick, which launches Modular6SelectActivity for
            // the id company_4_quali.
            compImg = company4.findViewById(R.id.company_4_quali);
            compImg.setOnClickListener(this);
        }
    }

    /**
     * ******************************九宫格******************************
     */
    private void initGrid() {
        // The order of the nine entries fixes the grid positions 0 to 8 that the item-click switch
        // below relies on. Inserting or moving an entry shifts every later case.
        List<ElectricalModular> list = new ArrayList<>();
        ElectricalModular modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_zyzg);
        modular.setText(getActivity().getResources().getString(R.string.practising_qualification));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_ajzs);
        modular.setText(getActivity().getResources().getString(R.string.safety_supervision_certificate));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_jwzs);
        modular.setText(getActivity().getResources().getString(R.string.construction_committee_certificate));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_xlts);
        modular.setText(getActivity().getResources().getString(R.string.review_title));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_zcps);
        modular.setText(getActivity().getResources().getString(R.string.educational_background_promotion));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_zzbl);
        modular.setText(getActivity().getResources().getString(R.string.qualification_management));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_hyxx);
        modular.setText(getActivity().getResources().getString(R.string.industry_information));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_fbxq);
        modular.setText(getActivity().getResources().getString(R.string.release_demand));
        list.add(modular);

        modular = new ElectricalModular();
        modular.setImg(R.mipmap.btn_home_jptk);
        modular.setText(getActivity().getResources().getString(R.string.quality_question_bank));
        list.add(modular);

        // init adapter
        adapter = new ElectricalGridViewAdapter(list, getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch that launches a screen clears noticeRunning first, so the ticker
                // loop ends during its next pass while the other screen is on top. onResume sets
                // the flag again when the user comes back.
                switch (position) {
                    case 0:
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular1Activity.class));
                        break;
                    case 1:
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular2Activity.class));
                        break;
                    case 2:
                        noticeRunning = false;

                        startActivity(new Intent(getActivity(), Modular3Activity.class));
                        break;
                    case 3:
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular4Activity.class));
                        break;
                    case 4:
                        noticeRunning = false;

                        startActivity(new Intent(getActivity(), Modular5Activity.class));
                        break;
                    case 5:
                        // Reads the preference rather than the cached isCompany, so only the exact
                        // value "0" blocks. The click then shows a toast and returns without
                        // launching, and the notice keeps running.
                        if (SpfHelper.getSpf("isCompany").equals("0")) {
                            Toast.makeText(getContext(), "资质办理目前仅对企业开放", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular6SelectActivity.class));
                        break;
                    case 6:
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), IndustryInfoActivity.class));
                        break;
                    case 7:
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), MyNeedInitActivity.class));
                        break;
                    case 8:
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), QuestionBankActivity.class));
                        break;
                    case 9:
                        noticeRunning = false;
                        Toast.makeText(getContext(), R.string.mall_function_development, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * ******************************流行课程热门推荐******************************
     */
    private void initPGrid() {
        // Runs only for personal users, where popCourses was inflated. It shows four fixed images
        // in a two-column vertical staggered grid.
        if (popCourses != null) {
            List<Integer> popularImages = new ArrayList<>();
            popularImages.add(R.mipmap.img_per_home_2_1);
            popularImages.add(R.mipmap.img_per_home_2_2);
            popularImages.add(R.mipmap.img_per_home_2_3);
            popularImages.add(R.mipmap.img_per_home_2_4);
            popularRecycler = popCourses.findViewById(R.id.popular_courses_recycler);
            popularAdapter = new PopularCoursesAdapter(getContext(), popularImages);
            popularRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            popularRecycler.setAdapter(popularAdapter);
        }
    }

    private void initListener() {
        call.setOnClickListener(this);
        allQus.setOnClickListener(this);
        allNews.setOnClickListener(this);
        // Only afterTextChanged acts. It compares the whole field against the keyword lists after
        // every edit.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is on the exact full text, not a prefix or substring. Typing "一级"
                // opens Modular1Activity and clears the field at once, so a longer phrase that
                // starts with a keyword stops at that keyword.
                switch (s.toString()) {
                    case "一级":
                    case "二级":
                    case "建造师":
                    case "一级建造师":
                    case "二级建造师":
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular1Activity.class));
                        break;
                    case "安监":
                    case "安监局":
                    case "安监证书":
                    case "电力":
                    case "电力电缆":
                    case "电力电缆作业":
                    case "继电":
                    case "继电保护":
                    case "继电保护作业":
                    case "电气":
                    case "电气试验":
                    case "电气试验作业":
                    case "低压":
                    case "低压电工":
                    case "低压电工作业":
                    case "高压":
                    case "高压电工":
                    case "高压电工作业":
                    case "熔化":
                    case "焊接":
                    case "热切割":
                    case "熔化焊接":
                    case "熔化焊接与热切割":
                    case "熔化焊接与热切割作业":
                    case "高处":
                    case "高处安装":
                    case "维护":
                    case "拆除":
                    case "高处安装维护":
                    case "高处安装维护拆除":
                    case "高处安装维护拆除作业":
                    case "登高":
                    case "架设":
                    case "登高架设":
                    case "登高架设作业":
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular2Activity.class));
                        break;
                    case "建委":
                    case "资料员":
                    case "施工员":
                    case "质量员":
                    case "试验员":
                    case "劳务员":
                    case "预算员":
                    case "测量员":
                    case "材料员":
                    case "安全员":
                    case "机械员":
                    case "标准员":
                    case "资料":
                    case "施工":
                    case "质量":
                    case "试验":
                    case "劳务":
                    case "预算":
                    case "测量":
                    case "材料":
                    case "安全":
                    case "机械":
                    case "标准":
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular3Activity.class));
                        break;
                    case "职称":
                    case "职称评审":
                    case "助理":
                    case "中级":
                    case "高级":
                    case "工程师":
                    case "助理工程师":
                    case "中级工程师":
                    case "高级工程师":
                    case "评审":
                    case "评级":
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular4Activity.class));
                        break;
                    case "专科":
                    case "本科":
                    case "学历":
                    case "研究生":
                    case "MBA":
                    case "MPA":
                    case "大学":
                    case "公共管理":
                    case "工商管理":
                    case "硕士":
                        noticeRunning = false;
                        startActivity(new Intent(getActivity(), Modular5Activity.class));
                        break;
                    // Text that matches no keyword returns here, so the field keeps what the user
                    // typed and nothing launches.
                    default:
                        return;

                }
                // Clearing the field fires afterTextChanged again with an empty string. That falls
                // to the default branch and returns, so the clear does not loop.
                search.setText("");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        // A new view is built each time onCreateView runs.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_electrical_wiring, null);
        // Must be read before initView, because initStubView and initBanner branch on isCompany.
        isCompany = SpfHelper.getSpf("isCompany").equals("1");
        initView(view);
        // setUserVisibleHint can arrive before the view exists, and then initSignView does nothing
        // because view is null. Calling it again here covers that order.
        initSignView();
        return view;
    }

    /**
     * 数据获取结束后判断签到
     */
    private void initSignView() {
        // Does nothing until the screen has been visible once and the layout exists. Both
        // setUserVisibleHint and onCreateView call this, so whichever comes second does the work.
        if (isVisible && view != null) {
            // doSign stores "-1" after a successful sign-in, so this branch shows the selected
            // icon and leaves the button without a click listener.
            if (SpfHelper.getSpf("sign").equals("-1")) { // sign 已签到
                gifImg.setImageResource(R.mipmap.ic_register_selected);
            } else {
                // The button is wired only when the stored signTime differs from today's date in
                // yyyyMMdd form. If the user already signed in today, tapping it does nothing.
                if (!SpfHelper.getSpf("signTime").equals(DateUtils.getCurrentTime("yyyyMMdd"))) {
                    signIn.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * The three positions map to different screens for company and personal users, matching the
     * two image sets in initBanner. noticeRunning is not cleared here, so the ticker is stopped by
     * onPause once the new screen covers this one.
     */
    @Override
    public void OnBannerClick(int position) {
        if (isCompany) {
            switch (position) {
                case 0:
                    getActivity().startActivity(new Intent(getActivity(), Modular6SelectActivity.class));
                    break;
                case 1:
                    getActivity().startActivity(new Intent(getActivity(), Modular5Activity.class));
                    break;
                case 2:
                    getActivity().startActivity(new Intent(getActivity(), Modular1Activity.class));
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    getActivity().startActivity(new Intent(getActivity(), Modular1Activity.class));
                    break;
                case 1:
                    getActivity().startActivity(new Intent(getActivity(), Modular5Activity.class));
                    break;
                case 2:
                    getActivity().startActivity(new Intent(getActivity(), Modular2Activity.class));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // company_4_quali exists only for company users, and electrical_wiring_sign_in reaches
        // here only if initSignView attached this listener.
        switch (v.getId()) {
            case R.id.electrical_wiring_customer:
                PubFunction.setCustomer(getActivity());
                break;
            case R.id.electrical_wiring_sign_in:
                doSign();
                break;
            case R.id.electrical_all_qus:
                // This branch does not clear noticeRunning and relies on onPause to stop the
                // ticker.
                startActivity(new Intent(v.getContext(), AllQuestionsActivity.class));
                break;
            case R.id.electrical_more_news:
                noticeRunning = false;
                startActivity(new Intent(getActivity(), IndustryInfoActivity.class));
                break;
            case R.id.company_4_quali:
                noticeRunning = false;
                startActivity(new Intent(getActivity(), Modular6SelectActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 签到
     */
    private void doSign() {
        // Posts the user id and the current stored "sign" value as signId.
        RequestParamsSelviRoHeader signParams = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/mainPage/signIn");
        signParams.addBodyParameter("userId", SpfHelper.getUserId());
        signParams.addBodyParameter("signId", SpfHelper.getSpf("sign"));
        x.http().post(signParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res--->" + result);
                Toast toast;
                AuthenticationEntity entity = JSON.parseObject(result, AuthenticationEntity.class);
                if (entity.isSuccess()) {
                    // On success it stores today's date as signTime and "-1" as sign, which
                    // initSignView later reads to show the signed-in state. It also stores the
                    // coin total returned by the server.
                    SpfHelper.setSpf("signTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", "-1");
                    SpfHelper.setSpf("selviroCoin", entity.getData().getSelviroCoin());
                    // Chooses the animation by the stored preference, with personal and company
                    // users getting different resources. Both end by setting the static selected
                    // image as the background once the animation completes.
                    if (SpfHelper.getSpf("isCompany").equals("0")) {
                        GifLoadOneTimeGif.loadOneTimeGif(getContext(), R.drawable.ic_register_selected, gifImg, 1, new GifLoadOneTimeGif.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                gifImg.setBackgroundResource(R.mipmap.ic_register_selected);
                            }
                        });
                    } else {
                        GifLoadOneTimeGif.loadOneTimeGif(getContext(), R.drawable.ic_register_selected66, gifImg, 1, new GifLoadOneTimeGif.GifListener() {
                            @Override
                            public void gifPlayComplete() {
                                gifImg.setBackgroundResource(R.mipmap.ic_register_selected);
                            }
                        });
                    }
                    toast = Toast.makeText(getContext(), "签到成功", Toast.LENGTH_SHORT);

                } else {
                    // When the server reports failure, its message is shown as the toast and no
                    // stored sign state changes.
                    toast = Toast.makeText(getContext(), entity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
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
     * Null until setNotice starts a thread. onDestroy and hiding the screen reset it to null, and
     * onResume replaces it only when it exists and has already ended.
     */
    private NoticeThread noticeThread = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // noticeRunning is cleared before the interrupt because an interrupt alone would only end the
        // current sleep and let the loop keep running.
        if (noticeThread != null) {
            noticeRunning = false;
            noticeThread.interrupt();
            noticeThread = null;
        }
    }

    /**
     * Ticks the text notice. Every 3000 ms it posts message 4000 to the application handler, and
     * the listener installed in setNotice turns each message into the next notice line. noticeRunning is
     * read only at the top of the loop, so a tick that is already asleep still posts once after
     * noticeRunning turns false.
     */
    class NoticeThread extends Thread implements Runnable {
        @Override
        public void destroy() {
            super.destroy();
        }

        @Override
        public void run() {
            // The flag is checked only between ticks, so stopping takes effect after the current
            // sleep or interrupt.
            while (noticeRunning) {
                try {
                    Thread.sleep(3000);
                    SelviRoApplication.mHandler.sendEmptyMessage(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the notice loop after its current sleep. onResume sets noticeRunning again and starts a
        // new thread if this one has ended by then.
        noticeRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        noticeRunning = true;
        // Only a thread that exists and has ended is replaced. When noticeThread is null, because
        // no list has been fetched yet or the screen was hidden, no thread starts here; setNotice
        // starts one after the next successful fetch.
        if (noticeThread != null && !noticeThread.isAlive()) {
            noticeThread = new NoticeThread();
            noticeThread.start();
        }
    }

    /**
     * Called after each successful doTextBanner. It starts a thread only when none is recorded,
     * and installs the message listener on every call.
     */
    public void setNotice() {
        if (noticeThread == null) {
            noticeThread = new NoticeThread();
            noticeThread.start();
        }
        SelviRoApplication.setOnHandlerListener(new SelviRoApplication.HandlerListener() {
            @Override
            public void heandleMessage(Message msg) {
                switch (msg.what) {
                    case 4000:
                        // textBanners is read when each message arrives, so a refetch swaps the
                        // list between ticks. doTextBanner resets currPosition to 0 at the same
                        // time, keeping the index in range.
                        int size = ElectricalWiringFragment.this.textBanners.size();
                        // With an empty list, each tick shows today's date, a random entry from
                        // Constants.RANDOMSIGNUP and the suffix. The index from nextInt is always
                        // below the array length.
                        if (size == 0) { // textBanner if size == 0 use the radom toast
                            int nextInt = new Random().nextInt(Constants.RANDOMSIGNUP.length);
                            String info = DateUtils.getCurrentTime("yyyy-MM-dd") + " " + Constants.RANDOMSIGNUP[nextInt] + "  报名成功";
                            SpannableString spannableString = new SpannableString(info);
                            // Colours the final 5 characters: the second of the two spaces and the
                            // four-character suffix. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                            // either edge outside the span.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00C780")),
                                    spannableString.length() - 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(spannableString);
                            notice.setText(builder);
                        } else { // textBanner
                            String info = ElectricalWiringFragment.this.textBanners.get(currPosition).getString() + "  报名成功";
                            SpannableString spannableString = new SpannableString(info);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00C780")),
                                    spannableString.length() - 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append(spannableString);
                            notice.setText(builder);
                            // After the last line it wraps to 0 and fetches the list again. With 3
                            // lines, ticks show indexes 0, 1 and 2, and the third tick starts a
                            // refetch, so the list reloads every 9 seconds while the ticker runs.
                            if (currPosition == size - 1) {
                                currPosition = 0;
                                doTextBanner();
                            } else {
                                currPosition++;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only company users have this panel. The first two images open Modular6Activity with fixed
     * "id" and "position" extras, and the last two open the same screens as grid cells 2 and 3.
     */
    private void initCompany4() {
        if (company4 != null) {
            ImageView img1, img2, img3, img4;
            img1 = company4.findViewById(R.id.company_4_1);
            img2 = company4.findViewById(R.id.company_4_2);
            img3 = company4.findViewById(R.id.company_4_3);
            img4 = company4.findViewById(R.id.company_4_4);
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), Modular6Activity.class);
                    intent.putExtra("id", 29);
                    intent.putExtra("position", 0);
                    noticeRunning = false;
                    startActivity(intent);
                }
            });
            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), Modular6Activity.class);
                    intent.putExtra("id", 30);
                    intent.putExtra("position", 1);
                    noticeRunning = false;
                    startActivity(intent);
                }
            });
            img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), Modular3Activity.class));
                    // Clearing the flag after startActivity has the same effect as clearing it
                    // before, because the new screen pauses this one only after this handler
                    // returns.
                    noticeRunning = false;
                }
            });
            img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), Modular4Activity.class));
                    noticeRunning = false;
                }
            });
        }
    }

    /**
     * Each time the screen becomes visible, it refreshes the sign-in state and repeats all three
     * fetches, so lists are reloaded on every switch back to this page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            noticeRunning = true;

            initSignView();
            initDoUrgent();
            doTextBanner();
            doQueryIndustry();

        } else {
            // Hiding the screen stops the loop and drops the thread. The next visible call
            // refetches notices, and that success lets setNotice start a fresh thread.
            noticeRunning = false;
            if (noticeThread != null) {
                noticeThread.interrupt();
                noticeThread = null;
            }
        }
    }

    private void initDoUrgent() {
        // Asks for the first page with up to four urgent questions.
        RequestParamsSelviRoHeader answerUrgent = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/questionAnswer/answerUrgentNeed");
        answerUrgent.addQueryStringParameter("page", "1");
        answerUrgent.addQueryStringParameter("size", "4");
        x.http().get(answerUrgent, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("急需--->" + result);
                UrgentAndResolvedEntitiy entity = JSON.parseObject(result, UrgentAndResolvedEntitiy.class);
                if (entity.isSuccess()) {
                    // Builds a new adapter on every success. Item clicks pass the clicked row's
                    // question id from this adapter to the detail screen.
                    urgentAdapter = new UrgentLatestNewsAdapter(entity.getData(), getContext());
                    urgentList.setAdapter(urgentAdapter);
                    urgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), QuestionsAndAnswersDetailActivity.class);
                            intent.putExtra("questionId", urgentAdapter.getID(position));
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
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

    private void doTextBanner() {
        // Takes no query parameters. The result drives the notice ticker through textBanners,
        // currPosition and setNotice.
        RequestParamsSelviRoHeader selectBanner = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/mainPage/wheelPlanting");
        x.http().get(selectBanner, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res--->" + result);
                TextBanner banner = JSON.parseObject(result, TextBanner.class);
                if (banner.isSuccess()) {
                    // Setting the list and resetting the index before setNotice ensures that the
                    // first message after a refetch shows the new list's first line.
                    textBanners = banner.getData();
                    currPosition = 0;
                    setNotice();
                } else {
                    // On a server failure, the old list and index stay, so the ticker keeps
                    // cycling what it had. When the failed call came from the wrap in setNotice,
                    // the index is already 0.
                    Toast.makeText(getContext(), banner.getContent(), Toast.LENGTH_SHORT).show();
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

    private void doQueryIndustry() {
        // Requests the first page with up to four industry news items.
        RequestParamsSelviRoHeader queryInd = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/mainPage/queryIndustry");
        queryInd.addQueryStringParameter("category", "");
        queryInd.addQueryStringParameter("page", "1");
        queryInd.addQueryStringParameter("size", "4");
        x.http().get(queryInd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res--->" + result);
                NewsIndustryMsgEntity entity = JSON.parseObject(result, NewsIndustryMsgEntity.class);
                if (entity.isSuccess()) {
                    // Like initDoUrgent, it replaces the adapter on each success. A click opens
                    // the detail screen with the row's id and a "category" extra of "1".
                    newsAdapter = new NewsAdapter(getContext(), entity.getData());
                    newsList.setAdapter(newsAdapter);
                    newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            startActivity(new Intent(getActivity(), IndustryInfoDetailActivity.class)
                                    .putExtra("id", newsAdapter.getID(position))
                                    .putExtra("category", "1"));
                        }
                    });
                } else {
                    Toast.makeText(getContext(), entity.getContent(), Toast.LENGTH_SHORT).show();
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
