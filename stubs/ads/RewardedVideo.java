// Stand-in for the rewarded video ad networks (ad services, not rebuilt here): it "shows" a video
// of the named network, then reports on the main thread that it completed and that it closed.
package ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardedVideo {

    public interface Listener {
        void onCompleted(String network);

        void onClosed(String network);
    }

    public static void show(final String network, final Listener listener) {
        Log.d("RewardedVideo", "showing a video of " + network);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(network);
                listener.onClosed(network);
            }
        });
    }
}
