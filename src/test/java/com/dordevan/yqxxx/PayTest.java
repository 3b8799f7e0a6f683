/*
 * Runs the SDK's in-game pay flow through the page and records every SDK bus event in events. A
 * pay call opens PaySelectActivity unless a check stops it first. screen builds that activity from
 * the recorded intent, and choose presses a pay button and reads the order number from the last
 * bus event. checkOrder advances the main looper two seconds so the order check runs, and the
 * server's reports are read back as order, way, status and source.
 */
package com.dordevan.yqxxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weldatra.sdk.bisbus.ILibBisBusContract;
import com.weldatra.sdk.bisbus.entity.BusEvent;
import com.weldatra.sdk.net.OkHttpImpl;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.view.PaySelectActivity;
import com.weldatra.sdk.utils.AppManager;
import com.wwhd.zqxz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import rx.Subscription;

/** Pay: the pay screen, the order check and report, the checks before the screen. */
public class PayTest extends GameTestBase {

    private final List<BusEvent> events = new ArrayList<>();
    /**
     * Subscribed at field initialization, before the test body runs, so events from the first pay
     * call are caught.
     */
    private final Subscription bus = ILibBisBusContract.Factory.getSingleInstance().toObservable().subscribe(events::add);

    @After
    public void leaveBus() {
        bus.unsubscribe();
    }

    @Test
    public void alipayOrderIsReportedUnpaidThenPaidWechatOrderPaid() throws Exception {
        realName("payer", 30);
        pay(600);
        // Pay answers the page at once, before any pay way is chosen.
        assertEquals("充值商品请留意查收。", awaitMessage("doSdkPay").getString("msg"));
        ActivityController<PaySelectActivity> screen = screen();
        // Prices are in hundredths of a yuan: 600 shows as ¥6.00.
        assertEquals("钻石|60钻石|¥6.00", text(screen.get(), R.id.pay_name) + "|" + text(screen.get(), R.id.pay_desc)
                + "|" + text(screen.get(), R.id.pay_amount));
        assertSame(screen.get(), AppManager.getInstance().currentActivity());
        String no = choose(screen, R.id.pay_alipay, "100");
        // Once the pay screen is destroyed, the game activity is current again.
        assertSame(activity, AppManager.getInstance().currentActivity());
        assertTrue(logged("SdkImpl", "支付正在确认"));
        checkOrder();
        // The unpaid alipay order is reported with status 0, and both tracking logs record the
        // purchase with this order number.
        assertEquals(no + ",alipay,0,今日头条_广点通", awaitReport(1));
        assertTrue(logged("AppLog", "purchase 60钻石,钻石," + no + ",1,alipay,¥,false,6"));
        assertTrue(logged("GDTAction", "purchase 60钻石,钻石," + no + ",1,alipay,¥,600,false"));

        MCHApiFactory api = MCHApiFactory.getMCApi(); // a second init, as from another activity
        // A second init must not add another order checker; line-by-line, exactly two reports
        // exist at the end.
        api.init(activity, api.getGame(), api.getGameId(), api.getSdkDomainAddress());
        pay(600);
        no = choose(screen(), R.id.pay_wechat, "101");
        // Marking the order paid on the server makes its report carry status 1.
        server.markPaid(no);
        checkOrder();
        assertEquals(no + ",wechat,1,今日头条_广点通", awaitReport(2));
        // Sleeps and idles give any extra report time to arrive before the count is checked.
        Thread.sleep(300);
        idle();
        Thread.sleep(300);
        assertEquals(2, server.reports().size());
    }

    @Test
    public void otherPayOptionIsRefused() throws Exception {
        page("doSdkPay", "{\"option\":\"PAY_OTHER\"}");
        JSONObject answer = awaitMessage("doSdkPay");
        assertEquals("0", answer.getString("isSuccess"));
        assertEquals("无此类型的充值。", answer.getString("msg"));
        // A refused option starts no activity.
        assertNull(started());
    }

    /** Not logged in, a visitor, no real name (in realName), under 8, 12 over 50 yuan, 17 over 100 yuan; back cancels. */
    @Test
    public void checksBeforeThePayScreen() throws Exception {
        // Before login, pay only shows a toast and opens nothing.
        pay(600);
        idle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        page("doSdkLogin", "{}");
        awaitDialog(R.id.login_visitor).findViewById(R.id.login_visitor).performClick();
        awaitMessage("doSdkLogin");
        pay(600);
        blocked("游客账号付费功能将受限");

        newUser("kid7", 7);
        // Age 7 is blocked even at 100, which is one yuan.
        pay(100);
        blocked("未满8岁的玩家不能进行游戏充值消费");

        newUser("kid12", 12);
        // Age 12: 5001 is just over 50 yuan and is blocked; 5000 is exactly 50 yuan and opens the
        // screen.
        pay(5001);
        blocked("8~16岁玩家单笔最多充值50元");
        pay(5000);
        PaySelectActivity screen = screen().get();
        // Back on the pay screen finishes it and logs a cancel.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(logged("SdkImpl", "支付取消"));

        newUser("kid17", 17);
        // Age 17: 10001 is just over 100 yuan and is blocked.
        pay(10001);
        blocked("16~18岁玩家单笔最多充值100元");
    }

