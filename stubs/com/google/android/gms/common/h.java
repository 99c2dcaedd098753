// Stand-in for a Google Play services error (services not available).
package com.google.android.gms.common;

public class h extends Exception {
}
