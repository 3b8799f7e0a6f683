/*
 * Bridges an Egret native Android game to a login and payment SDK reached through MCHApiFactory,
 * as a singleton driven by MainActivity's lifecycle and by JSON requests from the game's
 * JavaScript. Start-up waits on two conditions: onCreate configures Egret, registers and
 * initialises the SDK, then checks the phone-state permission, while JS signals readiness through
 * doSdkParams. The version parameters go to JS only once both have happened. Login, logout, pay,
 * submit and extra requests are answered through callJs or callJsFailed, often later from SDK
 * callbacks, a timer thread or a background HTTP thread. Login state and the HUIGE_FLAG marker are
 * shared between the request methods and those callbacks.
 */
package com.dordevan.yqxxx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.open.bean.OrderInfo;
import com.weldatra.sdk.open.callback.ExitCallback;
import com.weldatra.sdk.open.callback.LogoutCallback;
import com.weldatra.sdk.open.callback.PayCallback;
import com.weldatra.sdk.open.callback.UserInfoCallback;
import com.dordevan.yqxxx.sdk.RewardVideoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkImpl extends SdkAdapter {
    private static final String TAG = "SdkImpl";
    private final String LOG_TAG = "SdkImpl";
    public static final int AD_ACTIVITY = 100;

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance,
     * and getInstance returns it.
     */
    private static SdkImpl instance = new SdkImpl();
    /**
     * Stays null until onCreate runs; later calls cast it to MainActivity, so onCreate must
     * receive a MainActivity before any other method is used.
     */
    private Context context = null;
    private EgretNativeAndroid nativeAndroid;

    public static SdkImpl getInstance() {
        return instance;
    }

    // 充值类型
    public final String PAY_INSDK = "PAY_INSDK";
    // 操作类型
    public final String REWARD_VIDEO_AD = "REWARD_VIDEO_AD";

    // 游戏地址
    public final String GAME_URL = "http://203.0.113.10:8070/game/xiuapp_ce1/1_0_0/index.html";

    // 游戏版本大类
    private final String SDK_BIG = "200";
    // SDK版本小类
    private final String SDK_SMALL = "10";
    // SDK版本号
    private final String BVER = "2";

    // 这里需要配置
    private static final String gameName = "最强修真模拟器";
    private static final String gameId = "YOUR_GAME_ID";
    /**
     * Used both for SDK init and as the base of the login verification URL built in loginCallback.
     */
    private final static String sdkAddress = "http://sdk.example";

    public static final boolean AD_IS_DEBUG = false;
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";
    // 头条相关
    public static final String toutiaoAppId = "YOUR_TOUTIAO_APP_ID";
    public static final String toutiaoChannelName = "zuiqiangxzmnq01";


    /**
     * Passed to the permission request and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSION = 100;

    /**
     * Set by initStartUp when the permission step ends; ISSDK_FLASH_FLAG is set when JS calls
     * doSdkParams. They can arrive in either order, so sendSdkParamsWhenReady checks both each
     * time.
     */
    private boolean ISSDK_INIT_FLAG = false;
    private boolean ISSDK_FLASH_FLAG = false;
    /**
     * Holds "setLogoutNotifier" after a successful logout, so the next doSdkLogin goes straight to
     * a fresh SDK login; doSdkLogin empties it again.
     */
    private String HUIGE_FLAG = "";
    // 是否使用上次的登录
    private boolean IS_LOGIN_USE_LAST = true;

	
    /**
     * Stops the Egret runtime, finishes the activity, then kills the process; reached only from
     * exitCallback when the SDK reports "1".
     */
    private void doGameExit() {
        nativeAndroid.exitGame();
        ((MainActivity) context).finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private SdkImpl() {

    }

    @Override
    public void onCreate(Context activity, Bundle savedInstanceState, EgretNativeAndroid egretNativeAndroid) {
        super.onCreate(activity, savedInstanceState, egretNativeAndroid);
        this.context = activity;
        this.nativeAndroid = egretNativeAndroid;

        // Egret runtime options: FPS overlay off, native rendering and cache kept, no loading
        // timeout, immersive full screen on, cutout area unused.
        this.nativeAndroid.config.showFPS = false;
        this.nativeAndroid.config.fpsLogTime = 30;
        this.nativeAndroid.config.disableNativeRender = false;
        this.nativeAndroid.config.clearCache = false;
        this.nativeAndroid.config.loadingTimeout = 0;
        this.nativeAndroid.config.immersiveMode = true;
        this.nativeAndroid.config.useCutout = false;

        // The activity is registered with the SDK before init, which gets the configured game
        // name, id and server address.
        MCHApiFactory.getMCApi().addActivity((MainActivity) context);
        MCHApiFactory.getMCApi().init(context, gameName, gameId, sdkAddress);

        // Runs last; it ends in initStartUp, either at once or after the user answers the
        // permission request.
        this.checkPermissionAndReport();
    }


    /**
     * Marks native start-up as done; if JS has already sent doSdkParams, this call is the one that
     * sends the version parameters.
     */
    private void initStartUp() {
        this.ISSDK_INIT_FLAG = true;
        this.sendSdkParamsWhenReady();
    }

    /**
     * Filled only after server verification in loginCallback succeeds; userId holds package id,
     * underscore and SDK user id, and is emptied when a forced re-login logs the SDK out.
     */
    private String account;
    private String userId = "";
    private String token;
    /**
     * 检查权限，具备权限或请求后再启动初始化
     */
    private void checkPermissionAndReport() {
        // When the SDK reports no runtime permission is needed, start-up proceeds at once.
        if (MCHApiFactory.getMCApi().isNeedRequestPermission() == false) {
            Log.w(TAG, "less than 6.0 and have permissionCheck do...");
            this.initStartUp();
            return;
        }

        // Only READ_PHONE_STATE is checked; the list collects the permissions still missing.
        List<String> permissionList = new ArrayList<>();
        if (!MCHApiFactory.getMCApi().checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (permissionList.size() != 0) {
            String[] sysPermissionList = new String[permissionList.size()];
            permissionList.toArray(sysPermissionList);
            Log.w(TAG, "more than 6.0 and don't have permissionCheck");
            // Start-up now waits for onRequestPermissionsResult, which calls initStartUp whatever
            // the answer.
            MCHApiFactory.getMCApi().requestPermission((MainActivity) context, sysPermissionList, REQUEST_CODE_PERMISSION);
            return;
        }

        Log.w(TAG, "more than 6.0 and have permissionCheck do...");
        this.initStartUp();
    }

    /**
     * Sends {"SDK_BIG":"200","SDK_SMALL":"10","BVER":"2"} as doSdkParams once both flags are true;
     * since the flags are never reset, it sends again if either trigger repeats.
     */
    private void sendSdkParamsWhenReady() {
        if (this.ISSDK_INIT_FLAG && this.ISSDK_FLASH_FLAG) {
            JSONObject json = new JSONObject();
            try {
                json.put("SDK_BIG", this.SDK_BIG);
                json.put("SDK_SMALL", this.SDK_SMALL);
                json.put("BVER", this.BVER);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.callJs("doSdkParams", json.toString());
        }

    }

    @Override
    public void doSdkParams(JSONObject json) {
        // The JSON contents are ignored; the call only records that JS is ready.
        this.ISSDK_FLASH_FLAG = true;
        this.sendSdkParamsWhenReady();

    }

    @Override
    public void doSdkInit(JSONObject json) {
        // Tracking, start-up log masking and the logout and exit callbacks are set up on this JS
        // request, and success is reported at once without waiting on any SDK result.
        MCHApiFactory.getMCApi().initTracking(((MainActivity)context).getApplication());
        MCHApiFactory.getMCApi().maskAppStartUpLog();
        MCHApiFactory.getMCApi().setLogoutCallback(logoutCallback);
        MCHApiFactory.getMCApi().setExitCallback(exitCallback);

        JSONObject re = new JSONObject();
        try {
            re.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callJs("doSdkInit", re.toString());
    }

    @Override
    public void doSdkLogin(JSONObject data) {
        // Three paths: after a logout the marker is cleared and a fresh SDK login starts; with a
        // stored userId the last login is reused or, if IS_LOGIN_USE_LAST is false, cleared with
        // an SDK logout; otherwise a fresh SDK login starts.
        if (this.HUIGE_FLAG.equals("setLogoutNotifier")) {
            this.HUIGE_FLAG = "";
            MCHApiFactory.getMCApi().userLogin(loginCallback);
        } else if (this.userId != "") {
            if (this.IS_LOGIN_USE_LAST) {
                this.doSdkLoginCall();
            } else {
                this.userId = "";
                // No login reply goes to JS here; logoutCallback reports doSdkLogout and sets the
                // marker so the next doSdkLogin starts a fresh login.
                MCHApiFactory.getMCApi().logout(logoutCallback);
            }
        } else {
            MCHApiFactory.getMCApi().userLogin(loginCallback);
        }
    }

    @Override
    public void doSdkLogout(JSONObject data) {
        // The outcome arrives in logoutCallback, which answers JS.
        MCHApiFactory.getMCApi().logout(logoutCallback);
    }

    @Override
    public void doSdkPay(JSONObject json) {
        // Only option PAY_INSDK is handled; any other value gets a failure reply.
        String option = null;
        try {
            option = json.getString("option");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (option.equals(this.PAY_INSDK)) {
            this.payInSdk(json);
        } else {
            this.callJsFailed("doSdkPay", "无此类型的充值。");
        }
    }

    private void payInSdk(JSONObject json) {
        String userId = null;
        String orderId = null;
        String userName = null;
        String serverId = null;
        String sdkId = null;
        String goodsId = null;
        String goodsPrice = null;
        String roleLevel = null;
        String roleVipLevel = null;
        String goodsName = null;
        String goodsDesc = null;
        String extbase64encode = null;
        // Each field is read with getString, so a missing key throws JSONException, which is
        // logged and leaves that field and all later ones null.
        try {
            orderId = json.getString("orderId");
            userId = json.getString("userId");
            userName = json.getString("roleName");
            serverId = json.getString("serverId");
            sdkId = json.getString("sdkId");
            goodsId = json.getString("goodsId");
            goodsPrice = json.getString("goodsPrice");
            roleLevel = json.getString("roleLevel");
            roleVipLevel = json.getString("roleVipLevel");
            goodsName = json.getString("goodsName");
            goodsDesc = json.getString("goodsDesc");
            extbase64encode = json.getString("extbase64encode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OrderInfo order = new OrderInfo();
        order.setProductName(goodsName);// 商品名
        order.setProductDesc(goodsDesc);// 描述
        order.setProductId(goodsId);// 商品id
        // goodsPrice must be an integer string, e.g. "6" becomes amount 6; a value such as "6.00"
        // makes Integer.valueOf throw NumberFormatException.
        order.setAmount(Integer.valueOf(goodsPrice));// 购买价格/元
        order.setExtendInfo(extbase64encode);// 扩展数据
        // The payment result arrives later in payCallback, which only logs it; the reply to JS
        // below is sent right after this call, before payment completes.
        MCHApiFactory.getMCApi().pay((MainActivity)context, order, payCallback);

        this.callJsFailed("doSdkPay", "充值商品请留意查收。");
    }

    @Override
    public void doSdkSubmit(JSONObject data) {
        JSONObject re = new JSONObject();
        try {
            re.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callJs("doSdkSubmit", re.toString());
    }

    @Override
    public void doSdkExtra(JSONObject json) {
        String option = null;
        try {
            option = json.getString("option");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only REWARD_VIDEO_AD is handled; other options get a failure reply.
        if (option.equals(this.REWARD_VIDEO_AD)) {
            this.playRewardVideoAd(json);
        } else {
            this.callJsFailed("doSdkExtra", "无此类型的操作。");
        }
    }

    /**
     * Set by the onRewardVerify event and read when the ad finishes; cleared at each ad start and
     * after being reported, so one verification is reported at most once.
     */
    private boolean isRewardVideoDone = false;
    private void playRewardVideoAd(JSONObject json) {
        // 播放激励视频广告
        this.isRewardVideoDone = false;

        // The whole request JSON goes to RewardVideoActivity as the "json" extra; onActivityResult
        // here ignores the result, and the reply to JS is built in onRewardVideoAdEvent.
        Intent intent = new Intent(context, RewardVideoActivity.class);
        intent.putExtra("json", json.toString());
        ((MainActivity)context).startActivityForResult(intent, AD_ACTIVITY);
    }

    /**
     * With isFinish true it replies doSdkExtra, isDone "1" only if a verified reward came first:
     * onRewardVerify {"verify":true} then finish gives "1", finish alone gives "0". Other
     * non-final event types are ignored.
     */
    public void onRewardVideoAdEvent(boolean isFinish, String type, String re) {
        try {
            if (isFinish) {
                JSONObject json = new JSONObject();
                json.put("isSuccess", "1");
                json.put("option", this.REWARD_VIDEO_AD);
                if (this.isRewardVideoDone) {
                    this.isRewardVideoDone = false;
                    json.put("isDone", "1");
                } else {
                    json.put("isDone", "0");
                }
                this.callJs("doSdkExtra", json.toString());
            } else {
                if (type.equals("onRewardVerify")) {
                    JSONObject json = new JSONObject(re);
                    this.isRewardVideoDone = json.getBoolean("verify");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the verified userId with isUseGameLogin "0" and empty password and nickname; shared
     * by the fresh-login and reuse-last-login paths.
     */
    private void doSdkLoginCall() {
        Log.w(TAG, "doSdkLoginCall userId: " + userId);
        JSONObject re = new JSONObject();
        try {
            re.put("isUseGameLogin", "0");
            re.put("userId", userId);
            re.put("userPass", "");
            re.put("nickname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.callJs("doSdkLogin", re.toString());
    }

    @Override
    public void onPause() {
        // Lifecycle events the SDK needs are forwarded to it; start, restart, new intents and
        // activity results are not.
        MCHApiFactory.getMCApi().onPause();
    }

    @Override
    public void onResume() {
        MCHApiFactory.getMCApi().onResume();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        MCHApiFactory.getMCApi().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent){

    }

    @Override
    public void onStop() {
        MCHApiFactory.getMCApi().onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Start-up continues whether or not the permission was granted, and for any request code;
        // only the log line differs.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w(this.LOG_TAG, "onRequest Result have permissionCheck do...");
            } else {
                Log.w(this.LOG_TAG, "onRequest Result don't have permissionCheck do...");
            }
        }
        this.initStartUp();
    }

    /**
     * 点击返回键弹框退出 setExitCallback
     */
    @Override
    public boolean onKeyDownBack() {
        // Returning true consumes the back key; the SDK shows its exit dialog and the answer lands
        // in exitCallback.
        MCHApiFactory.getMCApi().exitDialog((MainActivity)context, exitCallback);
        return true;
    }


    /**
     * 切换账号/注销Callback
     */
    private final LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onFinish(String msg) {
            Log.w(LOG_TAG, "注销结果：" + msg);
            // Only "1" counts as logged out; any other result tells JS the user was not logged in.
            if (!"1".equals(msg)) {
                callJsFailed("doSdkLogout", "注销失败，用户未登录。");
                return;
            }

            // Makes the next doSdkLogin skip reuse and open a fresh SDK login.
            HUIGE_FLAG = "setLogoutNotifier";

            // The JS reply and envSdkLogout run once on the Timer's thread after 500 ms, and the
            // timer cancels itself afterwards so that thread ends.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    JSONObject re = new JSONObject();
                    try {
                        re.put("isSuccess", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callJs("doSdkLogout", re.toString());
                    envSdkLogout();
                    timer.cancel();
                }
            };
            // 500ms后执行一次task
            timer.schedule(task, 500L);
        }
    };

    /**
     * 支付Callback
     */
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String msg) {
            // Empty messages are ignored and every result is only logged, so JS gets no payment
            // outcome from here.
            if (!TextUtils.isEmpty(msg)) {
                Log.w(LOG_TAG, "支付结果：" + msg);
                if (PayCallback.Result.CANCEL.equals(msg)) {
                    Log.w(LOG_TAG, "支付取消");
                } else if ("1".equals(msg)) {
                    Log.w(LOG_TAG, "支付成功");
                } else if (PayCallback.Result.CONFIRM.equals(msg)) {
                    Log.w(LOG_TAG, "支付正在确认");
                } else if (PayCallback.Result.NONE.equals(msg)) {
                    Log.w(LOG_TAG, "支付未获取到支付结果");
                } else {
                    Log.w(LOG_TAG, "支付失败");
                }
            }
        }
    };

    /**
     * 退出游戏Callback
     */
    private final ExitCallback exitCallback = new ExitCallback() {
        @Override
        public void callback(String msg) {
            // Only "1" exits the game; any other result leaves it running.
            if (!TextUtils.isEmpty(msg)) {
                Log.w(LOG_TAG, "退出结果：" + msg);
                if ("1".equals(msg)) {
                    doGameExit();
                }
            }
        }
    };

    /**
     * 登录Callback
     */
    private final UserInfoCallback loginCallback = new UserInfoCallback() {
        @Override
        public void onFinish(LoginResult loginResult) {
            // 返回200登录成功
            if ("200".equals(loginResult.getCode())) {

                Log.w(LOG_TAG, "登录成功 account: " + loginResult.getAccount() + ", userid = " + loginResult.getUserid());
                // Results are copied into finals for the thread and handler below; the account
                // fields change only after the server confirms.
                final String loginAccount = loginResult.getAccount();
                final String loginUserId = loginResult.getUserid();
                final String loginToken = loginResult.getToken();
                // Created with the current thread's Looper; a body parsing to JSON with code 200
                // stores account, userId and token and answers JS, while an empty body, bad JSON
                // or another code answers with a failure.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {   // 主线程处理验证结果
                        super.handleMessage(msg);
                        String result = msg.getData().getString("result");
                        Log.w(LOG_TAG, "登录验证结果: " + result);
                        if (result != null && !result.isEmpty()) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                if (resultObject.getInt("code") == 200) {
                                    account = loginAccount;
                                    // Joins package id and SDK user id, e.g. package id 12 and
                                    // user id 345 give "12_345".
                                    userId = MCHApiFactory.getMCApi().getPackageId() + "_" + loginUserId;
                                    token = loginToken;
                                    doSdkLoginCall();
                                } else {
                                    callJsFailed("doSdkLogin", "登陆验证失败，请重新尝试登陆。");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callJsFailed("doSdkLogin", "登陆验证json错误，请重新尝试登陆。");
                            }
                        } else {
                            callJsFailed("doSdkLogin", "登陆验证返回错误，请重新尝试登陆。");
                        }
                    }
                };

                // The verification request runs on a new thread since Android forbids network
                // calls on the main thread; its response travels back to the handler in a Message
                // bundle under "result".
                new Thread(new Runnable() {
                    @Override
                    public void run() {// 后台线程请求登录验证
                        String result = doHttpURLConnection(sdkAddress + "/api/login/verify?user_id="+loginUserId+"&token="+loginToken, "");// 传入用户id和token进行验证
                        Message msg = new Message();//初始化msg
                        Bundle data = new Bundle();//data用于装result
                        data.putString("result", result);
                        msg.setData(data);
                        handler.sendMessage(msg);//发送回主线程handle

                    }
                }).start();
            } else {
                // Any SDK code other than "200" fails the login without a server check.
                callJsFailed("doSdkLogin", "登陆失败，请重新尝试登陆。");
            }
        }
    };

}
