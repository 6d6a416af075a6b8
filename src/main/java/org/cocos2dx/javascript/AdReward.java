/*
 * Wraps one GDT rewarded video unit and relays SDK listener callbacks to JavaScript as
 * adsdk.callback calls carrying the unit's name and id. createReward starts a load. onVideoCached
 * marks the ad ready, so hasReward and showReward succeed only between a cached video and its
 * close or error. Closing rebuilds and reloads the ad, and errors schedule a delayed reload with
 * growing backoff.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdReward implements RewardVideoADListener {
    private static final String TAG = "#####";
    private String name;
    private String id;
    private boolean isReady = false;
    /**
     * Wait before the reload that follows an error. It doubles with each error in a row, up to a
     * minute, and goes back to a second once a video is cached.
     */
    private long retryDelayMs = 1000;

    private RewardVideoAD rewardAd;

    /**
     * Builds a fresh RewardVideoAD with this object as listener and loads it. Calling it again
     * replaces the previous ad object.
     */
    public void createReward(String name, String id) {
        this.name = name;
        this.id = id;
        rewardAd = new RewardVideoAD(Cocos2dxActivity.getContext(), id, this, true);
        rewardAd.loadAD();
    }

    public boolean hasReward() {
        Log.d(TAG, "AdReward hasReward");
        return isReady;
    }

    public void showReward() {
        if (rewardAd != null && isReady) {
            rewardAd.showAD();
        }
    }

    @Override
    public void onADLoad() {
        Log.i(TAG, "onADLoad");
        AdBridge.callJs("onRewardDataLoaded", new String[]{
                name,
                id,
                "" + rewardAd.getECPM(),
                rewardAd.getECPMLevel()
        });
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached");
        // Only this callback sets isReady, so an ad whose video is not yet cached cannot be shown.
        isReady = true;
        retryDelayMs = 1000;
        AdBridge.callJs("onRewardLoaded", new String[]{
                name,
                id,
        });
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
        AdBridge.callJs("onRewardStart", new String[]{
                name,
                id,
        });
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        String transId = (String)map.get("transId");
        Log.i(TAG, "onReward " + transId);

        AdBridge.callJs("onReward", new String[]{
                name,
                id,
                transId
        });
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick");
        AdBridge.callJs("onRewardClicked", new String[]{
                name,
                id,
        });
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");

        AdBridge.callJs("onRewardEnd", new String[]{
                name,
                id,
        });
    }

    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
        AdBridge.callJs("onRewardClose", new String[]{
                name,
                id,
        });
        // A shown ad is not reused. Readiness is cleared, and createReward builds and loads a new
        // RewardVideoAD under the same name and id.
        isReady = false;
        createReward(name, id);
        Log.i(TAG, "onADClose loadAD");
    }

    @Override
    public void onError(AdError adError) {
        Log.i(TAG, "onError");
        isReady = false;
        Log.i(TAG, "onError " + adError.getErrorCode() + " " + adError.getErrorMsg());
        // With no ad object there is nothing to reload, so JS is not told about this error either.
        if (rewardAd == null) {
            return;
        }

        // Every error schedules a reload after retryDelayMs, then JS is told the error code.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // Reads the rewardAd field when it runs, so if createReward replaced the ad in the
                // meantime, the newer object is loaded.
                rewardAd.loadAD();
            }
        }, retryDelayMs);
        // The reload above used the old delay. Errors in a row wait 1000, 2000, 4000 and so on up
        // to 32000 ms, then 60000 ms for each further error.
        retryDelayMs = Math.min(retryDelayMs * 2, 60000);
        AdBridge.callJs("onRewardFailed", new String[]{
                name,
                id,
                adError.getErrorCode() + ""
                });
    }
}
