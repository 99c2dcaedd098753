// Stand-in for TalkingData's payment records: logs what it records under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String itemId, double price, String currency, double amount, String channel) {
        Log.d(TalkingDataGA.TAG, "charge request " + orderId + " " + itemId + " " + price + " " + currency + " " + amount + " " + channel);
    }

    public static void onChargeSuccess(String orderId) {
        Log.d(TalkingDataGA.TAG, "charge success " + orderId);
    }
}
