/*
 * Launches AppActivity and checks that TalkingData starts with the app id and channel from the
 * manifest and that the window keeps the screen on.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchRunsTheSdkWithTheManifestValues() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        assertTrue(ShadowLog.getLogsForTag("TalkingData").stream()
                .anyMatch(log -> log.msg.equals("init TD-APP-ID GooglePlay")));
        // Tested as a bitmask since other window flags may also be set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
