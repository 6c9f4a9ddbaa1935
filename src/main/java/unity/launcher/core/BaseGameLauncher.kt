/*
 * Turns each IGameLauncher request into a JSON script message for the engine, stamped with this
 * instance's id, and relays the engine's answers to launcherCallback. Each instance takes the next
 * id from a shared counter and registers itself with UnityLauncherManager while it is constructed,
 * so the bridge can route answers to it by id. The on...Result methods forward at once, on the
 * caller's thread, and subclasses may override them. GameProcessLauncher does so for exit. post
 * queues deferred tasks on Dispatcher's main Handler.
 */
package unity.launcher.core

import com.garvitor.unity3d.IGameLauncher
import com.garvitor.unity3d.ILauncherCallback
import com.garvitor.unity3d.UnityLauncherManager
import com.garvitor.unity3d.UnityPlayBridge
import dispatch.Dispatcher

import android.os.Message

import org.json.JSONObject

abstract class BaseGameLauncher : IGameLauncher {

    /**
     * incrementAndGet gives each launcher in this process its own id. A counter at 4 gives 5 to
     * the next launcher.
     */
    private val instanceId = UnityLauncherManager.instanceIdCounter.incrementAndGet()

    // The tag of its script messages and logs.
    private val tag: String = javaClass.simpleName

    /**
     * This runs in the base constructor, so findLauncher can return the launcher as soon as it
     * exists. tag is simpleName, so the subclass's name is used, such as "InProcessGameLauncher".
     */
    init {
        UnityLauncherManager.addLauncher(this)
    }

    override fun getInstanceId(): Int = instanceId

    /**
     * Reads and writes lock on this launcher, so a callback changed on one thread is seen by the
     * next answer on another. Null drops every answer.
     */
    @get:Synchronized
    @set:Synchronized
    override var launcherCallback: ILauncherCallback? = null

    override fun startRuntime(params: String?) = callScript("startRuntime", params)

    override fun startGame(params: String?) = callScript("startGame", params)

    override fun exitGame() = callScript("exitGame", null)

    override fun addResource(path: String) = callScript("addResource", path)

    // A null param leaves its key out.
    private fun callScript(method: String, param: String?) {
        // For addResource("p") on id 5, the message is
        // {"launcher_id":5,"method":"addResource","tag":"InProcessGameLauncher","params":"p"}.
        // exitGame has no "params" key.
        val message = JSONObject()
            .put(UnityPlayBridge.SCRIPT_LAUNCHER_ID, instanceId)
            .put(UnityPlayBridge.SCRIPT_LAUNCHER_METHOD, method)
            .put(UnityPlayBridge.SCRIPT_LAUNCHER_TAG, tag)
            .put(UnityPlayBridge.SCRIPT_LAUNCHER_PARAM, param)
        UnityPlayBridge.callScript(message.toString())
    }

    // Runs task later on the main thread; atFront puts it ahead of what is queued.
    fun post(what: Int, obj: Any?, atFront: Boolean, task: Runnable) {
        // When a Message carries a Runnable, the Handler runs task itself. what and obj only label
        // the message.
        val message = Message.obtain(Dispatcher.main, task)
        message.what = what
        message.obj = obj
        // sendMessageAtFrontOfQueue runs it before tasks already queued. Otherwise it runs after
        // them, in the order posted.
        if (atFront) Dispatcher.main.sendMessageAtFrontOfQueue(message) else Dispatcher.main.sendMessage(message)
    }

    /**
     * Delivered synchronously. Nothing is told when there is no callback.
     */
    open fun onStartRuntimeResult(errorCode: Int?, reason: String?) {
        launcherCallback?.onStartRuntimeResult(errorCode, reason)
    }

    open fun onStartGameResult(errorCode: Int?, reason: String?) {
        launcherCallback?.onStartGameResult(errorCode, reason)
    }

    open fun onGameReady() {
        launcherCallback?.onGameReady()
    }

    open fun onExitGameResult(errorCode: Int?, reason: String?) {
        launcherCallback?.onExitGameResult(errorCode, reason)
    }

    // Null content is sent as "".
    fun onLog(level: Int, content: String?) {
        LauncherLog.log(level, tag, content ?: "")
    }

    /**
     * Gives null when no callback is set, and otherwise the callback's answer unchanged.
     */
    fun callApp(message: String): String? = launcherCallback?.onCallApp(message)
}
