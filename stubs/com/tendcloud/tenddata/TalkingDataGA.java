// Stand-in for TalkingData game analytics (its SDK and server can't be had here):
// it logs what it records under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {

    static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init " + appId + " " + channel);
    }

    public static void onEvent(String eventId, Map<String, String> data) {
        Log.d(TAG, "event " + eventId + " " + data);
    }
}
