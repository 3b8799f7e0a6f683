/*
 * Hosts the game. onCreate builds the engine and hands it to SdkImpl. It then sets up the ad
 * manager, starts the game page at SdkImpl's GAME_URL and shows the engine's root layout. Each
 * later lifecycle callback, activity result, permission result and back key press goes on to
 * SdkImpl, and pause and resume also reach the engine.
 */
package com.dordevan.yqxxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dordevan.yqxxx.sdk.TTAdManagerHolder;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The game's window: creates the engine, joins it to the SDK, loads the game page and hands the
 * lifecycle on to SdkImpl.
 */
public class MainActivity extends Activity {

    /**
     * Set only in onCreate; onPause and onResume use it, and the Activity lifecycle always calls
     * them after onCreate.
     */
    private EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        // Runs before initialize, so whatever SdkImpl sets up on the engine is in place before the
        // game page is loaded.
        SdkImpl.getInstance().onCreate(this, savedInstanceState, nativeAndroid);
        TTAdManagerHolder.init(this);
        nativeAndroid.initialize(SdkImpl.getInstance().GAME_URL);
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused before SdkImpl hears of it; onResume keeps the same order for
        // resuming.
        nativeAndroid.pause();
        SdkImpl.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        SdkImpl.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkImpl.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkImpl.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkImpl.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, SdkImpl is told here before super.onDestroy runs.
        SdkImpl.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkImpl.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown; SdkImpl's return value alone decides whether the key
        // counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return SdkImpl.getInstance().onKeyDownBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
