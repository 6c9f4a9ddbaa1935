/*
 * Handles broadcasts whose intent carries a true "forceStop" extra by queuing, through
 * Dispatcher.main, a call that has ProcessStopper.INSTANCE stop everything.
 */
package app.receiver;

import app.ProcessStopper;
import dispatch.Dispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

public class ForceStopReceiver extends BroadcastReceiver {

    /**
     * Static so the posted Runnable can call it without holding this receiver.
     */
    public static void forceStop() {
        ProcessStopper.INSTANCE.stopAll();
    }

    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // Only act when the broadcast explicitly asks for a forced stop
        if (intent != null && intent.getBooleanExtra("forceStop", false)) {
            // The stop is handed to Dispatcher.main rather than run directly inside onReceive.
            Dispatcher.main.post(new Runnable() {
                public final void run() {
                    ForceStopReceiver.forceStop();
                }
            });
        }

    }
}
