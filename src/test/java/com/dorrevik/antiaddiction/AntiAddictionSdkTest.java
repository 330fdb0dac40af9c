/*
 * Exercises AntiAddictionSdk against the business configurations and users held by
 * AntiAddictionEndpoints. Each test runs init with a business id, a uid and optional real-name
 * info, then tries pay checks and pay reports, online-time ticks, and the tips and real-name
 * dialogs. Every SDK callback goes to record, which appends "code message" to results. result
 * waits for the oldest entry and removes it, so the assertions read results in the order the SDK
 * reported them. Dialogs are found by fragment tag once await has pumped the main looper, and
 * tearDown clears the HTTP executor and logs out any instance.
 */
package com.dorrevik.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brimemex.pwr.R;
import com.dorrevik.antiaddiction.monitor.AppStateMonitor;
import com.dorrevik.antiaddiction.net.IHttpExecutor;
import com.dorrevik.antiaddiction.ui.AbstractTipsFragment;
import com.dorrevik.antiaddiction.ui.CommonTipsFragment;
import com.dorrevik.antiaddiction.ui.RealNameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.AntiAddictionEndpoints;
import standin.StandInServer;

/** Jobs F16 (login check and real name), F17 (pay check and report), F18 (online time and restriction). */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionSdkTest {
    /**
     * A plain Activity built fresh for each test; every dialog is looked up in its fragment
     * manager.
     */
    private Activity activity;
    /**
     * Filled from SDK callbacks, which may come from other threads, and read oldest first by
     * result.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes any executor a test installed and ends the session, so the next init does not
        // inherit either.
        AntiAddictionSdk.setHttpExecutor(null);
        if (AntiAddictionSdk.getInstance() != null) {
            AntiAddictionSdk.getInstance().logout();
        }
    }

    @Test
    public void touristFillsRealNameFormAndLogsInAsMinor() throws Exception {
        // start, not init, because the real-name form is shown before any result; the result is
        // read only after the form is submitted.
        start("f16", "bad-id", null);
        submitRealName("张三", "123456");
        assertEquals("201 实名信息验证失败", result());

        start("f16", "cancel", null);
        click(RealNameFragment.class, R.id.daa_real_name_negative);
        assertEquals("201 取消提交实名信息", result());

        start("f16", "minor", null);
        // idNumber(16) gives a birth date 16 years and one day back, so the server records age 16
        // on any day the test runs.
        submitRealName("李四", idNumber(16));
        assertEquals("200 success", result());
        assertEquals(16, AntiAddictionEndpoints.user("f16", "minor").age);
        assertEquals(1, AntiAddictionSdk.getInstance().getIdentityStatus());
        AntiAddictionEndpoints.User minor = AntiAddictionEndpoints.user("f16", "minor");
        await(() -> !minor.sessions.isEmpty()); // api/login gave a logout id
        // Waits, then drains the main looper once more, so work posted after the session appeared
        // has run before logout.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        AntiAddictionSdk.getInstance().logout();
        await(minor.sessions::isEmpty); // api/logout brought it back
        assertEquals(0, AntiAddictionSdk.getInstance().getIdentityStatus());
    }

    @Test
    public void touristTipsAndCpCommitRealName() throws Exception {
        // With touristLimitHandle 3 a tourist init shows the common tips dialog instead of
        // reporting at once.
        AntiAddictionEndpoints.business("f16-tips").config.addProperty("touristLimitHandle", 3);
        start("f16-tips", "t1", null);
        assertEquals("前往实名", textOf(CommonTipsFragment.class, R.id.daa_tips_positive));
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        // Confirming the tip reports 202 and declining it reports 201; code() compares only the
        // numeric part.
        assertEquals(202, code(result()));
        start("f16-tips", "t1", null);
        click(CommonTipsFragment.class, R.id.daa_tips_negative);
        assertEquals(201, code(result()));

        AntiAddictionEndpoints.Business open = AntiAddictionEndpoints.business("f16-open");
        // With realNameStatus 0 the tourist is let in with a 200 and identity status 0.
        open.config.addProperty("realNameStatus", 0);
        assertEquals("200 success", init("f16-open", "t2", null));
        assertEquals(0, AntiAddictionSdk.getInstance().getIdentityStatus());
        // The commit gives two callbacks, read in order: 200 for the commit and then the result of
        // the repeated login check.
        AntiAddictionSdk.getInstance().cpCommitRealName(activity, realName(30), this::record);
        assertEquals(200, code(result()));
        assertEquals("200 success", result()); // the login check runs again for the new identity
        assertEquals(2, AntiAddictionSdk.getInstance().getIdentityStatus());
        // After the adult identity is committed, even 648 passes the pay check.
        AntiAddictionSdk.getInstance().checkPay(activity, 648f, this::record);
        assertEquals("200 success", result());

        // With no tourist seconds left, a new tourist on the same business is refused.
        open.touristSeconds = 0;
        assertEquals("201 login limit", init("f16-open", "t3", null));
    }

    @Test
    public void minorPayLimitsAndTouristPay() throws Exception {
        // Set on each business used for a minor before its init, and the same is done in the tests
        // below.
        AntiAddictionEndpoints.business("f17").config.addProperty("enableUnderageOnlineTip", 0);
        assertEquals("200 success", init("f17", "m12", realName(12)));
        AntiAddictionSdk sdk = AntiAddictionSdk.getInstance();
        // For the 12-year-old, 30 passes at once, while 60 exceeds the single-payment cap of 50
        // named in the message and is refused after its tip is confirmed.
        sdk.checkPay(activity, 30f, this::record);
        assertEquals("200 success", result());
        sdk.checkPay(activity, 60f, this::record);
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        assertEquals("301 单次充值不能超过50元", result());
        // After 180 is reported as paid, a further 30 makes 210, which is above the monthly 200,
        // so it is refused.
        sdk.reportPay(activity, 180f, this::record);
        assertEquals("200 success", result());
        sdk.checkPay(activity, 30f, this::record);
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        assertEquals("301 本月充值累计不能超过200元", result());

        assertEquals("200 success", init("f17", "m7", realName(7)));
        // The 7-year-old is refused even an amount of 1.
        AntiAddictionSdk.getInstance().checkPay(activity, 1f, this::record);
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        assertEquals("301 未满8周岁的用户不能充值", result());

        AntiAddictionEndpoints.business("f17-tourist").config.addProperty("realNameStatus", 0);
        AntiAddictionEndpoints.business("f17-tourist").config.addProperty("touristLimitHandle", 3);
        // init consumes the tourist's 200 so the next result belongs to checkPay.
        init("f17-tourist", "t", null);
        AntiAddictionSdk.getInstance().checkPay(activity, 6f, this::record);
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        assertEquals("302 游客账号不能充值，请完成实名登记", result());
        AntiAddictionSdk.getInstance().reportPay(activity, 6f, this::record);
        // reportPay for a tourist fails directly with 401, where checkPay gave 302 after a tip.
        assertEquals("401 游客账号不能充值，请完成实名登记", result());
    }

    @Test
    public void argumentAndNetworkErrors() throws Exception {
        // An empty business id is rejected with 198.
        assertEquals("198 businessId不能为空", init("", "u", null));
        AntiAddictionEndpoints.business("err").config.addProperty("enableUnderageOnlineTip", 0);
        assertEquals("200 success", init("err", "m", realName(12)));
        // Fails every request at once with code -1; from here on each SDK call reports 199.
        IHttpExecutor offline = (url, headers, body, callback) -> callback.onFailure(-1, "offline");
        AntiAddictionSdk.setHttpExecutor(offline);
        AntiAddictionSdk sdk = AntiAddictionSdk.getInstance();
        sdk.checkPay(activity, 6f, this::record);
        assertEquals("199 network error", result());
        sdk.reportPay(activity, 6f, this::record);
        assertEquals("199 network error", result());
        // A new init with no real-name info fails too, and checkPay after it still reports 199.
        assertEquals("199 network error", init("err", "m", null));
        AntiAddictionSdk.getInstance().checkPay(activity, 6f, this::record);
        assertEquals(199, code(result()));
    }

    @Test
    public void restrictCountdownEndsPlay() throws Exception {
        AntiAddictionEndpoints.Business business = AntiAddictionEndpoints.business("f18-countdown");
        business.config.addProperty("enableUnderageOnlineTip", 0);
        // Only two seconds of underage play are allowed, so the restriction countdown runs out at
        // once; the listener is set before the tip is confirmed so that it sees the ticks.
        business.underageSeconds = 2;
        List<Long> countdown = new CopyOnWriteArrayList<>();
        assertEquals("200 success", init("f18-countdown", "m", realName(12)));
        AntiAddictionSdk.getInstance().setOnTickListener(new OnTickListener() {
            @Override
            public void onTickOnline(int minutes) {
            }

            @Override
            public void onTickRestrictOnlineCountdown(long seconds) {
                countdown.add(seconds);
            }
        });
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        assertEquals("203 今日游戏时长已用完", result());
        // containsAll instead of equals, since other tick values may appear as well; the failure
        // message prints the whole list.
        assertTrue(countdown.toString(), countdown.containsAll(List.of(1L, 0L, -1L)));
    }

    @Test
    public void onlineMinutesReportedUntilLimit() throws Exception {
        AntiAddictionEndpoints.Business business = AntiAddictionEndpoints.business("f18-online");
        business.config.addProperty("enableUnderageOnlineTip", 0);
        // With 120 underage seconds, the two minute ticks below use up the allowance;
        // reportInterval is set to 2.
        business.reportInterval = 2;
        business.underageSeconds = 120;
        List<Integer> minutes = new CopyOnWriteArrayList<>();
        assertEquals("200 success", init("f18-online", "online", realName(12)));
        AntiAddictionSdk.getInstance().setOnTickListener(new OnTickListener() {
            @Override
            public void onTickOnline(int online) {
                minutes.add(online);
            }

            @Override
            public void onTickRestrictOnlineCountdown(long seconds) {
            }
        });
        // The online timer's one-minute ticks, run now instead of a minute apart.
        Field task = Class.forName("com.dorrevik.antiaddiction.state.StatUtil").getDeclaredField("mOnlineLogTask");
        task.setAccessible(true);
        Runnable minuteTick = (Runnable) task.get(null);
        minuteTick.run();
        minuteTick.run();
        click(CommonTipsFragment.class, R.id.daa_tips_positive);
        assertEquals("203 今日游戏时长已用完", result());
        // The server has counted two minutes for today from the two ticks.
        assertEquals(2, (int) AntiAddictionEndpoints.user("f18-online", "online").minutes.get(LocalDate.now()));
        // The ticks report 1 and then 2, followed by -1 once the limit is reached.
        assertEquals(List.of(1, 2, -1), minutes.subList(0, 3));
    }

    @Test
    public void tipsHelperShowsTheTipsLayout() throws Exception {
        // show is not public; it is invoked reflectively, and the null receiver works because the
        // method is static.
        Method show = AbstractTipsFragment.class.getDeclaredMethod("show", Activity.class, Bundle.class);
        show.setAccessible(true);
        com.dorrevik.antiaddiction.util.Resource.init(activity); // as the SDK's init does
        assertTrue(show.invoke(null, activity, null) instanceof CommonTipsFragment);
        // The dialog that was shown has the content view of the tips layout.
        assertTrue(dialogView(CommonTipsFragment.class).findViewById(R.id.daa_tips_content) != null);
    }

    @Test
    public void appStateMonitorReportsForegroundAndBackground() {
        List<String> events = new CopyOnWriteArrayList<>();
        AppStateMonitor.getInstance().startTrack(activity.getApplication(), new AppStateMonitor.OnAppStateChangedListener() {
            @Override
            public void onAppForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppBackground() {
                events.add("background");
            }

            @Override
            public void onAppHeartbeat() {
                events.add("heartbeat");
            }
        });
        // Starting a second activity is expected to give foreground, and stopping it background,
        // with no heartbeat before stopTrack.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        controller.stop();
        AppStateMonitor.getInstance().stopTrack(activity.getApplication());
        assertEquals(List.of("foreground", "background"), events);
    }

    /**
     * Starts the SDK and blocks until its first reported result.
     */
    private String init(String businessId, String uid, RealNameInfo realNameInfo) throws Exception {
        start(businessId, uid, realNameInfo);
        return result();
    }

    private void start(String businessId, String uid, RealNameInfo realNameInfo) {
        // Only business id, uid and real-name info vary; the other arguments are the same in every
        // test.
        AntiAddictionSdk.init(activity, businessId, "game-1", "7", "channel", uid, "1", realNameInfo,
                this::record);
    }

    private void record(int code, String msg) {
        results.add(code + " " + msg);
    }

    private String result() throws Exception {
        // Waits at most 10 s through await, then removes the oldest entry, so each call consumes
        // exactly one callback.
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    private static int code(String result) {
        // For "201 message" this gives 201; it throws NumberFormatException if the first word is
        // not a number.
        return Integer.parseInt(result.split(" ")[0]);
    }

    private void submitRealName(String name, String idNo) throws Exception {
        // Fills the name and id fields of the shown real-name form, then presses its positive
        // button.
        View form = dialogView(RealNameFragment.class);
        ((TextView) form.findViewById(R.id.daa_real_name_name)).setText(name);
        ((TextView) form.findViewById(R.id.daa_real_name_id_no)).setText(idNo);
        form.findViewById(R.id.daa_real_name_positive).performClick();
    }

    private String textOf(Class<? extends Fragment> dialog, int id) throws Exception {
        return ((TextView) dialogView(dialog).findViewById(id)).getText().toString();
    }

    private void click(Class<? extends Fragment> dialog, int id) throws Exception {
        dialogView(dialog).findViewById(id).performClick();
    }

    /** The content of the shown dialog of that class, once it is there. */
    private View dialogView(Class<? extends Fragment> dialog) throws Exception {
        await(() -> {
            // The tag is the fragment class's full name; the fragment counts as shown only once it
            // is added and has a view.
            Fragment f = activity.getFragmentManager().findFragmentByTag(dialog.getName());
            return f != null && f.isAdded() && f.getView() != null;
        });
        // Looked up again after await returns, since the lambda cannot hand back the fragment.
        return activity.getFragmentManager().findFragmentByTag(dialog.getName()).getView();
    }

    /** Runs the main looper until done, for at most 10 s. */
    private static void await(BooleanSupplier done) throws Exception {
        // A wall-clock deadline; each round drains the main looper, tests done, then sleeps 10 ms
        // so that work on other threads can post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once 10 s have passed without done becoming true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static RealNameInfo realName(int age) {
        RealNameInfo info = new RealNameInfo();
        info.setRealName("王五");
        info.setCertificateNo(idNumber(age));
        return info;
    }

    /** A well-formed ID number of someone who turned `age` yesterday. */
    private static String idNumber(int age) {
        // 17 digits: six fixed digits, an eight-digit yyyyMMdd birth date that is age years and
        // one day back, then three fixed digits.
        String body = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        // One weight per position for the 17 digits of the standard 18-character ID check.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The weighted sum mod 11 indexes the check characters; for example a remainder of 0 gives
        // '1' and a remainder of 2 gives 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }
}
