/*
 * Sets the shared logger on UnityLauncherManager, and builds a launcher that runs the game either
 * in a separate process or in this one.
 */
package com.garvitor.unity3d

import unity.launcher.core.GameProcessLauncher
import unity.launcher.core.InProcessGameLauncher

import androidx.annotation.Keep

@Keep
object GameLauncherInstance {

    fun setLogger(logger: UnityLauncherManager.ILogger) {
        UnityLauncherManager.logger = logger
    }

    fun create(useGameProcess: Boolean): IGameLauncher =
        if (useGameProcess) GameProcessLauncher() else InProcessGameLauncher()

}
