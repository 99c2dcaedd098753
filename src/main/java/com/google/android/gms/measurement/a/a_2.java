/*
 * Thin facade that holds one mb instance and forwards each instance call to it, returning that
 * call's result unchanged. The two static factories get an mb from a context, one of them also
 * passing three id strings and a debug Bundle. Each factory returns the a_2 produced by that mb's
 * a(). Callers never reach the mb directly, so every behaviour comes from the delegate.
 */
package com.google.android.gms.measurement.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.d.mb;

import java.util.List;
import java.util.Map;

public class a_2 {

  /**
   * Delegate set once in the constructor; each method below calls into it.
   */
  private final mb a;

  public a_2(mb firebaseAnalytics) {
    this.a = firebaseAnalytics;
  }

  public static a_2 a(Context context) {
    return mb.a(context).a();
  }

  /**
   * Same as the single-argument factory, but the ids and debug Bundle are handed to mb's factory
   * unchanged.
   */
  public static a_2 a(
      Context context,
      String appInstanceId,
      String appId,
      String appIdVersion,
      Bundle debugParams) {
    return mb
        .a(context, appInstanceId, appId, appIdVersion, debugParams)
        .a();
  }

  public String a() {
    return a.e();
  }

  public List<Bundle> a(String packageName, String filter) {
    return a.a(packageName, filter);
  }

  public Map<String, Object> a(
      String packageName, String filter, boolean includeInternalUserProperties) {
    return a.a(
        packageName, filter, includeInternalUserProperties);
  }

  public void a(Activity activity, String screenName, String screenClass) {
    a.a(activity, screenName, screenClass);
  }

  public void a(Bundle b) {
    a.a(b);
  }

  public void a(String userId) {
    a.a(userId);
  }

  public void a(String source, String name, Bundle b) {
    a.a(source, name, b);
  }

  public void a(String source, String name, Object value) {
    a.a(source, name, value);
  }

  /**
   * Shares mb's two-argument a with c(Bundle): this one passes true and returns the resulting
   * Bundle.
   */
  public Bundle b(Bundle bundle){
    return a.a(bundle, true);
  }
  public String b() {
    return a.f();
  }

  public void b(String name) {
    a.b(name);
  }

  public void b(String source, String name, Bundle bundle) {
    a.b(source, name, bundle);
  }

  public int c(String str) {
    return a.c(str);
  }

  public String c() {
    return a.c();
  }

  /**
   * Passes false to the same call that b(Bundle) uses and discards its result.
   */
  public void c(Bundle bundle) {
    a.a(bundle, false);
  }

  public String d() {
    return a.b();
  }

  public long e() {
    return a.d();
  }

  public String f() {
    return a.g();
  }
}
