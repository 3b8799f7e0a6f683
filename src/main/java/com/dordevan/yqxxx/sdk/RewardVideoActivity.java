/*
 * Shows one rewarded video ad, configured from a JSON string passed in the launching Intent under
 * the key "json". onCreate gets the ad manager, requests permissions and creates the ad loader. It
 * then parses the extra into fields and starts an asynchronous load with those fields. The load
 * callback stores the ad and attaches an interaction listener, and the cache callback plays it.
 * Each outcome is forwarded to SdkImpl, and errors and closing finish the activity.
 */
package com.dordevan.yqxxx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.wwhd.zqxz.R;
import com.dordevan.yqxxx.SdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoActivity extends Activity {
    private static final String TAG = "RewardVideoActivity";

    private TTAdNative mTTAdNative;
    private boolean mHasShowDownloadActive = false;

    private String codeId;
    /**
     * True only when the "isVertical" value is exactly "1"; any other value, or a parse failure,
     * means landscape.
     */
    private boolean isVertical;
    private String userId;
    private String rewardName;
    private int rewardAmount;


    /**
     * Set in onRewardVideoAdLoad and cleared by playAd, so a loaded ad is shown at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Stays false unless the optional "isExpress" key is present and equals "1".
     */
    private boolean isExpress = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);

        //step1:初始化sdk
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());

        // getExtraInfo must run first because getExtraAndload reads the fields it fills; with no
        // Intent, codeId stays null and isVertical false, so orientation 2 is requested.
        getExtraInfo();
        getExtraAndload();
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String jsonStr = intent.getStringExtra("json");
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
            // Keys are read in order and a missing key throws, so earlier fields keep their values
            // and later ones their defaults; for example, a missing "userId" leaves codeId and
            // isVertical set, but userId and rewardName stay null and rewardAmount stays 0.
            codeId = json.getString("codeId");
            isVertical = json.getString("isVertical").equals("1");
            userId = json.getString("userId");
            rewardName = json.getString("rewardName");
            // The amount arrives as a string: "10" gives 10, while "abc" throws
            // NumberFormatException, which the catch below absorbs.
            rewardAmount = Integer.parseInt(json.getString("rewardAmount"));
            if (json.has("isExpress"))
                isExpress = json.getString("isExpress").equals("1");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void getExtraAndload() {
        // Maps the flag to the SDK orientation code: 1 for vertical, 2 for horizontal.
        if (isVertical) {
            //加载竖向激励视频
            loadAd(codeId, 1);
        } else {
            //加载横向激励视频
            loadAd(codeId, 2);
        }
    }

    private void playAd() {
        if (mttRewardVideoAd != null) {
            //展示广告，并传入广告展示的场景
            mttRewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Dropping the reference means a repeated call logs an error instead of showing the
            // same ad again.
            mttRewardVideoAd = null;
        } else {
            Log.e(TAG, "请先加载广告");
        }
    }

    private void loadAd(String codeId, int orientation) {
        //step4:创建广告请求参数AdSlot
        AdSlot adSlot;
        // Both slots carry the same reward and user data; only the express slot adds the expected
        // view size of 500 by 500.
        if (isExpress) {
            //个性化模板广告需要传入期望广告view的宽、高
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName) //奖励的名称
                    .setRewardAmount(rewardAmount)  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(userId)//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation) //视频的播放方向：1 竖向，2 横向
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName) //奖励的名称
                    .setRewardAmount(rewardAmount)  //奖励的数量
                    .setUserID(userId)//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation) //视频的播放方向：1 竖向，2 横向
                    .build();
        }

        //step5:请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: " + code + ", " + message);
                // The first argument to onRewardVideoAdEvent is true exactly in the callbacks that
                // also finish this activity (load error, close, video error), and false in those
                // that keep it open.
                SdkImpl.getInstance().onRewardVideoAdEvent(true, "onError", "广告加载错误");
                RewardVideoActivity.this.finish();
            }

            //视频资源缓存到本地后的回调，在此播放广告
            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached");
                // Playback starts here rather than on load, so the video is already cached
                // locally; this relies on onRewardVideoAdLoad having stored the ad first,
                // otherwise playAd only logs an error.
                playAd();
            }

            //视频广告的素材加载完毕的回调，在此设置交互监听
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG, "onRewardVideoAdLoadrewardVideoAd loaded 广告类型：" +
                        getAdType(ad.getRewardVideoAdType()));
                // Kept in the field so playAd can show it once the cache callback arrives.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "rewardVideoAd close");
                        SdkImpl.getInstance().onRewardVideoAdEvent(true, "onAdClose", "主动点击广告关闭按钮");
                        // After a normal play, closing the ad is what ends this activity.
                        RewardVideoActivity.this.finish();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "rewardVideoAd complete");
                        // Completion is only reported; the activity stays open until the user
                        // closes the ad.
                        SdkImpl.getInstance().onRewardVideoAdEvent(false, "onVideoComplete", "播放完成");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "rewardVideoAd error");
                        SdkImpl.getInstance().onRewardVideoAdEvent(true, "onVideoError", "播放错误");
                        RewardVideoActivity.this.finish();
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Log.d(TAG, "verify:" + rewardVerify + " amount:" +
                                rewardAmount +
                                " name:" +
                                rewardName +
                                " errorCode:" + errorCode +
                                " errorMsg:" + errorMsg);
                        // The message sent on is a JSON string with the keys event, verify, amount
                        // and name, for example verify true, amount 10 and name "coin".
                        JSONObject json = new JSONObject();
                        try {
                            json.put("event", "onRewardVerify");
                            json.put("verify", rewardVerify);
                            json.put("amount", rewardAmount);
                            // These parameters shadow the fields of the same name, so the values
                            // come from the SDK callback, not from the Intent.
                            json.put("name", rewardName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SdkImpl.getInstance().onRewardVideoAdEvent(false, "onRewardVerify", json.toString());
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "rewardVideoAd has onSkippedVideo");
                        // Skipping does not finish the activity; onAdClose still does.
                        SdkImpl.getInstance().onRewardVideoAdEvent(false, "onSkippedVideo", "跳过观看");
                    }
                });
            }
        });
    }

    /**
     * Used only to build log text: 0, 1 and 2 get their own labels, and any other value gets the
     * unknown label, each followed by the number; for example, 1 yields "Playable激励视频，type=1".
     */
    private String getAdType(int type) {
        String result;
        switch (type) {
            case 0:
                result = "普通激励视频，type=" + type;
                break;
            case 1:
                result = "Playable激励视频，type=" + type;
                break;
            case 2:
                result = "纯Playable，type=" + type;
                break;
            default:
                result = "未知类型+type=" + type;
                break;
        }

        return result;
    }
}
