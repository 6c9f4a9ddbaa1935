/*
 * Shares one main-looper Handler, so tasks posted from any thread run there.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

public final class Dispatcher {

    // Runs what is posted to it later, on the main thread.
    public static final Handler main = new Handler(Looper.getMainLooper());
}
