/*
 * Checks the page's reward-video request from end to end. A doSdkExtra call with the
 * REWARD_VIDEO_AD option must start RewardVideoActivity, and once that screen has run, the page
 * gets a doSdkExtra reply whose isDone says whether the video was watched. Any other option is
 * refused and starts no screen. play is shared by the first two tests: it sends the request,
 * builds the started screen from its intent and returns it.
 */
package com.dordevan.yqxxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordevan.yqxxx.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardVideoTest extends GameTestBase {

    /** The page asks for a reward video; returns the ad screen once it has run its course. */
    private Activity play(String extra) {
        // extra is pasted in just before the closing brace, so it must be empty or begin with a
        // comma, as every caller passes it.
        page("doSdkExtra", "{\"option\":\"REWARD_VIDEO_AD\"" + extra + "}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent and does not launch it, so the screen is
        // built here from that intent to give it the request's extras.
        Activity ad = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        idle();
        return ad;
    }

    @Test
    public void videoPlaysToTheEndAndThePageIsToldItIsDone() throws Exception {
        Activity ad = play(",\"codeId\":\"945\",\"isVertical\":\"1\",\"userId\":\"u1\","
                + "\"rewardName\":\"金币\",\"rewardAmount\":\"10\"");
        assertTrue(ad.isFinishing());
        JSONObject msg = awaitMessage("doSdkExtra");
        assertEquals("1", msg.getString("isSuccess"));
        assertEquals("REWARD_VIDEO_AD", msg.getString("option"));
        assertEquals("1", msg.getString("isDone"));
    }

    @Test
    public void withoutCodeIdTheLoadFailsAndThePageIsToldItIsNotDone() throws Exception {
        // With no codeId, the ad loader reports an error instead of a video. The request itself
        // was still accepted, so isSuccess stays 1 and only isDone drops to 0.
        Activity ad = play(",\"isVertical\":\"0\",\"userId\":\"u1\",\"rewardName\":\"金币\",\"rewardAmount\":\"10\"");
        assertTrue(ad.isFinishing());
        JSONObject msg = awaitMessage("doSdkExtra");
        assertEquals("1", msg.getString("isSuccess"));
        assertEquals("0", msg.getString("isDone"));
    }

    @Test
    public void anotherOptionIsRefused() throws Exception {
        page("doSdkExtra", "{\"option\":\"SHARE\"}");
        JSONObject msg = awaitMessage("doSdkExtra");
        assertEquals("0", msg.getString("isSuccess"));
        assertEquals("无此类型的操作。", msg.getString("msg"));
        // A refused option must not start the ad screen or any other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
