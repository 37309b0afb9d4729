package com.application.koinbazar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The program's start (README.md): Robolectric, the app's host here, starts the stand-in backend,
 * then the launcher activity that the manifest names, follows the screens it opens on its own
 * and prints the one it reaches with the texts shown on it.
 * Run: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        // The value is unused; reading Backend.server starts the backend before any screen is
        // built and sends its first request.
        Backend.server
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The first launcher activity the manifest declares. setClassName makes the intent
        // explicit, because the loop reads its component. first() throws if there is none.
        var intent = app.packageManager.queryIntentActivities(main, 0).first().activityInfo.let { main.setClassName(it.packageName, it.name) }
        var activity: Activity
        do {
            println("-> ${intent.component!!.className}")
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // Five seconds of main-looper time lets timers and posted work fire. A screen that
            // starts another any later counts as the last one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            intent = shadowOf(activity).nextStartedActivity ?: break
        } while (true)
        println("Screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * Walks the tree depth-first in child order. Any view that is not VISIBLE drops out with its
     * whole subtree, and blank texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
