package com.selviro.electricalwiring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.bean.PayResult;
import com.selviro.electricalwiring.bean.TestRecord;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.BankDao;
import com.selviro.greendao.DaoMaster;
import com.selviro.greendao.DaoSession;
import com.selviro.greendao.JPushEntityDao;
import com.selviro.greendao.TestRecordDao;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

/** The app's own helpers, greenDAO classes and SDK stand-ins, without the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
    }

    private static Bank bank(long id, String category, int type) {
        Bank bank = new Bank();
        bank.setId(id);
        bank.setQuestionCategory(category);
        bank.setQuestionType(type);
        return bank;
    }

    @Test
    public void daosStoreAndQueryUnderTheCallersNames() {
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(app, "test.db").getWritableDatabase()).newSession();
        session.getBankDao().insertOrReplaceInTx(Arrays.asList(bank(14, "a", 1), bank(15, "a", 3), bank(16, "b", 1)));
        session.getBankDao().insertOrReplaceInTx(Arrays.asList(bank(14, "a", 2)));
        assertEquals(2, session.getBankDao().queryBuilder().where(BankDao.Properties.questionCategory.eq("a")).list().size());
        assertEquals(2, session.getBankDao().queryBuilder().where(BankDao.Properties.id.eq("14")).list().get(0).getQuestionType());
        assertEquals(1, session.getBankDao().queryBuilder().orderRaw("RANDOM()")
                .where(BankDao.Properties.questionCategory.eq("a"), BankDao.Properties.questionType.eq("3")).list().size());

        TestRecord record = new TestRecord(null, 14L, "13800000000", "1", "A", "", "a", "c", 1.0, 1);
        session.getTestRecordDao().insert(record);
        List<TestRecord> records = session.getTestRecordDao().queryBuilder().where(TestRecordDao.Properties.questionId.eq("14"))
                .where(TestRecordDao.Properties.isRight.eq(1)).where(TestRecordDao.Properties.testType.eq(1)).list();
        assertEquals(1, records.size());
        session.getTestRecordDao().deleteInTx(records);
        assertEquals(0, session.getTestRecordDao().count());

        JPushEntityDao pushDao = session.getJPushEntityDao();
        pushDao.insert(new JPushEntity(null, "1", "t1", "2024-05-01 10:00:00", "c", "7", "1", "138", "1", "0"));
        pushDao.insert(new JPushEntity(null, "1", "t2", "2024-05-02 10:00:00", "c", "8", "1", "138", "4", "0"));
        List<JPushEntity> list = pushDao.queryBuilder().where(JPushEntityDao.Properties.type.eq("1"), JPushEntityDao.Properties.user.eq("138"))
                .orderDesc(JPushEntityDao.Properties.mid).list();
        assertEquals("t2", list.get(0).getTitle());
        assertEquals(1, pushDao.queryBuilder().where(JPushEntityDao.Properties.time.like("%2024-05-01%")).list().size());
        pushDao.delete(list.get(0));
        assertEquals(1, pushDao.count());
    }

    @Test
    public void spfAnswersEmptyAndRemembersPhones() {
        assertEquals("", SpfHelper.getSpf("phone"));
        SpfHelper.setSpf("phone", "13800000000");
        SpfHelper.setSpf("isfirstlogin", "1");
        assertFalse(SpfHelper.isTheSamePhone("13800000000"));
        assertTrue(SpfHelper.isTheSamePhone("13800000000"));
        SpfHelper.clearSpfAndAPPlicationVar();
        assertEquals("", SpfHelper.getPhone());
        assertEquals("1", SpfHelper.getSpf("isfirstlogin"));
        assertTrue(SpfHelper.isTheSamePhone("13800000000"));
    }

    @Test
    public void smsCodeChecksOnlyTheLastCode() {
        final List<String> answers = new ArrayList<>();
        SmscodeListener codeListener = new SmscodeListener() {
            public void getCodeSuccess(String uuid) {
                answers.add("sent");
            }

            public void getCodeFail(int errCode, String errMsg) {
                answers.add("not sent");
            }
        };
        SmscheckListener checkListener = new SmscheckListener() {
            public void checkCodeSuccess(String code) {
                answers.add("right");
            }

            public void checkCodeFail(int errCode, String errMsg) {
                answers.add("wrong");
            }
        };
        SMSSDK.getInstance().getSmsCodeAsyn("13800000000", "1", codeListener);
        String first = lastCode();
        SMSSDK.getInstance().getSmsCodeAsyn("13800000000", "1", codeListener);
        String last = lastCode();
        SMSSDK.getInstance().checkSmsCodeAsyn("13800000000", first.equals(last) ? "x" : first, checkListener);
        SMSSDK.getInstance().checkSmsCodeAsyn("13900000000", last, checkListener);
        SMSSDK.getInstance().checkSmsCodeAsyn("13800000000", last, checkListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sent", "sent", "wrong", "wrong", "right"), answers);
    }

    private static String lastCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    @Test
    public void payTaskAnswersUnpaid() {
        PayResult result = new PayResult(new PayTask(Robolectric.buildActivity(Activity.class).get()).payV2("order", true));
        assertEquals("6001", result.getResultStatus());
    }

    @Test
    public void bannerShowsEveryImageAndReportsTheClickedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity, null);
        activity.setContentView(banner);
        final List<Object> shown = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        banner.setImageLoader(new ImageLoader() {
            public void displayImage(Context context, Object path, ImageView imageView) {
                shown.add(path);
            }
        });
        banner.setImages(Arrays.asList("a", "b")).setDelayTime(3000).isAutoPlay(true);
        banner.setOnBannerListener(new OnBannerListener() {
            public void OnBannerClick(int position) {
                clicked.add(position);
            }
        }).start();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(Arrays.asList((Object) "a", "b"), shown);
        assertEquals(Arrays.asList(0), clicked);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
    }
}
