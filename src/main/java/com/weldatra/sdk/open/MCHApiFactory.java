/*
 * A process-wide singleton facade that a game calls for login, logout, payment, token refresh,
 * device identifiers and ad-tracking events. It also acts as the view for five presenters, whose
 * results come back through the contract methods near the end. init must run first: it stores the
 * context, builds the HTTP client, the device UUID factory and the order, and subscribes to the
 * event bus. A fetched user profile flows from showUserInfo into the play-time and identity
 * checks, which pick a restriction dialog and may start a heartbeat whose ticks rerun a second set
 * of checks. pay stores the order and callback that showOrderResult later reads, after a bus event
 * triggers an order check.
 */
package com.weldatra.sdk.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.weldatra.sdk.bisbus.ILibBisBusContract;
import com.weldatra.sdk.bisbus.entity.BusEvent;
import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.net.OkHttpImpl;
import com.weldatra.sdk.nornet.NORBasicHttp;
import com.weldatra.sdk.oaid.ADLog;
import com.weldatra.sdk.oaid.OAIDManger;
import com.weldatra.sdk.oaid.OUtil;
import com.weldatra.sdk.open.bean.ChannelConfigs;
import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.open.bean.OrderInfo;
import com.weldatra.sdk.open.bean.SdkConfigs;
import com.weldatra.sdk.open.callback.ChangePlayerLevelCallback;
import com.weldatra.sdk.open.callback.ChangePlayerRoleNameCallback;
import com.weldatra.sdk.open.callback.ExitCallback;
import com.weldatra.sdk.open.callback.LoginVerifyCallback;
import com.weldatra.sdk.open.callback.LogoutCallback;
import com.weldatra.sdk.open.callback.PayCallback;
import com.weldatra.sdk.open.callback.UserInfoCallback;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.dialog.PlatformBindPhoneDialog;
import com.weldatra.sdk.sdk.dialog.PlatformCheckIdCardDialog;
import com.weldatra.sdk.sdk.dialog.PlatformLoginDialog;
import com.weldatra.sdk.sdk.login.CheckorderContract;
import com.weldatra.sdk.sdk.login.CheckorderPresenter;
import com.weldatra.sdk.sdk.login.GetActiveContract;
import com.weldatra.sdk.sdk.login.GetActivePresenter;
import com.weldatra.sdk.sdk.login.RefreshTokenContract;
import com.weldatra.sdk.sdk.login.RefreshTokenPresenter;
import com.weldatra.sdk.sdk.login.UserInfoContract;
import com.weldatra.sdk.sdk.login.UserInfoPresenter;
import com.weldatra.sdk.sdk.login.UserLogoutContract;
import com.weldatra.sdk.sdk.login.UserLogoutPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.sdk.view.PaySelectActivity;
import com.weldatra.sdk.sdk.view.PersonalInfoActivity;
import com.weldatra.sdk.sdk.webview.MCHWebView;
import com.weldatra.sdk.sdk.webview.MCPayWebView;
import com.weldatra.sdk.utils.AppManager;
import com.weldatra.sdk.utils.AppUtil;
import com.weldatra.sdk.utils.DeviceUuidFactory;
import com.weldatra.sdk.utils.DialogUtil;
import com.weldatra.sdk.utils.Environment;
import com.weldatra.sdk.utils.SharePrefsUtils;
import com.weldatra.sdk.utils.ToastUtil;
import com.weldatra.sdk.utils.Toasts;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Most entry points assume init has run with an Activity as the context. The dialog helpers cast
 * mContext to Activity, and getDeviceNo dereferences factory without a null check. Login state,
 * play time, age and binding flags are read from UserCenter on every call and are never cached
 * here.
 */
