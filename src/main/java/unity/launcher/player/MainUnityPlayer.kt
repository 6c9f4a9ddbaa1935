/*
 * Constructing it replaces whatever content view its activity had.
 */
package unity.launcher.player

import android.app.Activity

import com.unity3d.player.AbsUnityPlayer

// Fills its activity, as the content view.
class MainUnityPlayer(activity: Activity) : AbsUnityPlayer(activity) {

    init {
        activity.setContentView(this)
    }
}
