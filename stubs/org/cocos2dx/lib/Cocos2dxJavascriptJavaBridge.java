// Stand-in for the Cocos2d-x engine's Java-to-JS bridge. There is no JS engine here:
// it logs the script it is given (tag "JS"), so a run and a test can read what JS would have run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.d("JS", value);
    }
}
