// Stand-in for the Cocos engine's helper (com.cocos.lib): there is no game thread here, so a task runs at once.
package com.cocos.lib;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        // Runs on the caller's thread, unlike the engine, which queues the task for its game
        // thread.
        runnable.run();
    }
}
