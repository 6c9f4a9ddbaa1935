/*
 * Launcher for a game in its own process. The callback is told the exit result first. Only a
 * success, meaning a null errorCode, then queues a kill of the whole process, and a failed exit
 * leaves it running.
 */
package unity.launcher.core

import app.ProcessStopper
import dispatch.Dispatcher

// The game has a process of its own, which ends after a successful exit.
class GameProcessLauncher : BaseGameLauncher() {

    override fun onExitGameResult(errorCode: Int?, reason: String?) {
        super.onExitGameResult(errorCode, reason)
        // Posted, so the callback is told first.
        if (errorCode == null) {
            Dispatcher.main.post { ProcessStopper.stopAll() }
        }
    }
}
