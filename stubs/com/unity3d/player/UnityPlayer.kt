// The Unity engine's stand-in: it logs what reaches the engine.
package com.unity3d.player

import android.util.Log

object UnityPlayer {

    /**
     * Only logs, unlike Unity, which calls method on the named gameObject.
     */
    @JvmStatic
    fun UnitySendMessage(gameObject: String, method: String, message: String) {
        Log.i("Unity", "$gameObject.$method: $message")
    }
}
