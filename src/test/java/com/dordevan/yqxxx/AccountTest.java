/*
 * Drives the SDK's account flows end to end through GameTestBase. Each test sends page calls,
 * clicks views in the dialogs the SDK shows, and waits for messages to the page, tokens in
 * UserCenter, or dialogs whose message holds given text. Play minutes are set on the server before
 * relogin, which destroys the activity and starts a fresh game so the SDK checks its rules again
 * at login. Clock-dependent tests move the default time zone with hourNow, and restoreZone puts it
 * back after each test.
 */
package com.dordevan.yqxxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.view.PersonalInfoActivity;
import com.weldatra.sdk.utils.AppManager;
import com.wwhd.zqxz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Account, login and play-time rules, and the real-name and phone dialogs, through the page. */
public class AccountTest extends GameTestBase {

    /**
     * Captured when the instance is built, before any test changes it, so restoreZone can restore
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void loginOpensDialogOnceThenAnswersTheSameUser() throws Exception {
        String userId = login("alice", "pw1");
        // The id the page receives is the package id and the user id joined by an underscore.
        assertEquals(MCHApiFactory.getMCApi().getPackageId() + "_" + user().getUserId(ctx()), userId);
        assertNotNull(activity.findViewById(R.id.float_view));
        Dialog latest = ShadowDialog.getLatestDialog();
        // A second login while logged in answers with the same user and opens no new dialog, since
        // the latest dialog is still the one from the first login.
        page("doSdkLogin", "{}");
        JSONObject again = awaitMessage("doSdkLogin");
        assertEquals(userId, again.getString("userId"));
        assertEquals("0", again.getString("isUseGameLogin"));
        assertSame(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutDropsTokenThenWrongPasswordIsRefused() throws Exception {
        login("bob", "secret");
        String token = user().getToken(ctx());
        long start = System.currentTimeMillis();
        page("doSdkLogout", "{}");
        assertEquals("1", awaitMessage("doSdkLogout").getString("isSuccess"));
        awaitMessage("envSdkLogout");
        // Both logout messages arrive only after at least 450 ms have passed since the logout
        // call.
        assertTrue(System.currentTimeMillis() - start >= 450);
        // The token is cleared asynchronously, so the test polls until it reads empty.
        await(() -> user().getToken(ctx()).isEmpty());
        // The old token now gets a 401 from the server's verify endpoint.
        assertTrue(verify(token).contains("\"code\":401"));

        page("doSdkLogin", "{}");
        Dialog dialog = awaitDialog(R.id.login_account);
        // The reopened login dialog comes back with the last account filled in.
        assertEquals("bob", text(dialog, R.id.login_account));
        // A wrong password fails the login and shows one message; an empty password shows another;
        // the dialog stays open throughout.
        submitLogin(dialog, "bob", "wrong");
        assertEquals("0", awaitMessage("doSdkLogin").getString("isSuccess"));
        assertEquals("账号或密码错误", text(dialog, R.id.login_msg));
        submitLogin(dialog, "bob", "");
        awaitMessage("doSdkLogin");
        assertEquals("账号和密码不能为空", text(dialog, R.id.login_msg));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void floatingViewOpensPersonalPageWhoseButtonLogsOut() throws Exception {
        page("doSdkInit", "{}");
        awaitMessage("doSdkInit");
        page("doSdkLogin", "{}");
        awaitDialog(R.id.login_visitor).findViewById(R.id.login_visitor).performClick();
        awaitMessage("doSdkLogin");
        activity.findViewById(R.id.float_view).performClick();
        // Robolectric only records the intent from the floating view, so the test builds
        // PersonalInfoActivity from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        assertEquals("账号：" + user().getAccount(ctx()), ((TextView) personal.findViewById(R.id.personal_account)).getText().toString());
        assertSame(personal, AppManager.getInstance().currentActivity());
        // The switch button finishes the personal page and logs out, which the page sees as
        // doSdkLogout.
        personal.findViewById(R.id.personal_switch).performClick();
        assertTrue(personal.isFinishing());
        assertEquals("1", awaitMessage("doSdkLogout").getString("isSuccess"));
        await(() -> user().getToken(ctx()).isEmpty());
    }

    @Test
    public void deviceIsActivatedOnce() throws Exception {
        page("doSdkInit", "{}");
        awaitMessage("doSdkInit");
        // Init activates the device in the background; the test waits until UserCenter records
        // this game's key as active.
        await(() -> "1".equals(user().isGameActive(ctx(), "Game_" + MCHApiFactory.getMCApi().getPackageId() + "_0")));
        // A second process start on the same device must not activate again.
        controller.pause().stop().destroy();
        newGame(true);
        page("doSdkInit", "{}");
        awaitMessage("doSdkInit");
        // No message marks the end of the activation check, so the test sleeps and drains the
        // looper before counting activations.
        Thread.sleep(300);
        idle();
        assertEquals(1, server.activations());
    }

    @Test
    @Config(instrumentedPackages = "com.weldatra.sdk.open")
    public void resumeRefreshesTokenThreeHoursAfterLastRefresh() throws Exception {
        login("dave", "pw1");
        String token = user().getToken(ctx());
        // 179 minutes of looper time is one short of three hours, so this resume must leave the
        // token unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(179));
        controller.pause().resume();
        Thread.sleep(300);
        idle();
        assertEquals(token, user().getToken(ctx()));
        // One more minute reaches three hours; the next resume refreshes the token, and the old
        // one then gets a 401.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        controller.pause().resume();
        await(() -> !token.equals(user().getToken(ctx())));
        assertTrue(verify(token).contains("\"code\":401"));
    }

    @Test
    public void loginVerifyGetsTheServersAnswer() throws Exception {
        login("erin", "pw1");
        // A current token gets the server's 200 JSON at the end of the answer.
        assertTrue(verify(user().getToken(ctx())).endsWith("{\"code\":200,\"msg\":\"ok\"}"));
        assertTrue(verify("0123").contains("\"code\":401"));
    }

    /** The play-time rules for visitors, then phone binding. */
    @Test
    public void visitorPlayTimeRulesThenPhoneBinding() throws Exception {
        page("doSdkLogin", "{}");
        awaitDialog(R.id.login_visitor).findViewById(R.id.login_visitor).performClick();
        awaitMessage("doSdkLogin");
        // A visitor login reads user type 1; after phone binding it reads 0.
        assertEquals("1", user().getUserType());
        // Each relogin sets today's minutes on the server, so the rule dialog shows that count: 0,
        // then 30, then 57 with a nearly-used-up warning, then 60 with time used up.
        awaitRule("您已使用0分钟");
        relogin(30);
        awaitRule("您已使用30分钟");
        relogin(57);
        // The warning can be dismissed by a touch outside it; the used-up dialog can't.
        assertTrue(shadowOf(awaitRule("即将用尽")).isCancelableOnTouchOutside());
        relogin(60);
        Dialog ended = awaitRule("游戏时间已用尽");
        assertFalse(shadowOf(ended).isCancelableOnTouchOutside());

        ended.findViewById(R.id.ok).performClick();
        Dialog phone = awaitDialog(R.id.phone_number);
        ((TextView) phone.findViewById(R.id.phone_number)).setText("23800138000");
        // This number is refused with a format message and the dialog stays open; the 13-prefixed
        // number below is accepted.
        phone.findViewById(R.id.phone_submit).performClick();
        await(() -> "请输入正确的手机号".equals(text(phone, R.id.phone_msg)));
        assertTrue(phone.isShowing());
        ((TextView) phone.findViewById(R.id.phone_number)).setText("13800138000");
        phone.findViewById(R.id.phone_submit).performClick();
        await(() -> !phone.isShowing());
        // Binding makes the visitor a regular account with that phone, after which the real-name
        // rule appears.
        assertEquals("0", user().getUserType());
        assertEquals("13800138000", user().getBindPhone());
        awaitRule("完成实名认证");
    }

