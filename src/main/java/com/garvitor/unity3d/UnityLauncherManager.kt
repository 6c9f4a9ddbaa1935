/*
 * Keeps a weakly held registry of launchers so that callbacks carrying only an instance id can
 * reach the right launcher. A launcher must be registered through addLauncher before findLauncher
 * or addResource can reach it. A failed lookup is logged, and the caller then gets null or nothing
 * happens. The volatile logger is a shared sink that other code can read as a fallback.
 */
package com.garvitor.unity3d

import unity.launcher.core.AddResourceResultTask
import unity.launcher.core.BaseGameLauncher
import unity.launcher.core.LauncherLog

import androidx.annotation.Keep

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

object UnityLauncherManager {

    internal val instanceIdCounter = AtomicInteger(0)

    @Volatile
    internal var logger: ILogger? = null

    @Synchronized
    internal fun addLauncher(launcher: BaseGameLauncher) {
        launchers.add(launcher)
    }

    internal fun addResource(instanceId: Int, path: String, errorCode: Int? = null, reason: String? = null) {
        val launcher = findLauncher(instanceId) ?: return
        // The result task is posted with code 182. On success, errorCode and reason keep their
        // default of null.
        launcher.post(182, null, false, AddResourceResultTask(errorCode, launcher, path, reason))
    }

    @Synchronized
    internal fun findLauncher(instanceId: Int): BaseGameLauncher? {
        // This is a linear scan under the object's lock. If two registered launchers report the
        // same id, the first one in set iteration order wins.
        return launchers.firstOrNull { it.getInstanceId() == instanceId }.apply {
            if (this == null) {
                LauncherLog.debug("UnityLauncherManager", "find launcher: $instanceId is null")
            }
        }
    }

    // Weakly held, so launchers that are no longer referenced drop out on their own.
    private val launchers: MutableSet<BaseGameLauncher> =
        Collections.newSetFromMap<BaseGameLauncher>(WeakHashMap<BaseGameLauncher, Boolean>())

    @Keep
    interface ILogger {
        fun onMessage(priority: Int, tag: String, msg: String)
        fun onMessage(priority: Int, tag: String, msg: String, throwable: Throwable)
    }
}
