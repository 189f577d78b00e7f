/*
 * Finishes every activity in the shared activities list, then kills the app's own process to exit.
 */
package app.store

import android.app.Activity
import android.os.Process

import java.util.LinkedList

object ActivityCollector {
    var activities: LinkedList<Activity> = LinkedList<Activity>()

    fun exitApp() {
        for (activity in activities) {
            activity.finish()
        }
        Process.killProcess(Process.myPid())
    }
}
