// Stand-in for TalkingData's account: logs what it records under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.d(TalkingDataGA.TAG, "account " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setLevel(int level) {
        Log.d(TalkingDataGA.TAG, "account " + accountId + " level " + level);
    }
}
