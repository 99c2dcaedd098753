// Stand-in for the Google advertising id service: one random id per process, tracking not
// limited unless a test turns limitAdTracking on.
package com.google.android.gms.ads.c;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class a_2 {

    private static final String ID = UUID.randomUUID().toString();

    public static boolean limitAdTracking;

    /**
     * Never throws the declared errors or blocks, unlike the real id service.
     */
    public static a_3 a(Context context) throws IOException, com.google.android.gms.common.h, com.google.android.gms.common.g {
        return new a_3(ID, limitAdTracking);
    }

    public static class a_3 {
        private final String id;
        private final boolean limited;

        a_3(String id, boolean limited) {
            this.id = id;
            this.limited = limited;
        }

        public String a() {
            return id;
        }

        public boolean b() {
            return limited;
        }
    }
}
