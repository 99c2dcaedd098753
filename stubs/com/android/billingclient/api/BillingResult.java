// Stand-in for Google Play Billing's result: a() the response code, b() the debug message.
package com.android.billingclient.api;

public class BillingResult {

    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
