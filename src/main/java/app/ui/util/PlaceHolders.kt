package app.ui.util

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.VpnApplication

lateinit var application: VpnApplication

val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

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
