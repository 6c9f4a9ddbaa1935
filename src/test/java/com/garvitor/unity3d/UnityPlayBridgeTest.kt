/*
 * These Robolectric tests drive UnityPlayBridge's entry points by hand and check the lines a
 * PrintingApp writes to out. Answers that are forwarded directly show at once. Exit requests,
 * resource results, force stops and process kills are posted, so they appear only after idle runs
 * the main looper. ShadowProcess reports kills, and messages that reach the engine are read from
 * ShadowLog under the "Unity" tag.
 */
package com.garvitor.unity3d

import app.receiver.ForceStopReceiver
import example.PrintingApp
import unity.launcher.core.GameProcessLauncher
import unity.launcher.core.InProcessGameLauncher
import unity.launcher.core.LauncherLog
import unity.launcher.player.MainUnityPlayer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.ViewGroup

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class UnityPlayBridgeTest {

    /**
     * JUnit builds a new instance for each test, so out starts empty. The bridge's shared state is
     * not reset here.
     */
    private val out = mutableListOf<String>()
    private val app = PrintingApp { out.add(it) }

    /**
     * The callback is set at once, so every answer lands in out. The default is the in-process
     * kind.
     */
    private fun launcher(useGameProcess: Boolean = false) =
        GameLauncherInstance.create(useGameProcess).apply { launcherCallback = app }

    /**
     * Runs every task queued on the main looper so far. Robolectric holds posted tasks until then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric records killProcess instead of ending the test JVM.
     */
    private fun killed() = ShadowProcess.wasKilled(Process.myPid())

    @Test
    fun forceStopEndsProcessLaterOnlyWhenAsked() {
        // Without the forceStop extra, nothing is queued, so even after idle there is no kill.
        ForceStopReceiver().onReceive(null, Intent())
        idle()
        assertFalse(killed())
        // With forceStop true the kill is posted: it has not happened on return, only after idle.
        ForceStopReceiver().onReceive(null, Intent().putExtra("forceStop", true))
        assertFalse(killed())
        idle()
        assertTrue(killed())
    }

    @Test
    fun createGivesRegisteredLauncherOfEachKind() {
        val inGame = GameLauncherInstance.create(true)
        val inApp = GameLauncherInstance.create(false)
        assertTrue(inGame is GameProcessLauncher && inApp is InProcessGameLauncher)
        // The very instance is found by its id, through the registration done in
        // BaseGameLauncher's init.
        assertSame(inGame, UnityLauncherManager.findLauncher(inGame.getInstanceId()))
        assertSame(inApp, UnityLauncherManager.findLauncher(inApp.getInstanceId()))
    }

    @Test
    fun sharedLoggerTakesUnityVersionUntilRemoved() {
        // onUnityVersion logs at Log.INFO, which is 4, under "UnityPlayBridge". Once the logger is
        // null, the debug line and the engine's warning are both dropped, leaving one line.
        GameLauncherInstance.setLogger(app)
        UnityPlayBridge.onUnityVersion("6.0")
        UnityLauncherManager.logger = null
        LauncherLog.debug("T", "d")
        UnityPlayBridge.onLog(-1, Log.WARN, "w")
        assertEquals(listOf("4 UnityPlayBridge: unity version: 6.0"), out)
    }

    @Test
    fun playerIsMadeOnceAndDestroyed() = with(UnityPlayBridge) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The second init, even with false, neither replaces the first player nor adds another.
        init(activity, true)
        val player = getUnityPlayer()
        init(activity, false)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        assertTrue(isPlayerInit && player is MainUnityPlayer)
        assertSame(player, getUnityPlayer())
        // MainUnityPlayer's setContentView makes it the only child of android.R.id.content.
        assertSame(player, content.getChildAt(0))
        // destroy takes the player out of its parent, leaving content empty.
        destroy()
        assertEquals(0, content.childCount)
    }

    // The interface stays set, so both ways are tried here, in this order.
    @Test
    fun requestsReachEngineAsJsonThenInterface() {
        val l = launcher()
        // For id 5 this is {"launcher_id":5,"method": and the expected text keeps keys in the
        // order callScript puts them.
        val head = """{"launcher_id":${l.getInstanceId()},"method":"""
        l.addResource("p")
        UnityPlayBridge.setInterface(object : UnityPlayInterface {
            override fun CallScript(message: String) { out.add(message) }
        })
        l.exitGame()
        // The first request went through UnityPlayer.UnitySendMessage to object "GameEngine",
        // method "CallScript". The second went only to the interface, so there is a single log
        // entry, and exitGame's null param leaves out "params".
        assertEquals("GameEngine.CallScript: $head\"addResource\",\"tag\":\"InProcessGameLauncher\",\"params\":\"p\"}",
            ShadowLog.getLogsForTag("Unity").single().msg)
        assertEquals(listOf("$head\"exitGame\",\"tag\":\"InProcessGameLauncher\"}"), out)
    }

    @Test
    fun resultsReachCallbackOfThatIdOnly() = with(UnityPlayBridge) {
        val l = launcher()
        val id = l.getInstanceId()
        // Successes pass null code and reason. Failures pass theirs. All arrive synchronously, in
        // call order.
        onStartRuntimeSuccess(id)
        onStartRuntimeFailure(id, 1, "a")
        onStartGameSuccess(id)
        onStartGameFailure(id, 2, "b")
        onGameReady(id)
        onExitGameFailure(id, 3, "c")
        onExitGameSuccess(id)
        // An unknown id reaches no callback and adds nothing.
        onGameReady(-1)
        assertEquals(listOf("runtime: null null", "runtime: 1 a", "game: null null", "game: 2 b", "game ready",
            "exit: 3 c", "exit: null null"), out)
    }

    @Test
    fun exitRequestAndAddResourceRunOnMainLooper() = with(UnityPlayBridge) {
        val l = launcher()
        // These three are posted as tasks, so out stays empty until idle. idle then runs them in
        // the order posted.
        callToExitGame(l.getInstanceId(), 7, "r")
        onAddResourceSuccess(l.getInstanceId(), "p")
        onAddResourceFailure(l.getInstanceId(), "q", 4, "d")
        assertTrue(out.isEmpty())
        idle()
        assertEquals(listOf("exit request: 7 r", "added p: null null", "added q: 4 d"), out)
    }

    @Test
    fun engineLogGoesUnderLauncherTagOrManagerTag() {
        val l = launcher()
        GameLauncherInstance.setLogger(app)
        // A null content is logged as "" under the launcher's class name, at WARN, which is 5.
        UnityPlayBridge.onLog(l.getInstanceId(), Log.WARN, null)
        // With no launcher for -1, the manager logs its failed lookup at DEBUG (3), then the
        // message at ERROR (6) under its own tag.
        UnityPlayBridge.onLog(-1, Log.ERROR, "e")
        assertEquals(listOf("5 InProcessGameLauncher: ", "3 UnityLauncherManager: find launcher: -1 is null", "6 UnityLauncherManager: e"), out)
    }

    @Test
    fun statisticSendsNullsAsEmpty() = with(UnityPlayBridge) {
        val l = launcher()
        // Null event and extra reach the app as empty strings, so the brackets are empty.
        onStatistic(l.getInstanceId(), null, null)
        onStatistic(l.getInstanceId(), "e", "x")
        assertEquals(listOf("statistic [] []", "statistic [e] [x]"), out)
    }

    @Test
    fun callAppReturnsCallbackAnswer() {
        val l = launcher()
        assertEquals("app got m", UnityPlayBridge.callApp(l.getInstanceId(), "m"))
        // An unknown id gives null, and so does a launcher whose callback was cleared.
        assertNull(UnityPlayBridge.callApp(-1, "m"))
        l.launcherCallback = null
        assertNull(UnityPlayBridge.callApp(l.getInstanceId(), "m"))
    }

    @Test
    fun gameProcessEndsAfterSuccessfulExitOnly() = with(UnityPlayBridge) {
        val inApp = launcher(false)
        val inGame = launcher(true)
        // An in-process success and a game-process failure both queue no kill.
        onExitGameSuccess(inApp.getInstanceId())
        onExitGameFailure(inGame.getInstanceId(), 1, null)
        idle()
        assertFalse(killed())
        // The callback hears the successful exit at once, while the kill waits for the looper.
        onExitGameSuccess(inGame.getInstanceId())
        assertEquals("exit: null null", out.last())
        assertFalse(killed())
        idle()
        assertTrue(killed())
    }
}