    @Test
    public void destroyCancelsTheRunningOrderCheck() throws Exception {
        realName("quitter", 30);
        pay(600);
        choose(screen(), R.id.pay_alipay, "100");
        // The lock must be held from before the check starts until destroy, or the call could
        // finish with nothing left to cancel.
        synchronized (server) { // the server answers nothing while the test holds it
            checkOrder();
            await(() -> running("user_check_order") != null);
            Call check = running("user_check_order");
            controller.pause().stop().destroy();
            // Destroying the game activity cancels the in-flight check.
            assertTrue(check.isCanceled());
        }
    }

    @Test
    public void refusedOrderShowsServerMessageAndKeepsScreen() throws Exception {
        realName("leaver", 30);
        pay(600);
        PaySelectActivity screen = screen().get();
        page("doSdkLogout", "{}");
        awaitMessage("doSdkLogout");
        await(() -> UserCenter.getInstance().getToken(RuntimeEnvironment.getApplication()).isEmpty());
        // With the token gone, choosing a way gets the server's refusal as a toast, the screen
        // stays open and no bus event is posted.
        screen.findViewById(R.id.pay_wechat).performClick();
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());
    }

    private void pay(int price) {
        // All order fields are fixed except the price.
        page("doSdkPay", "{\"option\":\"PAY_INSDK\",\"orderId\":\"g1\",\"userId\":\"u1\",\"roleName\":\"r\",\"serverId\":\"1\","
                + "\"sdkId\":\"1\",\"goodsId\":\"gem60\",\"goodsPrice\":\"" + price + "\",\"roleLevel\":\"1\","
                + "\"roleVipLevel\":\"0\",\"goodsName\":\"钻石\",\"goodsDesc\":\"60钻石\",\"extbase64encode\":\"ZXh0\"}");
    }

    private void newUser(String account, int age) throws Exception {
        // A new game for each account, so no state from the previous user carries over.
        controller.pause().stop().destroy();
        newGame(true);
        realName(account, age);
    }

    /** Logs in; the first pay opens the forced real-name dialog, which takes an ID card of that age. */
    private void realName(String account, int age) throws Exception {
        login(account, "pw1");
        pay(100);
        Dialog card = awaitDialog(R.id.idcard_number);
        // The forced dialog can't be cancelled, and no pay screen starts until the card is
        // accepted.
        assertFalse(shadowOf(card).isCancelable());
        assertNull(started());
        // A birth date exactly age years before today in Asia/Shanghai, so the SDK reads that age
        // from the card number.
        String birth = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE);
        ((TextView) card.findViewById(R.id.idcard_name)).setText("张三");
        ((TextView) card.findViewById(R.id.idcard_number)).setText("110101" + birth + "1234");
        card.findViewById(R.id.idcard_submit).performClick();
        await(() -> !card.isShowing());
    }

    private ActivityController<PaySelectActivity> screen() {
        // Each call takes the next started intent, so screen must be called once per pay.
        Intent intent = started();
        assertEquals(PaySelectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaySelectActivity.class, intent).setup();
    }

    private Intent started() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses a pay button; returns the order number that event 6 carries. */
    private String choose(ActivityController<PaySelectActivity> screen, int button, String type) throws Exception {
        screen.get().findViewById(button).performClick();
        await(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        // The pay press posts event 6 last, with the pay type and order number in its extra.
        BusEvent event = events.get(events.size() - 1);
        assertEquals(6, event.getId());
        assertEquals(type, event.getExtra().getString("type"));
        return event.getExtra().getString("no");
    }

    private void checkOrder() {
        // Two seconds of looper time let the delayed order check fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String awaitReport(int count) throws Exception {
        await(() -> server.reports().size() == count);
        Map<String, String> r = server.reports().get(count - 1);
        // Joins the report fields in the order the assertions compare them.
        return r.get("order_no") + "," + r.get("pay_way") + "," + r.get("status") + "," + r.get("report_from");
    }

    private void blocked(String text) throws Exception {
        awaitRule(text);
        // A blocking dialog must leave no activity started.
        assertNull(started());
    }

    private static boolean logged(String tag, String msg) {
        // Matches whole log messages, not substrings.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static Call running(String tag) {
        // Null while no call with that tag is running, which lets await poll on it.
        return new OkHttpImpl().getClient().dispatcher().runningCalls().stream()
                .filter(c -> tag.equals(c.request().tag())).findFirst().orElse(null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
