// Stand-in for the ad SDK's data detector: report logs the event.
package com.qq.e.comm.datadetect;

import android.util.Log;

public class GDTDataDetector {
    public static final String TAG = "GDTDataDetector";
    private static final GDTDataDetector INSTANCE = new GDTDataDetector();

    public static GDTDataDetector getInstance() {
        return INSTANCE;
    }

    public void report(GDTDetectEvent event) {
        Log.i(TAG, event.name + " " + event.params);
    }
}
