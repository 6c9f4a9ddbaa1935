package unity.launcher.core

// The game shares the app's process, which stays.
class InProcessGameLauncher : BaseGameLauncher()
