/*
 * A hook that receives each launcher's JSON request instead of the engine.
 */
package com.garvitor.unity3d

import androidx.annotation.Keep

// Once set, it takes the script messages in place of UnitySendMessage.
@Keep
interface UnityPlayInterface {
    fun CallScript(message: String)
}
