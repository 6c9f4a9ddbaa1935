/*
 * Kills the current process through Android's Process API, by pid.
 */
package app

import android.os.Process

object ProcessStopper {

    // Ends this process, and every game in it.
    fun stopAll() {
        Process.killProcess(Process.myPid())
    }
}
