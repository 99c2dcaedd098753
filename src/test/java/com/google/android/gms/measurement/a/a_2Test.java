/*
 * Checks, under Robolectric, four uses of the a_2 measurement object: user properties read back by
 * name prefix, conditional user properties added, listed and cleared, the current screen's name
 * and class, and kept ids with a counting event id. Before each test the static field instance of
 * mb is nulled through reflection, so every test starts without whatever an earlier test left
 * there.
 */
package com.google.android.gms.measurement.a;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.internal.d.mb;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    @Before
    public void forgetTheSharedInstance() throws Exception {
        // Reflection is needed because the field is not reachable from here; setting it to null on
        // a static field takes null as the target object.
        java.lang.reflect.Field instance = mb.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Conditional property bundles in these tests carry only the name key.
     */
    static Bundle named(String name) {
        Bundle property = new Bundle();
        property.putString("name", name);
        return property;
    }

    @Test
    public void userPropertiesAreReadBackByPrefix() {
        a_2 measurement = a_2.a(RuntimeEnvironment.getApplication());
        measurement.a("app", "level", 5);
        measurement.a("app", "league", "gold");
        measurement.a("app", "coins", 300);
        // The prefix le matches level and league but not coins, so two entries come back and
        // c("le") also counts 2.
        assertEquals(Map.of("level", 5, "league", "gold"), measurement.a("app", "le", false));
        assertEquals(2, measurement.c("le"));
    }

    @Test
    public void conditionalUserPropertiesAreAddedListedAndCleared() {
        a_2 measurement = a_2.a(RuntimeEnvironment.getApplication());
        measurement.a(named("vip_gold"));
        measurement.a(named("vip_silver"));
        measurement.a(named("churn"));
        // Two of the three names start with vip; churn is left out.
        assertEquals(2, measurement.a("app", "vip").size());
        // After vip_gold is cleared, only vip_silver remains under the vip prefix.
        measurement.b("app", "vip_gold", null);
        List<Bundle> left = measurement.a("app", "vip");
        assertEquals(1, left.size());
        assertEquals("vip_silver", left.get(0).getString("name"));
    }

    @Test
    public void theCurrentScreenHasANameAndAClass() {
        a_2 measurement = a_2.a(RuntimeEnvironment.getApplication());
        measurement.a(Robolectric.buildActivity(Activity.class).get(), "Shop", "ShopScene");
        assertEquals("Shop", measurement.c());
        assertEquals("ShopScene", measurement.d());
    }

    @Test
    public void theIdsAreKeptAndTheEventIdCountsUp() {
        // The three strings given here come back unchanged from a(), b() and f(), in that order.
        a_2 measurement = a_2.a(RuntimeEnvironment.getApplication(), "instance-1", "app-1", "1.2", new Bundle());
        assertEquals("instance-1", measurement.a());
        assertEquals("app-1", measurement.b());
        assertEquals("1.2", measurement.f());
        long first = measurement.e();
        // The second call to e() returns one more than the first, for example 41 and then 42.
        assertEquals(first + 1, measurement.e());
    }
}
