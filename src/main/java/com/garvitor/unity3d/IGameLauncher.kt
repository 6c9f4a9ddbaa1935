/*
 * Declares what may be asked of one launcher, which the engine and bridge know by getInstanceId.
 */
package com.garvitor.unity3d

import androidx.annotation.Keep

// Each request goes to the engine as one script message; its answers reach launcherCallback.
@Keep
interface IGameLauncher {
    fun getInstanceId(): Int
    var launcherCallback: ILauncherCallback?
    fun startRuntime(params: String?)
    fun startGame(params: String?)
    fun exitGame()
    fun addResource(path: String)
}
