/*
 * Receives one launcher's answers. The result methods pair with IGameLauncher's requests, while
 * onGameReady, onExitGameRequest, onReportStatistic and onCallApp come from the engine's side, and
 * onCallApp's return is handed back to it.
 */
package com.garvitor.unity3d

import androidx.annotation.Keep

// Handed in by the app. A null errorCode means success.
@Keep
interface ILauncherCallback {
    fun onStartRuntimeResult(errorCode: Int?, reason: String?)
    fun onStartGameResult(errorCode: Int?, reason: String?)
    fun onGameReady()
    fun onExitGameResult(errorCode: Int?, reason: String?)
    fun onExitGameRequest(errorCode: Int, reason: String?)
    fun onAddResourceResult(path: String, errorCode: Int?, reason: String?)
    fun onReportStatistic(event: String, extra: String)
    fun onCallApp(message: String): String?
}