    /** The real-name check, then the rules for regular accounts: adult, minor by time of day and play time. */
    @Test
    public void realNameCheckThenAdultAndMinorRules() throws Exception {
        // Local noon lies outside the 22:00 to 8:00 window that is checked for minors at the end.
        hourNow(12);
        login("frank", "pw1");
        Dialog check = awaitRule("完成实名认证");
        assertFalse(shadowOf(check).isCancelableOnTouchOutside());
        // While real-name confirmation is pending, the floating view starts no activity.
        activity.findViewById(R.id.float_view).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog idCard = openIdCardDialog(check);
        // 17 characters, refused for format.
        submitIdCard(idCard, "11010119900101123");
        assertEquals("身份证号码格式不正确", text(idCard, R.id.idcard_msg));
        // Eighteen characters, but the birth-date part is refused.
        submitIdCard(idCard, "110101199002301234");
        assertEquals("身份证号码出生日期不正确", text(idCard, R.id.idcard_msg));
        // Accepted; the dialog closes and the user counts as an adult.
        submitIdCard(idCard, "11010119900101123X");
        await(() -> !idCard.isShowing());
        assertTrue(user().getAge() >= 18);
        // An adult gets only a dismissible suggestion to bind a phone.
        assertTrue(shadowOf(awaitRule("建议您到个人中心绑定手机号")).isCancelableOnTouchOutside());

        relogin("grace", "pw1");
        Dialog minorCard = openIdCardDialog(awaitRule("完成实名认证"));
        // A birth date exactly 12 years before today in Asia/Shanghai, in yyyyMMdd form, placed
        // after a six-digit prefix, so the SDK computes age 12.
        String birth = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE);
        submitIdCard(minorCard, "110101" + birth + "1234");
        await(() -> !minorCard.isShowing());
        assertEquals(12, user().getAge());
        awaitRule("您已使用0分钟");
        TestScheduler beat = new TestScheduler();
        // Work on RxJava's computation and IO schedulers now runs only when beat is advanced.
        RxJavaHooks.setOnComputationScheduler(s -> beat);
        RxJavaHooks.setOnIOScheduler(s -> beat);
        relogin(60);
        // At 60 minutes, a minor gets a dismissible notice.
        assertTrue(shadowOf(awaitRule("您已使用60分钟")).isCancelableOnTouchOutside());
        server.setPlayMinutes(user().getUserId(ctx()), 91);
        // Server minutes are now 91; advancing beat by 60 s fires the periodic check, which shows
        // a time-used-up dialog that can't be dismissed.
        beat.advanceTimeBy(60, TimeUnit.SECONDS);
        assertFalse(shadowOf(awaitRule("今日游戏时间已经用尽")).isCancelableOnTouchOutside());

