// The Unity engine's stand-in: its player view.
package com.unity3d.player

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class AbsUnityPlayer(context: Context) : FrameLayout(context) {

    // Takes the player out of its parent.
    open fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
