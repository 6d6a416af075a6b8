/*
 * Checks AdBridge's reward-ad flow under Robolectric by reading what it sends to the scripts:
 * Cocos2dxJavascriptJavaBridge.evalString logs each script under its TAG, so ShadowLog lists the
 * script calls in order. RewardVideoAD and runOnGLThread post their work to the main looper, so
 * each test idles the looper before reading. AdBridge.rewardAds and the engine context are static,
 * which is why setUp resets the one and rebuilds the other.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.comm.datadetect.GDTDataDetector;
import com.qq.e.comm.util.AdError;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    @Before
    public void setUp() {
        // rewardAds is static and outlives each test; clearing it keeps one test's slots out of
        // the next.
        AdBridge.rewardAds.clear();
        // Building the activity runs onCreate, which sets the static context that
        // Cocos2dxActivity.getContext returns.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Runs what is queued, then returns what reached the scripts, and forgets it. */
    private static List<String> scripts() {
        // Idling runs every task posted to the main looper, such as ad callbacks, before the log
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = logs(Cocos2dxJavascriptJavaBridge.TAG);
        // Clearing the log makes the next call return only the scripts sent after this one.
        ShadowLog.clear();
        return scripts;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initLoadsOneSlotPerItem() {
        // The list holds comma-separated name:posId pairs, each loaded as its own slot; the '100'
        // and 'A' are what RewardVideoAD's getECPM and getECPMLevel return.
        AdBridge.init("app", "a:1,b:2");
        assertEquals(List.of(
                "adsdk.callback.onRewardDataLoaded('a','1','100','A')",
                "adsdk.callback.onRewardLoaded('a','1')",
                "adsdk.callback.onRewardDataLoaded('b','2','100','A')",
                "adsdk.callback.onRewardLoaded('b','2')"), scripts());
    }

    @Test
    public void initItemWithoutColonThrows() {
        // Item 'b' has no colon, and init is expected to throw on it rather than skip it.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AdBridge.init("app", "a:1,b"));
    }

    @Test
    public void hasRewardOnceCachedAndOnlyForKnownNames() {
        AdBridge.init("app", "a:1");
        // Loading has only been posted at this point, so the slot is not cached until the looper
        // runs.
        assertFalse(AdBridge.hasReward("a"));
        scripts();
        assertTrue(AdBridge.hasReward("a"));
        // 'x' never appeared in init's list.
        assertFalse(AdBridge.hasReward("x"));
    }

    @Test
    public void showRewardPlaysThenReloads() {
        AdBridge.init("app", "a:1");
        scripts();
        AdBridge.showReward("a");
        // runOneTask runs only the posted show; the reload that follows is queued behind it, so
        // hasReward is expected to be false here.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(AdBridge.hasReward("a"));
        List<String> scripts = scripts();
        assertEquals(6, scripts.size());
        assertEquals("adsdk.callback.onRewardStart('a','1')", scripts.get(0));
        // The third argument is the transId, a random UUID that RewardVideoAD.onReward passes, so
        // only its shape is checked.
        assertTrue(scripts.get(1).matches("adsdk\\.callback\\.onReward\\('a','1','[^']+'\\)"));
        assertEquals(List.of(
                "adsdk.callback.onRewardEnd('a','1')",
                "adsdk.callback.onRewardClose('a','1')",
                "adsdk.callback.onRewardDataLoaded('a','1','100','A')",
                "adsdk.callback.onRewardLoaded('a','1')"), scripts.subList(2, 6));
        assertTrue(AdBridge.hasReward("a"));
    }

    @Test
    public void showRewardIgnoresUnknownAndUncachedSlots() {
        AdBridge.init("app", "a:1");
        AdBridge.showReward("a");
        AdBridge.showReward("x");
        // Only init's two load scripts are expected: 'a' is not cached yet when shown, and 'x' is
        // unknown.
        assertEquals(2, scripts().size());
    }

    @Test
    public void clickAndErrorReachTheScriptsAndErrorsReloadAfterAWaitThatDoubles() {
        AdBridge.init("app", "a:1");
        scripts();
        // The stored ad is the listener for slot 'a', so its callbacks can be called by hand.
        AdReward ad = AdBridge.rewardAds.get("a");
        ad.onADClick();
        ad.onError(new AdError(5004, "no fill"));
        ad.onError(new AdError(5004, "no fill"));
        assertFalse(AdBridge.hasReward("a"));
        assertEquals(List.of(
                "adsdk.callback.onRewardClicked('a','1')",
                "adsdk.callback.onRewardFailed('a','1','5004')",
                "adsdk.callback.onRewardFailed('a','1','5004')"), scripts());
        List<String> loaded = List.of(
                "adsdk.callback.onRewardDataLoaded('a','1','100','A')",
                "adsdk.callback.onRewardLoaded('a','1')");
        // Two errors schedule two reloads; with a 1 s wait that doubles to 2 s, one reload lands
        // after each 1 s step, and each step shows exactly one load.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(loaded, scripts());
        }
        assertTrue(AdBridge.hasReward("a"));
        // After a load succeeds, the next error is expected to wait 1 s again, so the doubling
        // starts over.
        ad.onError(new AdError(5004, "no fill"));
        scripts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(loaded, scripts());
    }

    @Test
    public void reportSendsEachValueAsStringAndOnlyLogsMalformedJson() {
        // Spaces around the JSON are accepted, and the number and boolean reach the event as the
        // strings "3" and "true".
        AdBridge.report("level", " {\"stage\":3,\"win\":true} ");
        AdBridge.report("bad", "{stage");
        // GDTDataDetector.report logs the name and then the params, so this single line shows that
        // "bad" sent no event.
        assertEquals(List.of("level {stage=3, win=true}"), logs(GDTDataDetector.TAG));
        // The malformed JSON is expected to be logged under '#####' as the message JSONException,
        // not thrown.
        assertTrue(logs("#####").contains("JSONException"));
    }
}
