// Stand-in for AndroidX's permission check: the context's permission state for that permission.
package androidx.core.app;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
