/*
 * Holds the process-wide application reference and a lazily created main-thread Handler, plus View
 * helpers that animate or hide a connecting image. PlaceHolders gives callers the same access
 * through plain object members.
 */
package app.ui.util

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.VpnApplication

/**
 * Reading this before setApp runs throws UninitializedPropertyAccessException.
 */
lateinit var application: VpnApplication

val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

/**
 * After the delay the receiver view itself, not just the image, becomes GONE; the lookup throws if
 * the view has no connecting_img child.
 */
fun View.hideAdPlaceHolderView(delay: Long) {
    val imageView = findViewById<ImageView>(R.id.connecting_img)
    postDelayed({
        imageView.clearAnimation()
        visibility = View.GONE
    }, delay)
}

fun View.startPlaceHolderView() {
    val imageView = findViewById<ImageView>(R.id.connecting_img)
    val translate = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top)
    imageView.startAnimation(translate)
}

private fun sharedHandler() = mainHandler

/**
 * The names the app's callers use for the declarations above.
 */
object PlaceHolders {
    val app: VpnApplication
        get() = application

    fun setApp(app: VpnApplication) {
        application = app
    }

    val mainHandler: Handler
        get() = sharedHandler()

    fun hideAdPlaceHolderView(view: View, delay: Long) = view.hideAdPlaceHolderView(delay)

    fun startPlaceHolderView(view: View) = view.startPlaceHolderView()
}
