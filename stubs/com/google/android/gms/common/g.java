// Stand-in for a Google Play services error (services need repair).
package com.google.android.gms.common;

public class g extends Exception {
}
