/*
 * A Runnable that passes the engine's exit request to whatever callback the launcher holds when it
 * runs.
 */
package unity.launcher.core

class ExitGameRequestTask(
    private val launcher: BaseGameLauncher,
    private val errorCode: Int,
    private val reason: String?
) : Runnable {

    override fun run() {
        launcher.launcherCallback?.onExitGameRequest(errorCode, reason)
    }
}
