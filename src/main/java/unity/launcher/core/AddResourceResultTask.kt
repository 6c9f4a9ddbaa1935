/*
 * A Runnable that delivers one addResource answer to the callback the launcher holds when it runs,
 * not when it was built.
 */
package unity.launcher.core

class AddResourceResultTask(
    private val errorCode: Int?,
    private val launcher: BaseGameLauncher,
    private val path: String,
    private val reason: String?
) : Runnable {

    override fun run() {
        launcher.launcherCallback?.onAddResourceResult(path, errorCode, reason)
    }
}
