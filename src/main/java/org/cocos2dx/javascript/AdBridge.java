/*
 * Connects the Cocos2d-x JavaScript layer to the GDT ad SDK through static methods. init starts
 * the SDK and builds one AdReward per configured name in the shared rewardAds map. hasReward and
 * showReward look ads up by that name, and report forwards a JSON object as a data-detect event.
 * Results reach JavaScript only through callJs, which AdReward calls from its listener methods.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.datadetect.GDTDataDetector;
import com.qq.e.comm.datadetect.GDTDetectEvent;
import com.qq.e.comm.managers.GDTADManager;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBridge {
    private static final String TAG = "#####";


    /**
     * Method onReward with args a and b becomes adsdk.callback.onReward('a','b'), because joining
     * with quote-comma-quote and wrapping in quotes gives each arg its own string argument. The
     * eval is posted with runOnGLThread rather than run on the caller's thread.
     */
    public static void callJs(
            final String method,
            final String[] args
    ) {
        final String arg = TextUtils.join("','", args);
        ((Cocos2dxActivity)(Cocos2dxActivity.getContext())).runOnGLThread(new Runnable() {
                              public void run() {
                                  Cocos2dxJavascriptJavaBridge.evalString("adsdk.callback." + method + "('" + arg + "')");
                              }
                          });
    }

    /**
     * Keyed by the names given to init. A name listed twice keeps only the last AdReward built for
     * it.
     */
    public static HashMap<String, AdReward> rewardAds = new HashMap<>();

    public static void init(String appid, String rewardAdIds) {
        Log.i(TAG, "AdBridge init");
        Log.i(TAG, appid);
        Log.i(TAG, rewardAdIds);
        GDTADManager.getInstance().initWith(Cocos2dxActivity.getContext(), appid);

        // Expects name:id entries separated by commas. An entry without a colon makes nameAndId[1]
        // throw and stops the loop.
        String[] itemArray = rewardAdIds.split(",");
        for (String item : itemArray) {
            String[] nameAndId = item.split("\\:");
            String name = nameAndId[0];
            String id = nameAndId[1];
            Log.i(TAG, name);
            Log.i(TAG, id);

            AdReward ad = new AdReward();

            ad.createReward(name, id);

            rewardAds.put(name, ad);
        }
    }

    public static boolean hasReward(final String name) {
        Log.i(TAG, "hasReward");
        Log.i(TAG, name);

        AdReward ad = rewardAds.get(name);
        if (ad == null) {
            Log.i(TAG, "null");
            return false;
        }
        return ad.hasReward();
    }

    public static void showReward(String name) {
        AdReward ad = rewardAds.get(name);
        if (ad == null) {
            return;
        }
        ad.showReward();
    }

    public static void report(String name, String data) {
        try {
            // Each key's value is read with getString and added to the event as text. Invalid JSON
            // is only logged, and nothing is reported.
            JSONObject obj = new JSONObject(data.trim());
            GDTDetectEvent event = new GDTDetectEvent(name);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = obj.getString(key);
                event.put(key, value);
            }
            GDTDataDetector.getInstance().report(event);
        }
        catch (JSONException e) {
            Log.i(TAG, "JSONException");
        }
    }


}
