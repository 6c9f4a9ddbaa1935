/*
 * Shows the whole flow in one test. A PrintingApp serves as both callback and logger, an activity
 * gets a main player, and one in-process launcher sends requests, which ShadowLog prints as they
 * reach the engine. The engine's answers are then made through UnityPlayBridge. Direct answers
 * print at once. The resource result and exit request print only when the looper is idled. Last,
 * an exit round trip completes without ending the process.
 */
package example

import com.garvitor.unity3d.GameLauncherInstance
import com.garvitor.unity3d.ILauncherCallback
import com.garvitor.unity3d.UnityLauncherManager
import com.garvitor.unity3d.UnityPlayBridge

import android.app.Activity
import android.os.Looper

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

// The app's callback and logger: a line for each thing they receive.
class PrintingApp(private val out: (String) -> Unit = ::println) : ILauncherCallback, UnityLauncherManager.ILogger {
    /**
     * A null errorCode or reason prints as "null", so "runtime: null null" marks a success.
     */
    override fun onStartRuntimeResult(errorCode: Int?, reason: String?) = out("runtime: $errorCode $reason")
    override fun onStartGameResult(errorCode: Int?, reason: String?) = out("game: $errorCode $reason")
    override fun onGameReady() = out("game ready")
    override fun onExitGameResult(errorCode: Int?, reason: String?) = out("exit: $errorCode $reason")
    override fun onExitGameRequest(errorCode: Int, reason: String?) = out("exit request: $errorCode $reason")
    override fun onAddResourceResult(path: String, errorCode: Int?, reason: String?) = out("added $path: $errorCode $reason")
    override fun onReportStatistic(event: String, extra: String) = out("statistic [$event] [$extra]")
    /**
     * UnityPlayBridge.callApp returns this to its caller.
     */
    override fun onCallApp(message: String) = "app got $message"
    /**
     * priority prints as Android's number, such as 3 for DEBUG and 6 for ERROR.
     */
    override fun onMessage(priority: Int, tag: String, msg: String) = out("$priority $tag: $msg")
    override fun onMessage(priority: Int, tag: String, msg: String, throwable: Throwable) = out("$priority $tag: $msg $throwable")
}

// The start: Robolectric hosts the app, and the engine's answers are played by hand.
@RunWith(RobolectricTestRunner::class)
class LauncherExample {

    @Test
    fun run() = with(UnityPlayBridge) {
        ShadowLog.stream = System.out // shows the engine's stand-in
        val app = PrintingApp()
        // Set first, so every later log line reaches app.
        GameLauncherInstance.setLogger(app)
        // true gives a MainUnityPlayer filling this activity.
        init(Robolectric.buildActivity(Activity::class.java).setup().get(), true)
        val launcher = GameLauncherInstance.create(false)
        launcher.launcherCallback = app
        // These three only send JSON messages. Nothing answers until the calls below.
        launcher.startRuntime("{}")
        launcher.startGame("level1")
        launcher.addResource("extra.bundle")

        val id = launcher.getInstanceId()
        onStartRuntimeSuccess(id)
        onStartGameSuccess(id)
        onGameReady(id)
        // Posted, so "added extra.bundle: null null" prints only when the looper is idled below.
        onAddResourceSuccess(id, "extra.bundle")
        onStatistic(id, "level_start", "level1")
        // Prints "callApp answer: app got score" at once.
        println("callApp answer: " + callApp(id, "score"))
        // Also posted, with errorCode 0.
        callToExitGame(id, 0, "player quit")
        // Prints the resource result, then "exit request: 0 player quit", after the statistic and
        // callApp lines.
        shadowOf(Looper.getMainLooper()).idle()
        launcher.exitGame()
        // Prints "exit: null null". The in-process launcher posts no kill.
        onExitGameSuccess(id)
    }
}