        RxJavaHooks.reset();
        // Real schedulers are restored before a relogin at 3 a.m., which falls in the 22:00 to
        // 8:00 window barred for minors.
        hourNow(3);
        relogin("grace", "pw1");
        awaitRule("22:00到次日8:00");
    }

    /** A verified account whose age is unknown is held to no minor's rule, as at pay and on the heartbeat. */
    @Test
    public void verifiedAccountOfUnknownAgeIsNoMinor() throws Exception {
        hourNow(3);
        login("henry", "pw1");
        awaitRule("完成实名认证");
        // Marked verified with age -1 by hand, then the post-login check runs again. At 3 a.m. a
        // minor would be barred, yet the adult suggestion appears.
        user().setCheckIdCard(true);
        user().setAge(-1);
        MCHApiFactory.getMCApi().afterLoginSuccCheckField();
        awaitRule("建议您到个人中心绑定手机号");
    }

    private Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private UserCenter user() {
        return UserCenter.getInstance();
    }

    private Dialog openIdCardDialog(Dialog check) throws Exception {
        check.findViewById(R.id.ok).performClick();
        return awaitDialog(R.id.idcard_number);
    }

    /** Submits the number and waits for the answer: a refusal's message, or the dialog closing. */
    private void submitIdCard(Dialog dialog, String number) throws Exception {
        ((TextView) dialog.findViewById(R.id.idcard_name)).setText("张三");
        ((TextView) dialog.findViewById(R.id.idcard_number)).setText(number);
        ((TextView) dialog.findViewById(R.id.idcard_msg)).setText("");
        dialog.findViewById(R.id.idcard_submit).performClick();
        // Clearing the message before the click lets this wait tell a fresh refusal from an
        // earlier one.
        await(() -> !dialog.isShowing() || !text(dialog, R.id.idcard_msg).isEmpty());
    }

    /** The same user in a new game, with today's play time set on the server first. */
    private void relogin(int minutes) throws Exception {
        // Minutes are set before relogin so that the login-time check reads them.
        server.setPlayMinutes(user().getUserId(ctx()), minutes);
        relogin(user().getAccount(ctx()), user().getUserPwd(ctx()));
    }

    private void relogin(String account, String password) throws Exception {
        controller.pause().stop().destroy();
        newGame(true);
        login(account, password);
    }

    /** The default time zone is set so that the local hour is now hour. */
    private static void hourNow(int hour) {
        // Offset is the wanted hour minus the current UTC hour, mod 24. At 20 UTC, hourNow(3)
        // gives floorMod(-17, 24) = 7, so GMT+7, where it is 3:00. floorMod keeps the offset
        // between 0 and 23.
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + Math.floorMod(hour - utc, 24)));
    }

    private String verify(String token) throws Exception {
        // One-element array so the callback lambda can hand back its answer; polling ends once it
        // is set.
        String[] answer = {null};
        MCHApiFactory.getMCApi().testLoginVerify(MCHApiFactory.getMCApi().getSdkDomainAddress() + "/api/login/verify",
                token, user().getUserId(ctx()), result -> answer[0] = result);
        await(() -> answer[0] != null);
        return answer[0];
    }
}
