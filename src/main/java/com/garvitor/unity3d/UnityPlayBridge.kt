/*
 * Acts as a static bridge between the Unity player and the launchers. It holds the single
 * AbsUnityPlayer and routes each engine callback, which carries only a launcher id, through
 * UnityLauncherManager.findLauncher to the matching launcher. Calls for ids with no live launcher
 * are dropped, except logs, which fall back to the shared logger. Outgoing script messages go to
 * mPlayInterface when it is set, and otherwise to UnitySendMessage on the GameEngine object.
 */
package com.garvitor.unity3d

import unity.launcher.core.ExitGameRequestTask
import unity.launcher.core.LauncherLog
import unity.launcher.player.MainUnityPlayer
import unity.launcher.player.SubUnityPlayer

import android.annotation.SuppressLint
import android.app.Activity

import androidx.annotation.Keep

import com.unity3d.player.AbsUnityPlayer
import com.unity3d.player.UnityPlayer

@Keep
object UnityPlayBridge {

    internal val TAG: String by lazy { UnityPlayBridge::class.java.simpleName }

    const val SCRIPT_MAIN_OBJECT = "GameEngine"
    const val SCRIPT_MAIN_FUNC = "CallScript"
    const val SCRIPT_LAUNCHER_ID = "launcher_id"
    const val SCRIPT_LAUNCHER_METHOD = "method"
    const val SCRIPT_LAUNCHER_TAG = "tag"
    const val SCRIPT_LAUNCHER_PARAM = "params"

    @JvmStatic
    fun setInterface(playInterface: UnityPlayInterface) {
        LauncherLog.info(TAG, "set unityPlayInterface")
        mPlayInterface = playInterface
    }

    /**
     * Written by init. isPlayerInit and getUnityPlayer check initialization first, so callers can
     * probe the player without the exception that reading an unset lateinit throws.
     */
    @SuppressLint("StaticFieldLeak")
    @Volatile
    internal lateinit var unityPlayer: AbsUnityPlayer

    // Unity play interface (set via setInterface)
    @Volatile
    internal var mPlayInterface: UnityPlayInterface? = null

    val isPlayerInit get() = ::unityPlayer.isInitialized

    fun getUnityPlayer(): AbsUnityPlayer? =
        if (::unityPlayer.isInitialized) unityPlayer else null

    //
    // My Bridge methods.
    //

    // Init Unity Resource.
    @JvmStatic
    fun init(activity: Activity, isMain: Boolean) {
        // Only the first call creates a player. Later calls keep the existing one, even when they
        // pass a different activity or isMain.
        if (!::unityPlayer.isInitialized) {
            LauncherLog.info(TAG, "init main: $isMain")
            // When isMain is true a MainUnityPlayer is built; otherwise a SubUnityPlayer is built
            // with a null second argument.
            unityPlayer = if (isMain) {
                MainUnityPlayer(activity)
            } else {
                SubUnityPlayer(activity, null)
            }
        }
    }

    //
    // Unity Bridge methods.
    //

    @JvmStatic
    fun onUnityVersion(version: String) {
        LauncherLog.info(TAG, "unity version: $version")
    }

    @JvmStatic
    fun onStartRuntimeSuccess(launcherId: Int) {
        // Success passes a null code and a null reason, while failure passes the engine's code, so
        // the launcher tells the two outcomes apart by null.
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onStartRuntimeResult(null, null)
    }

    @JvmStatic
    fun onStartRuntimeFailure(launcherId: Int, errorCode: Int, reason: String?) {
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onStartRuntimeResult(errorCode, reason)
    }

    @JvmStatic
    fun onStartGameSuccess(launcherId: Int) {
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onStartGameResult(null, null)
    }

    @JvmStatic
    fun onStartGameFailure(launcherId: Int, errorCode: Int, reason: String?) {
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onStartGameResult(errorCode, reason)
    }

    @JvmStatic
    fun onGameReady(launcherId: Int) {
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onGameReady()
    }

    @JvmStatic
    fun onExitGameSuccess(launcherId: Int) {
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onExitGameResult(null, null)
    }

    @JvmStatic
    fun onExitGameFailure(launcherId: Int, errorCode: Int, reason: String?) {
        UnityLauncherManager
            .findLauncher(launcherId)
            ?.onExitGameResult(errorCode, reason)
    }

    /**
     * Unlike the result callbacks, this is a request from the engine. It is posted to the launcher
     * with code 54 as an ExitGameRequestTask rather than handled by a direct call.
     */
    @JvmStatic
    fun callToExitGame(launcherId: Int, errorCode: Int, reason: String?) {
        val launcher = UnityLauncherManager.findLauncher(launcherId) ?: return
        launcher.post(54, null, false, ExitGameRequestTask(launcher, errorCode, reason))
    }

    @JvmStatic
    fun onAddResourceSuccess(launcherId: Int, path: String) {
        // Both resource outcomes go through addResource; a success leaves errorCode and reason
        // null.
        UnityLauncherManager.addResource(launcherId, path)
    }

    @JvmStatic
    fun onAddResourceFailure(launcherId: Int, path: String, errorCode: Int, reason: String?) {
        UnityLauncherManager.addResource(launcherId, path, errorCode, reason)
    }

    @JvmStatic
    fun onLog(launcherId: Int, level: Int, content: String?) {
        // If the id is unknown, the message goes to the shared logger under the manager's tag,
        // with null content sent as an empty string. If no logger is set, the message is dropped.
        val launcher = UnityLauncherManager.findLauncher(launcherId)
        if (launcher != null) {
            launcher.onLog(level, content)
        } else {
            val logger = UnityLauncherManager.logger
            if (logger != null) {
                logger.onMessage(level, "UnityLauncherManager", content ?: "")
            }
        }
    }

    @JvmStatic
    fun onStatistic(launcherId: Int, event: String?, extra: String?) {
        val launcher = UnityLauncherManager.findLauncher(launcherId) ?: return
        // The callback is read while holding the launcher's lock. A missing launcher or callback
        // drops the event, and a null event or extra is reported as an empty string.
        val listener = synchronized(launcher) { launcher.launcherCallback } ?: return
        listener.onReportStatistic(event ?: "", extra ?: "")
    }

    @JvmStatic
    fun callApp(launcherId: Int, message: String): String? {
        // Returns null when no launcher has this id; otherwise it returns whatever the launcher's
        // callApp returns.
        return UnityLauncherManager
            .findLauncher(launcherId)
            ?.callApp(message)
    }

    // Player API.

    @JvmStatic
    internal fun callScript(message: String) {
        LauncherLog.debug(TAG, "callScript: $message")
        // mPlayInterface takes precedence. For example, after setInterface(x), callScript("m")
        // calls x.CallScript("m") and skips UnitySendMessage.
        if (mPlayInterface == null) {
            UnityPlayer.UnitySendMessage(
                SCRIPT_MAIN_OBJECT,
                SCRIPT_MAIN_FUNC,
                message
            )
        } else {
            mPlayInterface?.CallScript(message)
        }
    }

    /**
     * Synchronized on the object. init must have run first, since reading the unset lateinit
     * player throws.
     */
    @JvmStatic
    @Synchronized
    fun destroy() {
        unityPlayer.destroy()
    }

}
