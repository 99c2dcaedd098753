// Stand-in for the Google measurement core behind com.google.android.gms.measurement.a.a_2
// (a measurement service, not rebuilt here): one shared instance that keeps in memory what it is
// given and hands it back; events are logged under the tag "Measurement".
package com.google.android.gms.internal.d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.measurement.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The first call to either factory fixes the shared instance; later calls return it unchanged, and
 * debugParams goes unused. User properties and conditional-property bundles are each keyed by
 * name, so a repeated name replaces the old entry, and prefix lookups return matches in no set
 * order. Each call to d returns the next id, starting from 1.
 */
public class mb {

    private static mb instance;

    private final String appInstanceId;
    private final String appId;
    private final String appIdVersion;
    private final Map<String, Object> userProperties = new HashMap<>();
    private final Map<String, Bundle> conditionalUserProperties = new HashMap<>();
    private String screenName;
    private String screenClass;
    private String userId;
    private long eventId;

    private mb(String appInstanceId, String appId, String appIdVersion) {
        this.appInstanceId = appInstanceId;
        this.appId = appId;
        this.appIdVersion = appIdVersion;
    }

    public static mb a(Context context) {
        return a(context, UUID.randomUUID().toString(), context.getPackageName(), null, null);
    }

    public static synchronized mb a(Context context, String appInstanceId, String appId, String appIdVersion, Bundle debugParams) {
        if (instance == null) {
            instance = new mb(appInstanceId, appId, appIdVersion);
        }
        return instance;
    }

    public a_2 a() {
        return new a_2(this);
    }

    public String e() {
        return appInstanceId;
    }

    public String f() {
        return appId;
    }

    public String g() {
        return appIdVersion;
    }

    public String c() {
        return screenName;
    }

    public String b() {
        return screenClass;
    }

    public void a(Activity activity, String screenName, String screenClass) {
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    public void a(String origin, String name, Object value) {
        userProperties.put(name, value);
    }

    public Map<String, Object> a(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> found = new HashMap<>();
        for (Map.Entry<String, Object> property : userProperties.entrySet()) {
            if (property.getKey().startsWith(prefix)) {
                found.put(property.getKey(), property.getValue());
            }
        }
        return found;
    }

    public int c(String prefix) {
        return a(null, prefix, true).size();
    }

    public void a(Bundle property) {
        conditionalUserProperties.put(property.getString("name"), property);
    }

    public List<Bundle> a(String origin, String prefix) {
        List<Bundle> found = new ArrayList<>();
        for (Map.Entry<String, Bundle> property : conditionalUserProperties.entrySet()) {
            if (property.getKey().startsWith(prefix)) {
                found.add(property.getValue());
            }
        }
        return found;
    }

    public void b(String origin, String name, Bundle params) {
        conditionalUserProperties.remove(name);
    }

    public void a(String origin, String name, Bundle params) {
        Log.d("Measurement", "event " + origin + " " + name + " " + params);
    }

    public void a(String userId) {
        this.userId = userId;
        Log.d("Measurement", "user id " + userId);
    }

    public void b(String name) {
        Log.d("Measurement", name);
    }

    public synchronized long d() {
        return ++eventId;
    }

    public Bundle a(Bundle params, boolean withResponse) {
        return withResponse ? new Bundle(params) : null;
    }
}
