package splash

import android.app.Activity
import android.view.ViewTreeObserver

/**
 * The launch screen: the window's starting look (its theme's background) stays in front while the
 * activity's views are held back from drawing.
 */
class LaunchScreen private constructor(private val activity: Activity) {

    /** Holds the content back while [condition] is true; it is asked again before each frame. */
    fun keepVisibleWhile(condition: () -> Boolean) {
        val decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (condition()) {
                    return false
                }
                decorView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    companion object {
        @JvmStatic
        fun install(activity: Activity): LaunchScreen = LaunchScreen(activity)
    }
}