public class MCHApiFactory implements RefreshTokenContract.View, UserLogoutContract.View,
        UserInfoContract.View, GetActiveContract.View, CheckorderContract.View {

    private static final String TAG = "MCHApiFactory ";

    /**
     * Read once when the class loads, which happens before init calls Environment.init. Whatever
     * isStg returns at that moment sets debug output for Lg, ADLog, both HTTP layers and Tracking.
     */
    private static final boolean TYPE_DEBUG = Environment.isStg();

    /**
     * Wall-clock milliseconds of the last successful refresh, or of init. onResume compares it
     * against TOKEN_REFRESH, which works out to 3 * 60 * 60 * 1000 = 10,800,000 ms.
     */
    private long updateTokenTime;
    private static final long TOKEN_REFRESH = 3 * 60 * 60 * 1000; //interval after which the token is refreshed
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * volatile so that a thread taking the unsynchronized fast path in getMCApi sees a fully
     * constructed object.
     */
    private static volatile MCHApiFactory instance;

    private static final Object lock = new Object();

    private UserLogoutPresenter userLogoutPresenter;

    private LogoutCallback logoutCallback;

    private UserInfoPresenter userInfoPresenter; //用户信息

    private UserInfoCallback userInfoCallback; //用户登录回调

    private ExitCallback exitCallback;

    private PlatformBindPhoneDialog bindPhoneDialog;

    private Dialog exitGameDialog;

    private PlatformCheckIdCardDialog checkIdCardDialog;

    private RefreshTokenPresenter refreshTokenPresenter;//刷新

    /**
     * Timestamp of the last ACTION_DOWN on the floating view, compared on ACTION_UP to detect a
     * press held longer than 2000 ms.
     */
    private long touchDownTime = 0;

    private FloatingView floatingView;

    /**
     * Created by initOrder and replaced by pay. showOrderResult reads the product name,
     * description and amount from it when reporting a purchase.
     */
    private OrderInfo order; //订单信息

    private PayCallback payCallback; //支付回调

    private CheckorderPresenter checkorderPresenter; //验证订单

    private GetActivePresenter getActivePresenter;

    private DeviceUuidFactory factory;

    /**
     * The first OAID-derived UUID, kept for the life of the process, so later OAID values do not
     * change what getUUID returns.
     */
    private UUID mUuid;

    private String mDeviceNo; //设备号

    private String mOaid;

    private OkHttpImpl okHttp; //OkHttp管理对象

    private Dialog exitOrCheckIdDialog;

    private Dialog childMustExitGameDialog;

    private Dialog visitorTimeEndDialog;

    private Dialog phoneTipDialog;

    /**
     * Holds the bus and heartbeat subscriptions so that unsubscribeAll ends both at once.
     * unsubscribeAll sets it to null, and registerBus creates a new one if needed.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * startLiveBeatInterval always stops the previous heartbeat before storing a new one here.
     */
    private Subscription subscriptionLiveBeat; //heart beating

    /**
     * The bus listener. registerBus replaces it, so a second init leaves only one.
     */
    private Subscription subscriptionBus;

    /**
     * Limits the welcome toast in startAppAndCheckLogin to the first already-logged-in start in
     * this process.
     */
    private boolean isFirstToast = false;

    /**
     * Double-checked locking: the outer test avoids the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing one. The constructor sets up
     * nothing, so all state waits for init.
     */
    public static MCHApiFactory getMCApi() {
        // DCL
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MCHApiFactory();
                }
            }
        }
        return instance;
    }

    //获取上下文
    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化
     */
    public void init(final Context con, String gameName, String gameId, String sdkAddress) {
        // A null context leaves every field untouched, so later calls behave as if init never ran.
        if(con == null){
            Log.e("lm_", "MCHApiFactory 初始化上下文为空");
            return;
        }

        this.mContext = con;

        // Logging and Environment are set up first because the Lg.d call below and the HTTP layers
        // depend on them.
        Lg.init(mContext,"",TYPE_DEBUG);
        Environment.init(mContext);
        ADLog.setADLogDebug(TYPE_DEBUG, TAG);
        Lg.d("MCHApiFactory init is activity: "+ (mContext instanceof Activity));

        // The OkHttpImpl survives repeated init calls. getClient's return value is discarded here,
        // so the call matters only for whatever setup getClient performs. testLoginVerify later
        // uses the same client.
        if (okHttp == null) {
            okHttp = new OkHttpImpl();
        }
        okHttp.getClient();

        BasicHttp.setDebug(TYPE_DEBUG);
        NORBasicHttp.setDebug(TYPE_DEBUG);
        // isTrackingOpen is read before initOrder updates SdkConfigs, so it reflects whatever
        // configuration was already in place.
        if(SdkConfigs.isTrackingOpen()) {
            Tracking.setDebugMode(TYPE_DEBUG);
        }

        // initOrder must run before the factory and bus steps only in the sense that it records
        // the game name, id and address used by later network calls through SdkConfigs.
        initOrder(gameName, gameId, sdkAddress);

        // The id getters below check this field for null and return "unknown" until it is set,
        // except getDeviceNo and getUUID, which dereference it directly.
        factory = new DeviceUuidFactory(mContext);

        // Starting the clock at init means the first onResume-driven refresh waits a full interval
        // rather than firing immediately.
        updateTokenTime = System.currentTimeMillis();
        registerBus();
    }

    public void sendReportTranslateApi() {

    }

    /**
     * Needs the Application rather than an Activity. The key and channel come from SdkConfigs, so
     * setSdkConfigs must already hold them.
     */
    public void initTracking(Application appContext) {
        if(SdkConfigs.isTrackingOpen()) {
            Tracking.initWithKeyAndChannelId(appContext, SdkConfigs.getTrackingAppKey(), SdkConfigs.getTrackingChannel());
        }
    }

    public void exitTrackingSdk() {
        if(SdkConfigs.isTrackingOpen()) {
            Tracking.exitSdk();
        }
    }

    public void startTouTiaoAppLog(Context appContext, String appId, String channelName) {
    }

    /**
     * The log line calls getDeviceNo, which needs factory, so this must run after init. The
     * activation check then sends a request only while the stored activation flag is not "1".
     */
    public void maskAppStartUpLog() {
        Log.d("lm_", "MCHApiFactory AppStart [Oaid isSupport:"+ OAIDManger.getInstance().getSupport() +
                ", Oaid:"+ getOaid() +
                ", Imei:"+ getImei() +
                ", AndroidId:"+ getAndroidId() +
                ", uuid:"+ getDeviceNo() +
                ", DeviceId:"+ getDeviceId() +"]");
        // The key is "Game_" + packageId + "_0". offerActiveInfo writes the server result under
        // the same key, so a stored "1" stops all further activation requests; any other stored
        // value lets the next call request again.
        if (!"1".equals(UserCenter.getInstance().isGameActive(mContext, "Game_"+ getPackageId() +"_" + 0))) {
            Lg.d("MCHApiFactory 设备激活getActiveInfo...");
            // The presenter is created lazily and reused; its success comes back through
            // offerActiveInfo.
            if (getActivePresenter == null) getActivePresenter = new GetActivePresenter(this);
            getActivePresenter.getActiveInfo();
        }
    }

    public void logAction(String actionStr) {
        GDTAction.logAction(actionStr);
    }

    /**
     * onResume calls this, so START_APP is logged on every resume while GDT is enabled, not only
     * at process start.
     */
    public void logActionAppStart() {
        if (SdkConfigs.isGdtOpen()) {
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * This and the order, purchase and unique-id helpers forward straight to the GDT libraries
     * without checking SdkConfigs, unlike logActionAppStart.
     */
    public void logActionRegister(String description) {
        ActionUtils.onRegister(description, true);
    }

    public void logActionLogin(String description) {
        ActionUtils.onLogin(description, true);
    }

    public void logActionOrder(String paymentType, String description, String currencyType, int totalPrice, boolean success, String id, String contents, boolean num) {
        ActionUtils.onCheckout(paymentType, description, currencyType, totalPrice, success, id, contents, num);
    }

    public void logActionPurchase(String type, String name, String id, int number, String channel, String currency, int value, boolean success) {
        ActionUtils.onPurchase(type, name, id, number, channel, currency, value, success);
    }

    public void setUserUniqueId(String userUniqueId) {
        GDTAction.setUserUniqueId(userUniqueId);
    }

    /**
     * 初始化订单
     */
    private void initOrder(String gameName, String gameId, String sdkAddress) {

        // A second init keeps the existing OrderInfo, including any fields set by setOrder or
        // replaced by pay.
        if (order == null) {
            order = new OrderInfo();
        }

        SdkConfigs.setSdkConfigs(gameName, gameId, sdkAddress);
    }

    /**
     * 设置订单
     */
    public void setOrder(String product_name, String product_desc, String game_id, String custom, String sdk_address, int amount) {
        // Does nothing before init, because only initOrder or pay creates the order.
        if (order != null) {
            order.setProductName(product_name);
            order.setProductDesc(product_desc);
            // Passes product_name where initOrder passes gameName, replacing the stored SDK
            // configs along with game_id and sdk_address.
            SdkConfigs.setSdkConfigs(product_name, game_id,sdk_address);
            // The custom argument is stored as the product id.
            order.setProductId(custom);
            order.setAmount(amount);
        }
    }

    /**
     * 获取订单
     */
    public OrderInfo getOrder() {
        return order;
    }

    /**
     * 获取游戏id
     */
    public String getGameId() {
        // Game, channel and package values come from ChannelConfigs, not from the gameName and
        // gameId passed to init, which go to SdkConfigs.
        return ChannelConfigs.getInstance().getGameId();
    }

    /**
     * 获取游戏名称
     */
    public String getGame() {
        return ChannelConfigs.getInstance().getGameName();
    }

    /**
     * 获取渠道id
     */
    public String getChannelId() {
        return ChannelConfigs.getInstance().getChannelId();
    }

    /**
     * 获取渠道名称
     */
    public String getChannelName() {
        return ChannelConfigs.getInstance().getChannelName();
    }

    /**
     * 获取渠道包id
     */
    public String getPackageId() {
        return ChannelConfigs.getInstance().getPackageId();
    }

    /**
     * 获取服务器域名地址
     */
    public String getSdkDomainAddress() {
        // An empty configured address falls back to the default URL from UrlMgr, so callers always
        // get a non-empty base unless UrlMgr returns one.
        String sdk_Address = SdkConfigs.getSdkAddress();
        if (TextUtils.isEmpty(sdk_Address)) {
            sdk_Address = UrlMgr.getSdkDomainAddressUrl();
        }
        return sdk_Address;
    }

    /**
     * Prefers the OAID currently held by OAIDManger and falls back to the string saved under
     * "meryOaid". Either source may be empty, which the callers handle.
     */
    private String getLiveOrSavedOaid() {
        String insOaid = OAIDManger.getInstance().getOaId();
        String oaid;
        if (TextUtils.isEmpty(insOaid)) {
            oaid = OUtil.getSavedString(mContext, "meryOaid");
        } else {
            oaid = insOaid;
        }
        return oaid;
    }

    /**
     * 获取Oaid
     */
    public String getOaid() {
        // Recomputed on every call, and never empty: a missing OAID becomes the sentinel
        // "unknown", which getDeviceNo and getCachedDeviceId test for.
        this.mOaid = getLiveOrSavedOaid();
        if (TextUtils.isEmpty(mOaid)) {
            this.mOaid = "unknown";
        }
        return this.mOaid;
    }

    /**
     * 获取标识码
     */
    public String getDeviceNo() {
        // An OAID of "unknown" or one starting with eight zeros uses the factory's stored device
        // UUID. Any other OAID is turned into a UUID by getUUID. For example, an OAID beginning
        // "00000000-" takes the first branch.
        String oaid = getOaid();
        if (TextUtils.isEmpty(oaid) || oaid.equalsIgnoreCase("unknown") || oaid.startsWith("00000000")) {  // don not have oaid
            mDeviceNo = factory.getDeviceUuid().toString();
        } else {  // use oaid
            // Because getUUID caches its first result, a different OAID later in the process still
            // yields the first UUID.
            mDeviceNo = getUUID(oaid).toString();
        }
        return mDeviceNo;
    }

    /**
     * 以OAID为名称的UUID
     */
    public UUID getUUID(String oaid) {
        // The oaid argument is used only on the first call; later calls return mUuid unchanged.
        if (mUuid == null) {
            mUuid = factory.getUUID(oaid);
        }
        return mUuid;
    }

    /**
     * 获取国际移动设备身份码
     */
    public String getImei() {
        // Falls back to the Android ID when the factory yields no IMEI or "unknown", and to
        // "unknown" when both are empty. Before init it returns "unknown" without touching the
        // factory.
        String imei = "unknown";
        if (mContext != null && factory != null) {
            imei = factory.getPhoneIMEI(mContext);
            if (TextUtils.isEmpty(imei) || imei.equalsIgnoreCase("unknown")) {
                imei = factory.getAndroidId(mContext);
            }
            imei = TextUtils.isEmpty(imei) ? "unknown" : imei;
        }
        return imei;
    }

    /**
     * With Tracking enabled, the Tracking device id is used unless it is blank, "unknown", starts
     * with eight zeros or equals the listed fixed value, in which case the Android ID replaces it.
     * Without Tracking, the preference-cached chain in getCachedDeviceId decides.
     */
    public String getDeviceId() {
        String did = "unknown";
        if (mContext != null && factory != null) {
            if (SdkConfigs.isTrackingOpen()) {
                did = Tracking.getDeviceId();
                // isNullOrEmpty trims first, so a whitespace-only id also triggers the fallback.
                if (isNullOrEmpty(did)
                        || did.equalsIgnoreCase("unknown")
                        || did.startsWith("00000000")
                        || did.equalsIgnoreCase("9774d56d682e549c")) {
                    did = getAndroidId();
                }
            } else {
                did = getCachedDeviceId(mContext);
            }
            did = TextUtils.isEmpty(did) ? "unknown" : did;
        }
        return did;
    }

    /**
     * 获取设备安卓id
     */
    public String getAndroidId() {
        return getAndroidId(mContext);
    }

    /**
     * Takes an explicit context so getCachedDeviceId can pass its own; returns "unknown" if the
     * context or factory is missing or the factory gives an empty value.
     */
    public String getAndroidId(Context context) {
        String and_id = "unknown";
        if (context != null && factory != null) {
            and_id = factory.getAndroidId(context);
            and_id = TextUtils.isEmpty(and_id) ? "unknown" : and_id;
        }
        return and_id;
    }

    /**
     * Resolves an id once and persists it under key "device_id" in the "tk_device_id_cache_lv2"
     * preferences. Every later call returns that stored value, even if the IMEI, OAID or Android
     * ID changes.
     */
    @SuppressLint("MissingPermission")
    private String getCachedDeviceId(Context context) {
        // "_default_" is the cache-miss sentinel: it is both the initial value and the default
        // passed to getString.
        String did = "_default_";

        if (context == null) {
            did = "_default_";
        } else {
            // get cache lv2
            did = SharePrefsUtils.get(context, "tk_device_id_cache_lv2").getString("device_id", "_default_");
            // Only a cache miss reaches the telephony calls. Both the normal path and the
            // exception path write their result back.
            if ("_default_".equals(did)) {
                try {
                    TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                    // On API 26 and above, slot 0 is tried first, then the default getImei, then
                    // slot 1. API 23 to 25 use getDeviceId(0), and older versions use
                    // getDeviceId(). A null TelephonyManager throws here and lands in the catch
                    // block.
                    if (Build.VERSION.SDK_INT >= 26) {
                        did = telephonyManager.getImei(0);  // 优先取卡一 maybe null
                        if (isNullOrEmpty(did) || did.equalsIgnoreCase("unknown")) {
                            did = telephonyManager.getImei();
                        }
                        if (isNullOrEmpty(did) || did.equalsIgnoreCase("unknown")) {
                            did = telephonyManager.getImei(1); // 再取卡二 maybe null
                        }
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        did = telephonyManager.getDeviceId(0);
                    } else {
                        did = telephonyManager.getDeviceId();
                    }
                    // Without an IMEI, the chain moves on. The OAID is used unless it is "unknown"
                    // or starts with eight zeros. If it is, the Android ID is used unless it is
                    // blank, "unknown" or the listed fixed value. Failing both, the factory UUID
                    // is used. For example, no IMEI plus an all-zero OAID plus a normal Android ID
                    // stores the Android ID.
                    if (isNullOrEmpty(did) || did.equalsIgnoreCase("unknown")) {
                        // not get the imei
                        did = getOaid();
                        if (TextUtils.isEmpty(did) ||
                                did.equalsIgnoreCase("unknown") ||
                                did.startsWith("00000000") || did.length() <= 0) {
                            String ai = getAndroidId(context);
                            if (isNullOrEmpty(ai) || ai.equalsIgnoreCase("unknown") ||
                                    ai.equalsIgnoreCase("9774d56d682e549c")) {
                                did = factory.getDeviceUuid().toString();
                            } else {  // use Android_Id
                                did = ai;
                            }
                        }
                    }

                    // put the device id to cache lv2
                    SharePrefsUtils.get(context, "tk_device_id_cache_lv2").putString("device_id", did);
                } catch (Exception e) {
                    // Any exception from the telephony calls, including a denied permission, skips
                    // the IMEI step and runs the same OAID, Android ID and UUID chain. It then
                    // caches that result, so the telephony calls are not retried later.
                    did = getOaid();
                    if (TextUtils.isEmpty(did) ||
                            did.equalsIgnoreCase("unknown") ||
                            did.startsWith("00000000") || did.length() <= 0) {
                        String ai = getAndroidId(context);
                        if (isNullOrEmpty(ai) || ai.equalsIgnoreCase("unknown") ||
                                ai.equalsIgnoreCase("9774d56d682e549c")) {
                            did = factory.getDeviceUuid().toString();
                        } else {  // use Android_Id
                            did = ai;
                        }
                    }
                    // put the device id to cache lv2
                    SharePrefsUtils.get(context, "tk_device_id_cache_lv2").putString("device_id", did);
                }
            }
        }
        return did;
    }

    /**
     * Unlike TextUtils.isEmpty, this trims, so " " counts as empty; null is also empty.
     */
    public boolean isNullOrEmpty(String param) {
        if (param == null || param.trim().length() == 0) {
                return true;
        }
        return false;
    }

    /**
     * Matches five hyphen-separated groups made only of zeros, of any length. For example,
     * "0000-00-0-0-000" matches and "0000-00-0-0-001" does not. Empty or null input returns false
     * before the regex runs.
     */
    public boolean isOaidAllZero(String oaid) {
        if(TextUtils.isEmpty(oaid)) return false;
        return Pattern.matches("^[0]+-[0]+-[0]+-[0]+-[0]+$", oaid);
    }
    /**
     * 获取设备MAC地址
     */
    public String getAdresseMAC() {
        // Returns the fixed placeholder before init; after init, whatever the factory reports.
        String adresseMAC = "02:00:00:00:00:00";
        if (mContext != null && factory != null) {
            adresseMAC = factory.getAdresseMAC(mContext);
        }
        return adresseMAC;
    }

    /**
     * A constant "+8", independent of the device's time-zone setting.
     */
    public String getTimeZone() {
        return "+8";
    }

    /**
     * 获取string.xml文件里的string
     *
     * @param uiId 字符串资源id
     */
    public String getStringFromXml(int uiId) {
        // "Unknown" before init; otherwise a missing resource id throws from Context.getString.
        return mContext == null ? "Unknown" : mContext.getString(uiId);
    }

    /**
     * 获取系统信息
     */
    public String getOsInfo() {
        // "unknown_" before init, with a trailing underscore unlike the other id getters.
        return factory == null ? "unknown_" : factory.getOsInfo();
    }

    /**
     * GDT's START_APP is logged first, then AppLog's resume. When AppLog is enabled and mContext
     * is null, the method returns there and the token check below is skipped.
     */
    public void onResume() {
        logActionAppStart();
        if(SdkConfigs.isTouTiaoOpen()) {
            if (mContext == null) return;
            AppLog.onResume(mContext);
        }
        // Refreshes at most once per interval. refreshSuccess resets updateTokenTime, so a failed
        // refresh is tried again on the next resume; when logged out, the interval starts again.
        if (System.currentTimeMillis() - updateTokenTime >= TOKEN_REFRESH) {
            if (!isLogin()) updateTokenTime = System.currentTimeMillis();
            refreshToken(false);// 刷新获取新的token
        }
    }

    /**
     * Mirrors onResume for AppLog only; nothing else is paused.
     */
    public void onPause() {
        if(SdkConfigs.isTouTiaoOpen()) {
            if (mContext == null) return;
            AppLog.onPause(mContext);
        }
    }

    public void onStop() {

    }

    /**
     * Tracking is shut down first. Then the pending order check and order report requests are
     * cancelled by the tags that onRxBus and showOrderResult use. Then the bus and heartbeat
     * subscriptions end, the floating view is removed, and AppManager's activities are exited.
     */
    public void onDestroy() {
        if(SdkConfigs.isTrackingOpen()) {
            exitTrackingSdk();
        }
        if (okHttp != null) okHttp.cancel("user_check_order");
        if (okHttp != null) okHttp.cancel("user_report_order");

        // After this compositeSubscription is null; a later init recreates it in registerBus.
        unsubscribeAll();
        exitFloatingView();
        exitApp();
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // AppManager's stack is what finishTopSdkActivity inspects through currentActivity, so SDK
        // screens must be added here to be closed by it.
        AppManager.getInstance().addActivity(activity);
    }
    /**
     * 移除Activity从堆栈
     */
    public void finishActivity(Activity activity) {
        AppManager.getInstance().finishActivity(activity);
    }
    /**
     * 退出应用程序
     */
    public void exitApp() {
        AppManager.getInstance().exitApp();
    }

    /**
     * 修改玩家等级
     */
    public void changePlayerLevel(String role_level, String server_id, String server_name, ChangePlayerLevelCallback levelCallback) {
        if (role_level == null) {
            Lg.d("MCHApiFactory fun#changePlayerLevel role_level is null");
            return;
        }
    }
    /**
     * 修改玩家角色名称
     */
    public void changeRoleName(String role_name, String server_id, String server_name, ChangePlayerRoleNameCallback roleNamecallback) {
        if (role_name == null) {
            Lg.d("MCHApiFactory fun#changeRoleName role_name is null");
            return;
        }
    }

    /**
     * Both the in-memory login account and the persisted account, token and positive expiry must
     * be present. A stored token alone does not count as logged in.
     */
    public boolean isLogin() {
        if (TextUtils.isEmpty(UserCenter.getInstance().getLoginAccount())) {
            return false;
        }
        return isLogined();
    }

    /**
     * 是否已经登录
     *
     * @return true表示登录，false表示未登录
     */
    private boolean isLogined() {
        // expires <= 0 counts as logged out; clearUserInfo writes "0", which this then reads as
        // expired.
        String account = UserCenter.getInstance().getAccount(mContext);
        String token = UserCenter.getInstance().getToken(mContext);
        int expires = UserCenter.getInstance().getExpires(mContext);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || expires <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the callback overload, this variant does not stop the heartbeat. Its outcome is
     * reported only through a toast.
     */
    public void logout() {
        // The login is read before local state is cleared.
        boolean logined = isLogin();
        UserCenter.getInstance().clear(); //clear data
        if (logined) {

            // The presenter is created lazily and reused across logouts.
            if (userLogoutPresenter == null)
                userLogoutPresenter = new UserLogoutPresenter(this);
            // getToken is read after UserCenter.clear(), so the server logout and the tracker
            // resets run only if a token is still readable at this point.
            if (!TextUtils.isEmpty(getToken())) {
                userLogoutPresenter.logoutInfo();
                if(SdkConfigs.isTouTiaoOpen()) {
                    AppLog.setUserUniqueID(null);
                }
                if(SdkConfigs.isGdtOpen()) {
                    logAction("event_exit");
                }
            }
            ToastUtil.show(mContext, "已注销");
        } else {
            Lg.d("MCHApiFactory 用户已经注销...");
            ToastUtil.show(mContext, "用户未登录");
        }
    }

    /**
     * Stores the callback, clears local state and stops the heartbeat before any network call. The
     * callback therefore fires immediately with the local result, not after the server responds.
     */
    public void logout(LogoutCallback logout_Callback) {
        setLogoutCallback(logout_Callback);
        boolean logined = isLogin();
        UserCenter.getInstance().clear(); //clear data
        stopLiveBeatInterval();
        if (logined) {
            if (userLogoutPresenter == null)
                userLogoutPresenter = new UserLogoutPresenter(this);
            if (!TextUtils.isEmpty(getToken())) {
                userLogoutPresenter.logoutInfo();
                if(SdkConfigs.isTouTiaoOpen()) {
                    AppLog.setUserUniqueID(null);
                }
                if(SdkConfigs.isGdtOpen()) {
                    logAction("event_exit");
                }
            }

            // "1" is reported when a user was logged in; FAIL otherwise.
            onLogoutCallback("1");
        } else {
            Lg.d("MCHApiFactory 用户已经注销...");
            onLogoutCallback(LogoutCallback.Result.FAIL);
        }
    }

    /**
     * Silently does nothing when no callback was ever stored.
     */
    private void onLogoutCallback(String result) {
        if (getLogoutCallback() != null) {
            getLogoutCallback().onFinish(result);
        }
    }

    public void setLogoutCallback(LogoutCallback logout_Callback) {
        logoutCallback = logout_Callback;
    }

    public LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void signOut() {
        Lg.d("MCHApiFactory facebook解绑-->准备正式解绑本地的facebook登录信息");
    }

    public void signOutGp() {
    }

    /**
     * 获取token
     */
    public String getToken() {
        // Returns an empty string before init instead of reaching UserCenter with a null context.
        if (mContext == null) {
            return "";
        }else {
            return UserCenter.getInstance().getToken(mContext);
        }
    }

    /**
     * 刷新token,延长登录时间
     */
    public void refreshToken(boolean isFirstStart) {
        // The presenter is created even when logged out. The request runs only while isLogin
        // holds, and success comes back through refreshSuccess.
        if (refreshTokenPresenter == null)
            refreshTokenPresenter = new RefreshTokenPresenter(this);
        if(isLogin()) {
            refreshTokenPresenter.getRefreshToken();
        } else {
            // isFirstStart suppresses the not-logged-in toast. onResume passes false, so a resume
            // after the interval with no login shows it.
            if(!isFirstStart) ToastUtil.show(mContext, "用户未登录");
        }
    }
    /**
     * 用户登录
     */
    public void userLogin(UserInfoCallback callback) {
        // userLogin and toUserLogin behave the same: store the callback that
        // setLoginResultCallBack later fires, then show the login dialog. Nothing happens before
        // init.
        Lg.d("MCHApiFactory userLogin...");
        if(mContext == null) return;
        userInfoCallback = callback;
        showLoginDialog();
    }
    /**
     * 进入登录界面
     */
    public void toUserLogin(UserInfoCallback callback) {
        Lg.d("MCHApiFactory toUserLogin...");
        if(mContext == null) return;
        userInfoCallback = callback;
        showLoginDialog();
    }
    /**
     * 检查是否已经登录
     */
    public void startAppAndCheckLogin(UserInfoCallback callback) {
        // When already logged in, the stored callback receives the saved login without a network
        // call, and the play-time and identity checks in afterLoginSuccCheckField are not run on
        // this path.
        Lg.d("MCHApiFactory startAppAndCheckLogin...");
        if(mContext == null) return;
        userInfoCallback = callback;
        if (!isLogin()) {
            showLoginDialog();
        } else {
             if (!isFirstToast) {
                 isFirstToast = true;
                Toasts.getInstance(mContext).show("欢迎 "+  UserCenter.getInstance().getAccount(mContext)+" 回来", 5000);
            }
            showFloatingView();
            setLoginResultCallBack();
        }
    }
    /**
     * 设置回传到登录结果
     */
    private void setLoginResultCallBack() {
        // Nothing is reported before init or when no callback has been stored by one of the login
        // entry points.
        if(mContext == null) return;
        if(userInfoCallback == null) return;
        // Fills the LoginResult object held by UserCenter in place, with code "200" and the
        // persisted user id, account, token and expiry, then passes that same object to the game.
        LoginResult loginResult = UserCenter.getInstance().getLoginResult();
        loginResult.setCode("200");
        loginResult.setUserid(UserCenter.getInstance().getUserId(mContext));
        loginResult.setAccount(UserCenter.getInstance().getAccount(mContext));
        loginResult.setToken(UserCenter.getInstance().getToken(mContext));
        loginResult.setExpires(UserCenter.getInstance().getExpiresString(mContext));
        userInfoCallback.onFinish(loginResult);
    }

    public UserInfoCallback getUserInfoCallback(){
        return userInfoCallback;
    }

    /**
     * Forwards to the callback stored by setExitCallback, if any.
     */
    private void onExitCallback(String result){
        if(exitCallback!=null){
            exitCallback.callback(result);
        }
    }

    public void setExitCallback(ExitCallback exit_Callback){
        exitCallback=exit_Callback;
    }

    public ExitCallback getExitCallback(){
        return exitCallback;
    }

    /**
     * The cast requires mContext to be an Activity. While that Activity is finishing, the dialog
     * is neither dismissed nor released, so the reference stays set.
     */
    public void dismissBindPhoneDialog(){
        if (bindPhoneDialog != null) {
            if(mContext == null) return;
            if(!((Activity)mContext).isFinishing()){
                bindPhoneDialog.dismissAllowingStateLoss();
                bindPhoneDialog=null;
            }
        }
    }

    /**
     * Lets the bind-phone dialog register itself so dismissBindPhoneDialog and the restriction
     * dialogs can close it before opening another.
     */
    public void setPlatformBindPhoneDialog(PlatformBindPhoneDialog bindPhone_Dialog){
        bindPhoneDialog=bindPhone_Dialog;
    }

    /**
     * Same rules as dismissBindPhoneDialog, applied to the ID-card dialog.
     */
    public void dismissCheckIdCardDialog(){
        if (checkIdCardDialog != null) {
            if(mContext == null) return;
            if(!((Activity)mContext).isFinishing()){
                checkIdCardDialog.dismissAllowingStateLoss();
                checkIdCardDialog=null;
            }
        }
    }

    public void setCheckIdCardDialog(PlatformCheckIdCardDialog checkIdCard_Dialog){
        checkIdCardDialog = checkIdCard_Dialog;
    }

    /**
     * 退出游戏
     *
     * @param cancelable  是否支持点击取消
     * @param exitCallback
     */
    public void exitDialog(boolean cancelable, final ExitCallback exitCallback){
        // Forwards mContext, which the three-argument overload ignores anyway.
        exitDialog(mContext, cancelable, exitCallback);
    }

    /**
     * The context argument is ignored; mContext is used throughout. cancelable true means the
     * dialog can be dismissed. The restriction dialogs below take the reverse flag, blocking.
     */
    public void exitDialog(Context context, boolean cancelable, final ExitCallback exitCallback){
        if (mContext == null) {
            Lg.d("MCHApiFactory fun#exitDialog context is null");
            return;
        }
        // Storing the callback here lets the restriction dialogs reuse it through getExitCallback
        // when their blocking buttons open this dialog.
        setExitCallback(exitCallback);
        // Only later calls take this branch: they reuse the dialog and rebind both buttons so the
        // new callback is the one invoked. OK reports "1" and cancel reports CANCEL, each after
        // dismissing.
        if (exitGameDialog != null) {
            TextView ok = exitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGameDialog.dismiss();
                    if(exitCallback != null) exitCallback.callback("1");
                }
            });

            exitGameDialog.setCanceledOnTouchOutside(cancelable);

            // Returning true consumes every key, including back, so a non-cancelable exit dialog
            // can only be closed by its buttons.
            exitGameDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    //cancelable是true的时候，dismiss，否则一直显示弹框
                    return !cancelable;
                }
            });

            TextView cancel = exitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGameDialog.dismiss();
                    if(exitCallback != null) exitCallback.callback(ExitCallback.Result.CANCEL);

                }
            });

            exitGameDialog.show();

        } else {
            // The first call builds and shows the dialog through DialogUtil, which receives the
            // callback directly.
            exitGameDialog = DialogUtil.showCustomMessage(mContext, cancelable, DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                    DialogUtil.getString(mContext, "mch_main_exit_user_submit_tips"),
                    DialogUtil.getString(mContext, "mch_main_register_user_confirm_tips"),
                    DialogUtil.getString(mContext, "mch_main_cancel_user_submit_tips"),
                    exitCallback, "sdk_dialog_mch_alert_exit_main_light");
        }

    }

    /**
     * Defaults to a cancelable dialog.
     */
    public void exitDialog(final ExitCallback exitCallback){
        exitDialog(mContext, exitCallback);
    }

    public void exitDialog(Context context, final ExitCallback exitCallback){
        exitDialog(context, true, exitCallback);
    }

    /**
     * Prefills the saved account, plus the saved password only when the auto-save flag is "1". The
     * Activity cast means this fails if init was given a non-Activity context.
     */
    private void showLoginDialog() {

        final String account = UserCenter.getInstance().getAccount(mContext);
        String userPwd = "";
        if (UserCenter.getInstance().isAutoSavePwd(mContext).equalsIgnoreCase("1")) {
            userPwd = UserCenter.getInstance().getUserPwd(mContext);
        }
        new PlatformLoginDialog.Builder()
                .setAccount(account)
                .setPassword(userPwd)
                .show(((Activity) mContext).getFragmentManager());
        thirdLoginType();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showFloatingView() {

        // Created only once; a second call while the view exists does nothing, so listeners are
        // never stacked.
        if (floatingView == null) {
            if(mContext == null) return;
            floatingView = new FloatingView(mContext);
            floatingView.showFloat();

            floatingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A long press removes the view. For example, a down at t and an up at t+2500
                    // ms exceeds 2000 ms: the view is dismissed and the event consumed, so no
                    // click follows. An up at t+1500 ms returns false and the click handler runs.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        touchDownTime = System.currentTimeMillis();//长按事件监听
                    }else if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - touchDownTime > 2000) {
                        exitFloatingView();
                        return true;
                    }
                    return false;
                }
            });

            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Logged-out users get a toast only. Otherwise whether the personal-info
                    // screen opens depends on the account type, identity check, play time and
                    // phone binding below.
                    if (!isLogin()) {
                        ToastUtil.show(mContext, "用户未登录");
                        return;
                    }

                    // User type "1" is treated as a visitor account throughout this class. An
                    // unverified visitor opens the screen only at 60 minutes or less of play; a
                    // verified visitor needs a bound phone.
                    if (UserCenter.getInstance().getUserType().equals("1")) {

                        if (!UserCenter.getInstance().isCheckIdCard()) {
                            if (UserCenter.getInstance().getPlayTime() <= 60) {
                                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                //do nothing
                            }
                        } else if (TextUtils.isEmpty(UserCenter.getInstance().getBindPhone()) || "0".equals(UserCenter.getInstance().getBindPhone())) {
                            // do nothing
                        } else {
                            Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                            mContext.startActivity(intent);
                        }

                    } else {

                        // Non-visitor accounts open the screen only once the identity check has
                        // passed.
                        if (UserCenter.getInstance().isCheckIdCard()) {
                            //已经实名认证
                            Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            //未实名
                            // do nothing
                        }
                    }
                }
            });
        }
    }

    /**
     * Nulling the field lets showFloatingView create a fresh view on the next login.
     */
    private void exitFloatingView(){
        if(floatingView!=null){
            floatingView.dismissFloatView();
            floatingView=null;
        }
    }

    private void thirdLoginType() {
    }

    public void pay(OrderInfo orderInfo, PayCallback callback){
        pay(mContext, orderInfo, callback);
    }

    /**
     * The context argument is not used; mContext is. Checks run in a fixed order: init, then
     * login, then account type, then identity check, then age limits. Only an order that passes
     * all of them is stored and opened in PaySelectActivity.
     */
    public void pay(Context context, OrderInfo orderInfo, PayCallback callback){
        if (mContext == null) {
            Lg.d("MCHApiFactory fun#pay context is null");
            return;
        }
        //先判断是否登录
        if (!isLogin()) {
            ToastUtil.show(mContext, "用户未登录");
            return;
        }
        Lg.d("MCHApiFactory pay...");
        // Visitor accounts are always refused with a non-blocking prompt that offers the
        // bind-phone upgrade.
        if (UserCenter.getInstance().getUserType().equals("1")) {
            showVisitorTimeEndDialog(false,  "根据国家相关规定，游客账号付费功能将受限，如需付费请前往绑定手机升级成为正式账号。", "前往升级", "取消充值");

        } else {
            // Unverified regular accounts get a force-closed ID-card dialog, replacing any open
            // ID-card or bind-phone dialog; the order is not stored.
            if (!UserCenter.getInstance().isCheckIdCard()) {
                dismissCheckIdCardDialog();
                dismissBindPhoneDialog();
                checkIdCardDialog = new PlatformCheckIdCardDialog.Builder()
                        .setAccount("")
                        .setPassword("")
                        .setForceClosed(true)
                        .show(((Activity) mContext).getFragmentManager());
            } else {

                // Ages from 0 to 17 are limited; a negative age skips all limits, like an adult.
                // Under 8 refuses every payment. From 8 to 15, amounts over 5000 are refused; from
                // 16 to 17, amounts over 10000. For example, age 12 with amount 6000 is refused,
                // while amount 5000 passes. These thresholds match the 50 and 100 in the messages
                // once divided by 100, as showOrderResult divides for AppLog.
                int age = UserCenter.getInstance().getAge();
                if (age >= 0 && age < 18) {

                    if (age < 8) {
                        showChildMustExitGameDialog(false, "根据国家相关规定，未满8岁的玩家不能进行游戏充值消费。", "知道了", "取消");
                        return;
                    } else if (age < 16) {
                        if (orderInfo.getAmount() > 5000) {
                            showChildMustExitGameDialog(false, "根据国家相关规定，8~16岁玩家单笔最多充值50元，每月累积最多充值200元。", "知道了", "取消");
                            return;
                        }
                    } else {
                        if (orderInfo.getAmount() > 10000) {
                            showChildMustExitGameDialog(false, "根据国家相关规定，16~18岁玩家单笔最多充值100元，每月累积最多充值400元。", "知道了", "取消");
                            return;
                        }
                    }
                }

                if (SdkConfigs.isGdtOpen()) {
                    logAction("event_into_pay");
                }

                // The order and callback are kept for showOrderResult and getPayCallback, which
                // read them after the pay screen finishes.
                order = orderInfo;
                payCallback = callback;
                Intent intent = new Intent(mContext, PaySelectActivity.class);
                mContext.startActivity(intent);

            }
        }
    }

    /**
     * Builds the new subscription before removing the old one. Events are handled on the main
     * thread.
     */
    private void registerBus() {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }

        Subscription newSubscription = ILibBisBusContract.Factory.getSingleInstance()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<BusEvent>() {
                            @Override
                            public void call(BusEvent event) {
                                // Catching here keeps an exception in one event from reaching the
                                // error handler and ending the subscription.
                                try{
                                    onRxBus(event);
                                }catch (Exception e){
                                    Lg.e(TAG + " registerBus Exception ", e);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On a stream error, a new subscription is created through the
                                // same method, which also swaps it into subscriptionBus.
                                Lg.e(TAG + " registerBus Throwable ", throwable);
                                registerBus();
                            }
                        }
                );
        // Removing the old subscription from the composite also unsubscribes it, so only the new
        // listener receives events.
        if (subscriptionBus != null && compositeSubscription != null) {
            compositeSubscription.remove(subscriptionBus);
        }
        subscriptionBus = newSubscription;
        subscribe(newSubscription);
    }

    /**
     * Skipped after unsubscribeAll has nulled the composite; such a subscription runs untracked.
     */
    private void subscribe(Subscription newSubscription) {
        if (newSubscription != null && compositeSubscription != null) {
            compositeSubscription.add(newSubscription);
        }
    }

    /**
     * Ends the bus listener and heartbeat together; a later stopLiveBeatInterval call still finds
     * its own field and unsubscribes it again harmlessly.
     */
    private void unsubscribeAll() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * Only event id 6 is handled; every other id, and a null event, is ignored.
     */
    private void onRxBus(final BusEvent event) {
        if (event != null) {
            switch (event.getId()) {
                case 6: // 订单结果通知，延迟2秒后查询订单
                    if (checkorderPresenter == null) {
                        checkorderPresenter = new CheckorderPresenter(this);
                    }
                    // The timer fires on the main thread and its subscription is not added to the
                    // composite, so onDestroy does not cancel a pending check.
                    Observable.timer(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()) //2 second
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    // The extras "type" and "no" are read only when the timer
                                    // fires; the check result comes back through showOrderResult.
                                    final String payType = event.getExtra().getString("type");
                                    String no = event.getExtra().getString("no");
                                    Lg.i(TAG +"CheckOrder order_no:" + no);
                                    // An empty order number skips the check, so no result callback
                                    // follows.
                                    if (!TextUtils.isEmpty(no))
                                        checkorderPresenter.requestCheckOrder("user_check_order", no, payType);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first tick comes after firstSeconds and later ones every periodSeconds, both in seconds.
     * Any running heartbeat is stopped first, so there is never more than one.
     */
    private void startLiveBeatInterval(long firstSeconds, long periodSeconds) {
        stopLiveBeatInterval();
        // Both arguments are in seconds. For example, startLiveBeatInterval(60, 300) first ticks
        // after 60 s and then every 300 s. Ticks are delivered on the main thread.
        subscriptionLiveBeat = Observable.interval(firstSeconds, periodSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Lg.i(TAG +"LiveBeatInterval aLong:"+aLong);
                        // Each tick asks the server for fresh play-time data; the answer reruns
                        // afterBeatIntervalCheckField.
                        requestUserBeatInterval();
                    }
                });

        // Adding it to the composite makes unsubscribeAll stop the heartbeat too.
        subscribe(subscriptionLiveBeat);
    }

    /**
     * Safe to call repeatedly; a null field means no heartbeat is running.
     */
    private void stopLiveBeatInterval() {
        if (subscriptionLiveBeat != null) {
            subscriptionLiveBeat.unsubscribe();
            subscriptionLiveBeat = null;
        }
    }

    /**
     * Receives the order-check result. A status of "1" is reported as success and anything else,
     * including empty, as failure. Only pay types "100" and "101" report anything: they map to
     * "alipay" and "wechat", and other types do nothing.
     */
    @Override
    public void showOrderResult(String status, String order_no, String payType) {

        if (checkorderPresenter == null) {
            checkorderPresenter = new CheckorderPresenter(this);
        }

        if (!TextUtils.isEmpty(status)&&status.equals("1")) {
            String report_from = "";
            if (payType.equals("100")) {
                if (SdkConfigs.isTouTiaoOpen()) {
                    // AppLog receives the amount divided by 100 with integer division. For
                    // example, an amount of 650 reports 6, while GDT below receives 650 unchanged.
                    GameReportHelper.onEventPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "alipay",
                            "¥",
                            true,
                            getMCApi().getOrder().getAmount() / 100);
                    report_from = "今日头条";
                }
                if (SdkConfigs.isGdtOpen()) {
                    logActionPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "alipay",
                            "¥",
                            getMCApi().getOrder().getAmount(),
                            true);
                    // report_from becomes the AppLog label, the GDT label, or both joined by an
                    // underscore, depending on which reporters are enabled.
                    if (!TextUtils.isEmpty(report_from)) {
                        report_from += "_" + "广点通";
                    } else {
                        report_from = "广点通";
                    }
                }
                // The server report is sent only when at least one reporter ran and the order
                // number is present, with status "1" on this success path.
                if (!TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(report_from)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + order_no + ", report from : "+ report_from);
                    checkorderPresenter.reportOrderStatus("user_report_order", order_no, "alipay", "1", report_from);
                }

            } else if (payType.equals("101")) {
                if (SdkConfigs.isTouTiaoOpen()) {
                    GameReportHelper.onEventPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "wechat",
                            "¥",
                            true,
                            getMCApi().getOrder().getAmount() / 100);
                    report_from = "今日头条";
                }
                if (SdkConfigs.isGdtOpen()) {
                    logActionPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "wechat",
                            "¥",
                            getMCApi().getOrder().getAmount(),
                            true);
                    if (!TextUtils.isEmpty(report_from)) {
                        report_from += "_" + "广点通";
                    } else {
                        report_from = "广点通";
                    }
                }
                if (!TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(report_from)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + order_no + ", report from : "+ report_from);
                    checkorderPresenter.reportOrderStatus("user_report_order", order_no, "wechat", "1", report_from);
                }
            }
        } else {
            // The failure path mirrors the success path with false passed to the reporters and
            // status "0" sent to the server.
            String report_from = "";
            if (payType.equals("100")) {
                if (SdkConfigs.isTouTiaoOpen()) {
                    GameReportHelper.onEventPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "alipay",
                            "¥",
                            false,
                            getMCApi().getOrder().getAmount() / 100);
                    report_from = "今日头条";
                }
                if (SdkConfigs.isGdtOpen()) {
                    logActionPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "alipay",
                            "¥",
                            getMCApi().getOrder().getAmount(),
                            false);
                    if (!TextUtils.isEmpty(report_from)) {
                        report_from += "_" + "广点通";
                    } else {
                        report_from = "广点通";
                    }
                }
                if (!TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(report_from)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + order_no + ", report from : "+ report_from);
                    checkorderPresenter.reportOrderStatus("user_report_order", order_no, "alipay", "0", report_from);
                }

            } else if (payType.equals("101")) {
                if (SdkConfigs.isTouTiaoOpen()) {
                    GameReportHelper.onEventPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "wechat",
                            "¥",
                            false,
                            getMCApi().getOrder().getAmount() / 100);
                    report_from = "今日头条";
                }
                if (SdkConfigs.isGdtOpen()) {
                    logActionPurchase(getMCApi().getOrder().getProductDesc(),
                            getMCApi().getOrder().getProductName(),
                            order_no,
                            1,
                            "wechat",
                            "¥",
                            getMCApi().getOrder().getAmount(),
                            false);
                    if (!TextUtils.isEmpty(report_from)) {
                        report_from += "_" + "广点通";
                    } else {
                        report_from = "广点通";
                    }
                }
                if (!TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(report_from)) {
                    Lg.i(TAG + "reportOrderStatus order_no:" + order_no + ", report from : "+ report_from);
                    checkorderPresenter.reportOrderStatus("user_report_order", order_no, "wechat", "0", report_from);
                }
            }
        }
    }

    /**
     * Returns the callback stored by the last pay call that reached PaySelectActivity.
     */
    public PayCallback getPayCallback(){
        return payCallback;
    }

    /**
     * The profile comes back through showUserInfo, which then runs the login checks.
     */
    public void requestUserInfo(){
        if (userInfoPresenter == null)
            userInfoPresenter = new UserInfoPresenter(this);
        Lg.d("MCHApiFactory requestUserInfo...");
        userInfoPresenter.requestUserInfo();
    }

    /**
     * Ticks after logout send nothing, but the heartbeat keeps running unless a logout variant or
     * a check stops it.
     */
    private void requestUserBeatInterval(){
        if (userInfoPresenter == null)
            userInfoPresenter = new UserInfoPresenter(this);
        if (isLogin()) {
            Lg.d("MCHApiFactory requestUserBeatInterval...");
            userInfoPresenter.requestUserBeatInterval();
        }
    }

    @Override
    public void showUserBeatInterval(String result) {
        afterBeatIntervalCheckField();
    }

    @Override
    public void showUserInfo(LoginResult result) {
        showFloatingView();
        afterLoginSuccCheckField();
        setLoginResultCallBack();
    }

    /**
     * Only the current top Activity is checked. Closing it if it is the personal-info, pay or a
     * web screen leaves the restriction dialog over the game.
     */
    private void finishTopSdkActivity() {

        if (AppManager.getInstance().currentActivity() instanceof PersonalInfoActivity) {
            AppManager.getInstance().finishActivity(PersonalInfoActivity.class);
        } else if (AppManager.getInstance().currentActivity() instanceof PaySelectActivity) {
            AppManager.getInstance().finishActivity(PaySelectActivity.class);
        } else if (AppManager.getInstance().currentActivity() instanceof MCHWebView) {
            AppManager.getInstance().finishActivity(MCHWebView.class);
        } else if (AppManager.getInstance().currentActivity() instanceof MCPayWebView) {
            AppManager.getInstance().finishActivity(MCPayWebView.class);
        }

    }

    public void afterLoginSuccCheckField() {
        // Stopped first so a repeated login never leaves an earlier heartbeat running; only the
        // branches below restart it.
        stopLiveBeatInterval();

        // Regular accounts must pass the identity check first. A blocking prompt is shown if it
        // has not passed, and no heartbeat starts.
        if (!UserCenter.getInstance().getUserType().equals("1")) {
            //普通账号
            if (!UserCenter.getInstance().isCheckIdCard()) {
                //没有实名制
                showExitOrCheckIdDialog(true,  "根据国家相关规定，完成实名认证才能正常继续游戏，否则将强制退出游戏，是否前往实名认证？", "前往认证", "退出游戏");
                return;
            } else {

                int age = UserCenter.getInstance().getAge();
                // Minors are blocked outside 08:00 to 22:00 and at 90 or more minutes of play;
                // both return without a heartbeat or phone tip.
                if (age >= 0 && age < 18) {

                    // 未成年账号：22:00-次日8:00禁止游戏，每日游戏时间不超过90分钟
                    if (!AppUtil.isBelongTime("08:00", "22:00")) {
                        showChildMustExitGameDialog(true, "根据国家相关规定，未成年玩家在22:00到次日8:00之间不能游玩游戏，请于次日8:00后游玩游戏。", "知道了", "取消");
                        return;
                    }

                    int times = UserCenter.getInstance().getPlayTime();

                    if (times >= 90) {
                        //如果已经超过了 1 小时 30 分，则直接提示强制退出游戏
                        showChildMustExitGameDialog(true, "亲爱的玩家，由于您今日游戏时间已经用尽，将会强制退出游戏。请于次日8:00后再登录游戏。", "知道了", "取消");
                        return;
                    } else {

                        //否则则提示当前已经使用了多长时间
                        String tipStr = "根据国家相关规定，未成年玩家每日不得超过1.5小时游戏，您已使用" + times + "分钟，游玩时间到达后将会强制退出游戏。";
                        // Below 90 minutes, a non-blocking notice shows the minutes used, or a
                        // time-almost-up text above 85. For example, 87 minutes shows the
                        // almost-up text and the heartbeat starts.
                        if (times > 85) {
                            tipStr = "根据国家相关规定，未成年玩家每日不得超过1.5小时游戏，您的游戏时间即将用尽，游玩时间到达后将会强制退出游戏。";
                        }
                        showChildMustExitGameDialog(false, tipStr, "知道了", "取消");
                    }

                    // The first tick comes after 60 seconds; the period comes from UserCenter in
                    // seconds.
                    startLiveBeatInterval(60, UserCenter.getInstance().getPlayTimeInterval());
                }

                // Every verified regular account that reaches this point, adult or minor, gets the
                // non-blocking bind-phone tip when no phone is bound. A missing value and "0" both
                // count as unbound.
                if (TextUtils.isEmpty(UserCenter.getInstance().getBindPhone()) ||
                        "0".equals(UserCenter.getInstance().getBindPhone())) {
                    //没有绑定手机号
                    showPhoneTipDialog(false,  "为了保障您的账号安全，建议您到个人中心绑定手机号，绑定后可使用手机号+密码登录及找回个人密码。", "绑定手机", "关闭");
                } else {

                }
            }
        } else {
            //游客账号
            if (!UserCenter.getInstance().isCheckIdCard()) {
                // 游客账号游玩超过1小时强制退出游戏
                int time = UserCenter.getInstance().getPlayTime();
                // Unverified visitors are blocked at 60 minutes or more without a heartbeat. From
                // 56 to 59 minutes the notice says time is almost up; at 55 or less it shows the
                // minutes used. Both of those start the heartbeat.
                if (time >= 60) {
                    // 退出游戏
                    String tipStr = "根据国家相关规定，该游客账号游戏时间已用尽，如需继续游玩请前往绑定手机升级成为正式账号。";
                    showVisitorTimeEndDialog(true, tipStr, "前往升级", "退出游戏");
                } else {
                    if (time > 55) {
                        String tipStr = "根据国家相关规定，游客账号游玩不得超过1小时游戏，您的游戏时间即将用尽，如需继续游玩请升级成为正式账号。";
                        showVisitorTimeEndDialog(false, tipStr, "前往升级", "暂不升级");
                    } else {
                        String tipStr = "根据国家相关规定，游客账号游玩不得超过1小时游戏，且付费功能将受限，您已使用" + time + "分钟，如需继续游玩请升级成为正式账号。";
                        showVisitorTimeEndDialog(false, tipStr, "前往升级", "暂不升级");
                    }
                    startLiveBeatInterval(60, UserCenter.getInstance().getPlayTimeInterval());
                }
            } else if (TextUtils.isEmpty(UserCenter.getInstance().getBindPhone()) || "0".equals(UserCenter.getInstance().getBindPhone())) {
                showVisitorTimeEndDialog(true, "根据国家相关规定，游客账号游戏时长及付费将受限，如需继续游玩请前往绑定手机升级成为正式账号。", "前往升级", "退出游戏");
            } else {
                startLiveBeatInterval(60, UserCenter.getInstance().getPlayTimeInterval());
            }

        }
    }

    /**
     * Runs on each heartbeat answer. The limits here trip only above the value: an unverified
     * visitor at exactly 60 minutes, or a minor at exactly 90, passes here but is blocked by the
     * login check.
     */
    public void afterBeatIntervalCheckField() {

        if (UserCenter.getInstance().getUserType().equals("1")) {
            //游客账号
            if (!UserCenter.getInstance().isCheckIdCard()) {
                //未实名
                int time = UserCenter.getInstance().getPlayTime();
                // Above 60 minutes the top SDK screen is closed, the heartbeat stops and a
                // blocking prompt appears. For example, 61 minutes trips it.
                if (time > 60) {
                     finishTopSdkActivity();
                     stopLiveBeatInterval();
                     String tipStr = "根据国家相关规定，该游客账号游戏时间已用尽，如需继续游玩请前往绑定手机升级成为正式账号。";
                     showVisitorTimeEndDialog(true, tipStr, "前往升级", "退出游戏");
                }
            } else if (!TextUtils.isEmpty(UserCenter.getInstance().getBindPhone()) && !"0".equals(UserCenter.getInstance().getBindPhone())) {
                //已绑定手机号
                finishTopSdkActivity();
                String tipStr = "根据国家相关规定，游客账号游玩不得超过1小时游戏，且付费功能将受限，如需继续游玩请升级成为正式账号。";
                showVisitorTimeEndDialog(false, tipStr, "前往升级", "暂不升级");
            } else {
                //没有绑定手机号
                finishTopSdkActivity();
                stopLiveBeatInterval();
                showVisitorTimeEndDialog(true, "根据国家相关规定，游客账号游戏时长及付费将受限，如需继续游玩请前往绑定手机升级成为正式账号。", "前往升级", "退出游戏");
            }
        } else {
            //正式账号
            if (UserCenter.getInstance().isCheckIdCard()) {
                //已实名
                int age = UserCenter.getInstance().getAge();
                // Only verified minors are rechecked; adults and unverified regular accounts pass
                // every tick unchanged.
                if (age >= 0 && age < 18) {
                    // 未成年账号：22:00-次日8:00禁止游戏，每日游戏时间超过90分钟强制下线
                    if (!AppUtil.isBelongTime("08:00", "22:00")) {
                        finishTopSdkActivity();
                        stopLiveBeatInterval();
                        showChildMustExitGameDialog(true, "根据国家相关规定，未成年玩家在22:00到次日8:00之间不能游玩游戏，请于次日8:00后游玩游戏。", "知道了", "取消");
                        return;
                    }

                    int times = UserCenter.getInstance().getPlayTime();

                    if (times > 90) {
                        //如果已经超过了 1 小时 30 分，则直接提示强制退出游戏
                        finishTopSdkActivity();
                        stopLiveBeatInterval();
                        showChildMustExitGameDialog(true, "亲爱的玩家，由于您今日游戏时间已经用尽，将会强制退出游戏。请于次日8:00后再登录游戏。", "知道了", "取消");
                        return;
                    }
                }
            }
        }
    }

    /**
     * When blocking, outside touch does not close it, every key is consumed, and the second
     * button opens a non-cancelable exit dialog. The other shared dialogs are dismissed first so
     * only one is visible.
     */
    private void showVisitorTimeEndDialog(final boolean blocking, String content, String okText, String cancelText) {

        // Dismissal here is what keeps the Javadoc's one-visible-dialog rule; each show method
        // dismisses the other shared dialogs the same way.
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }

        if (childMustExitGameDialog != null) {
            childMustExitGameDialog.dismiss();
        }

        if (exitOrCheckIdDialog != null) {
            exitOrCheckIdDialog.dismiss();
        }

        if (phoneTipDialog != null) {
            phoneTipDialog.dismiss();
        }

        // The dialog is built once and then reused. Later calls rewrite the message, button texts
        // and listeners, so the blocking flag captured in the new listeners always matches the
        // current call.
        if (visitorTimeEndDialog != null) {
            TextView message = visitorTimeEndDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            message.setText(content);

            TextView ok = visitorTimeEndDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            ok.setText(okText);

            TextView cancel = visitorTimeEndDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            cancel.setText(cancelText);

            // OK closes this prompt and any ID-card or bind-phone dialog, then opens the
            // bind-phone dialog. The new dialog is force-closed exactly when this prompt was
            // blocking.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**跳到弹窗位置*/
                    visitorTimeEndDialog.dismiss();
                    String account = UserCenter.getInstance().getAccount(mContext);
                    dismissCheckIdCardDialog();
                    dismissBindPhoneDialog();
                    bindPhoneDialog = new PlatformBindPhoneDialog.Builder()
                            .setAccount(account)
                            .setPassword("")
                            .setForceClosed(blocking)
                            .show(((Activity) mContext).getFragmentManager());

                }
            });

            visitorTimeEndDialog.setCanceledOnTouchOutside(!blocking);
            visitorTimeEndDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return blocking;
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visitorTimeEndDialog.dismiss();
                    if(blocking){
                        // Passes !blocking, so the exit dialog that follows a blocking prompt
                        // cannot be cancelled.
                        exitDialog(mContext, !blocking, getExitCallback());
                    }
                }
            });

            visitorTimeEndDialog.show();

        } else {
            // On the first build DialogUtil owns the buttons: result "1" opens the bind-phone
            // dialog, and any other result leads to the exit dialog only when blocking.
            visitorTimeEndDialog = DialogUtil.showCustomMessage(mContext,
                    !blocking,
                    DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                    content,
                    okText,
                    cancelText,
                    new ExitCallback() {
                        @Override
                        public void callback(String result) {
                            if ("1".equals(result)) {
                                /**跳到弹窗位置*/
                                String account = UserCenter.getInstance().getAccount(mContext);
                                dismissCheckIdCardDialog();
                                dismissBindPhoneDialog();
                                bindPhoneDialog = new PlatformBindPhoneDialog.Builder()
                                        .setAccount(account)
                                        .setPassword("")
                                        .setForceClosed(blocking)
                                        .show(((Activity) mContext).getFragmentManager());
                            } else if (blocking) {
                                exitDialog(mContext, !blocking, getExitCallback());
                            }
                        }
                    }, "sdk_dialog_mch_alert_custom_main_light");


        }
    }

    /**
     * Same structure as showVisitorTimeEndDialog, except that OK opens the ID-card dialog instead
     * of the bind-phone dialog.
     */
    public void showExitOrCheckIdDialog(final boolean blocking, String content, String okText, String cancelText) {

        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }

        if (childMustExitGameDialog != null) {
            childMustExitGameDialog.dismiss();
        }

        if (phoneTipDialog != null) {
            phoneTipDialog.dismiss();
        }

        if (visitorTimeEndDialog != null) {
            visitorTimeEndDialog.dismiss();
        }

        // Reused after the first build, with text and listeners rewritten so the current blocking
        // flag applies.
        if (exitOrCheckIdDialog != null) {
            TextView message = exitOrCheckIdDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            message.setText(content);

            TextView ok = exitOrCheckIdDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            ok.setText(okText);

            TextView cancel = exitOrCheckIdDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            cancel.setText(cancelText);

            // The ID-card dialog gets empty account and password and is force-closed when this
            // prompt was blocking.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitOrCheckIdDialog.dismiss();
                    /**跳到弹窗位置*/
                    dismissCheckIdCardDialog();
                    dismissBindPhoneDialog();
                    checkIdCardDialog = new PlatformCheckIdCardDialog.Builder()
                            .setAccount("")
                            .setPassword("")
                            .setForceClosed(blocking)
                            .show(((Activity) mContext).getFragmentManager());
                }
            });

            exitOrCheckIdDialog.setCanceledOnTouchOutside(!blocking);
            exitOrCheckIdDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return blocking;
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitOrCheckIdDialog.dismiss();
                    if(blocking){
                        exitDialog(mContext, !blocking, getExitCallback());
                    }
                }
            });

            exitOrCheckIdDialog.show();
        } else {
            // First build: result "1" opens the ID-card dialog; any other result opens the
            // non-cancelable exit dialog only when blocking.
            exitOrCheckIdDialog = DialogUtil.showCustomMessage(mContext,
                    !blocking,
                    DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                    content,
                    okText,
                    cancelText,
                    new ExitCallback() {
                        @Override
                        public void callback(String result) {
                            if ("1".equals(result)) {
                                /**跳到弹窗位置*/
                                dismissCheckIdCardDialog();
                                dismissBindPhoneDialog();
                                checkIdCardDialog = new PlatformCheckIdCardDialog.Builder()
                                        .setAccount("")
                                        .setPassword("")
                                        .setForceClosed(blocking)
                                        .show(((Activity) mContext).getFragmentManager());
                            } else if (blocking) {
                                exitDialog(mContext, !blocking, getExitCallback());
                            }
                        }
                    }, "sdk_dialog_mch_alert_custom_main_light");


        }
    }
    /**
     * 未成年限制退出游戏
     */
    public void showChildMustExitGameDialog(final boolean blocking, String content, String okText, String cancelText) {
        // Neither button offers an alternative path. Both just dismiss, and when blocking both
        // lead to the non-cancelable exit dialog.
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }

        if (exitOrCheckIdDialog != null) {
            exitOrCheckIdDialog.dismiss();
        }

        if (phoneTipDialog != null) {
            phoneTipDialog.dismiss();
        }

        if (visitorTimeEndDialog != null) {
            visitorTimeEndDialog.dismiss();
        }

        if (childMustExitGameDialog != null) {
            TextView message = childMustExitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            message.setText(content);

            TextView ok = childMustExitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            ok.setText(okText);

            TextView cancel = childMustExitGameDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            cancel.setText(cancelText);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childMustExitGameDialog.dismiss();
                    if(blocking){
                        exitDialog(mContext, !blocking, getExitCallback());
                    }
                }
            });

            childMustExitGameDialog.setCanceledOnTouchOutside(!blocking);
            childMustExitGameDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return blocking;
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childMustExitGameDialog.dismiss();
                    if(blocking){
                        exitDialog(mContext, !blocking, getExitCallback());
                    }
                }
            });

            childMustExitGameDialog.show();
        } else {
            // When not blocking, DialogUtil gets a null callback, so the buttons only close the
            // dialog. When blocking, any result opens the exit dialog.
            childMustExitGameDialog = DialogUtil.showCustomMessage(mContext,
                    !blocking,
                    DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                    content,
                    okText,
                    cancelText,
                    blocking ? new ExitCallback() {
                        @Override
                        public void callback(String result) {

                            /**退出游戏*/
                            if (blocking) {
                                exitDialog(mContext, !blocking, getExitCallback());
                            }
                        }
                    } : null, "sdk_dialog_mch_alert_exit_main_light");


        }
    }

    /**
     * Unlike the other prompts, this one returns early before init, and it does not dismiss the
     * other shared dialogs until OK is pressed.
     */
    private void showPhoneTipDialog(final boolean blocking, String content, String okText, String cancelText) {
        if (mContext == null) {
            Lg.d("MCHApiFactory fun#showPhoneTipDialog context is null");
            return;
        }

        if (phoneTipDialog == null) {

            // The first build uses the DialogUtil overload without a cancelable flag, so the
            // outside-touch and key rules below apply only from the second call on.
            phoneTipDialog = DialogUtil.showCustomMessage(mContext,
                    DialogUtil.getString(mContext, "mch_main_tips_user_submit_tips"),
                    content,
                    okText,
                    cancelText,
                    new ExitCallback() {
                        @Override
                        public void callback(String result) {
                            if ("1".equals(result)) {
                                /**跳到弹窗位置*/
                                String account = UserCenter.getInstance().getAccount(mContext);
                                dismissCheckIdCardDialog();
                                dismissBindPhoneDialog();
                                // Before opening the bind-phone dialog, every other restriction
                                // dialog is closed so the bind-phone dialog appears alone.
                                if (childMustExitGameDialog != null) childMustExitGameDialog.dismiss();
                                if (exitOrCheckIdDialog != null) exitOrCheckIdDialog.dismiss();
                                if (visitorTimeEndDialog != null) visitorTimeEndDialog.dismiss();
                                bindPhoneDialog = new PlatformBindPhoneDialog.Builder()
                                        .setAccount(account)
                                        .setPassword("")
                                        .setForceClosed(blocking)
                                        .show(((Activity) mContext).getFragmentManager());
                            } else if (blocking) {
                                exitDialog(mContext, !blocking, getExitCallback());
                            }
                        }
                    }, "sdk_dialog_mch_alert_custom_main_light2");

            // Applied only at build time; the window keeps the transparent background when reused.
            phoneTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {

            TextView message = phoneTipDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "dialog_message"));
            message.setText(content);

            TextView ok = phoneTipDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "ok"));
            ok.setText(okText);

            TextView cancel = phoneTipDialog.findViewById(DialogUtil.getIdByName(mContext, "id", "cancel"));
            cancel.setText(cancelText);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**跳到弹窗位置*/
                    phoneTipDialog.dismiss();
                    String account = UserCenter.getInstance().getAccount(mContext);
                    dismissCheckIdCardDialog();
                    dismissBindPhoneDialog();
                    if (childMustExitGameDialog != null) childMustExitGameDialog.dismiss();
                    if (exitOrCheckIdDialog != null) exitOrCheckIdDialog.dismiss();
                    if (visitorTimeEndDialog != null) visitorTimeEndDialog.dismiss();
                    bindPhoneDialog = new PlatformBindPhoneDialog.Builder()
                            .setAccount(account)
                            .setPassword("")
                            .setForceClosed(blocking)
                            .show(((Activity) mContext).getFragmentManager());
                }
            });

            phoneTipDialog.setCanceledOnTouchOutside(!blocking);
            phoneTipDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return blocking;
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneTipDialog.dismiss();
                    if(blocking){
                        exitDialog(mContext, !blocking, getExitCallback());
                    }
                }
            });

            phoneTipDialog.show();
        }
    }

    @Override
    public void clearUserInfo() {
        UserCenter.getInstance().clear();
        UserCenter.getInstance().setToken(mContext, "", "0");
    }

    @Override
    public void refreshSuccess(String result) {
        // Restarts the onResume interval only on success, so a failed refresh is attempted again
        // on the next resume.
        updateTokenTime = System.currentTimeMillis();
        Lg.d("MCHApiFactory token refreshSuccess...= " + result);
    }

    @Override
    public void offerActiveInfo(String result) {
        // Stores the server result under the key maskAppStartUpLog checks; only a stored "1" stops
        // later activation requests.
        Lg.d("MCHApiFactory 设备激活成功仅执行1次Active Success...");
        UserCenter.getInstance().setGameActive(mContext, "Game_"+ getPackageId() + "_" + 0, result);
    }

    /**
     * These three forward to AppUtil unchanged.
     */
    public boolean isNeedRequestPermission() {
        return AppUtil.isNeedRequestPermission();
    }

    public boolean checkSelfPermission(Context context, String permissionType) {
        return AppUtil.checkSelfPermission(context, permissionType);
    }

    public void requestPermission(Activity activity, String[] permissionType, int permissionCode) {
        AppUtil.requestPermission(activity, permissionType, permissionCode);
    }

    /**
     * 验证CP登录结果
     */
    public void testLoginVerify(final String url, final String token, final String userId, final LoginVerifyCallback callback) {

        // 创建一个被观察者
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String resp = "";
                Response response = null;
                try {
                    //创建请求
                    Request.Builder builder = new Request.Builder();
                    builder.addHeader("token", token);
                    builder.addHeader("userId", userId);
                    builder.url(url);
                    Request request = builder.build();
                    // Uses the client built in init, so calling this before init fails and reaches
                    // onError.
                    response = okHttp.getClient().newCall(request).execute();
                    // A non-2xx response or an exception ends in onError, so the callback receives
                    // the failure prefix.
                    if (response.isSuccessful()) {
                        resp = response.body().string();
                        Lg.d(TAG+"请求成功resp: " + resp);
                    } else {
                        throw new IOException("HTTP " + response.code());
                    }
                } catch (Exception e) {
                    Lg.e(TAG+"Exception: ", e);
                    // Returning here skips onNext, so the callback gets only the failure string.
                    if (!subscriber.isUnsubscribed()) subscriber.onError(e);
                    return;
                } finally {
                    // The response is closed on both paths, after the body has been read on
                    // success.
                    if (response != null) {
                        response.close();
                    }
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(resp);
                    subscriber.onCompleted();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
          .subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() { }
            @Override
            public void onError(Throwable e) {
                Lg.d(TAG + "验证CP登录结果失败: " + e);
                // The callback must be non-null; the exception text is appended to the failure
                // prefix.
                callback.onFinish("验证CP登录结果失败:" + e);
            }
            @Override
            public void onNext(String s) {
                Lg.d(TAG + "验证CP登录结果成功end: " + s);
                callback.onFinish("验证CP登录结果成功end:" + s);
            }
        });
    }
}
