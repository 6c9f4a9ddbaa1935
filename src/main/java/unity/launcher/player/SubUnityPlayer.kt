/*
 * Player view for part of a screen. Given a parent, it is appended as that parent's last child
 * while constructed.
 */
package unity.launcher.player

import android.app.Activity
import android.view.ViewGroup

import com.unity3d.player.AbsUnityPlayer

// Added to parent; with none, the app places it.
class SubUnityPlayer(activity: Activity, parent: ViewGroup?) : AbsUnityPlayer(activity) {

    init {
        parent?.addView(this)
    }
}
