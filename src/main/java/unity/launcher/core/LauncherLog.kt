/*
 * Routes log lines to UnityLauncherManager's logger, read at every call, so setting or clearing it
 * applies at once.
 */
package unity.launcher.core

import com.garvitor.unity3d.UnityLauncherManager

import android.util.Log

object LauncherLog {

    fun debug(tag: String, msg: String) = log(Log.DEBUG, tag, msg)

    fun info(tag: String, msg: String) = log(Log.INFO, tag, msg)

    // Dropped when no logger is set.
    fun log(priority: Int, tag: String, msg: String) {
        UnityLauncherManager.logger?.onMessage(priority, tag, msg)
    }
}
