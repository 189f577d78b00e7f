/*
 * Shows where the device's connection appears to be located. initView sets up a JavaScript-enabled
 * WebView and calls fetchLocationInfo. That method requests location data through ApiClient, logs
 * start, success and failure events to Flurry, binds the result into the layout and loads a map
 * URL for the coordinates. A host-resolution failure triggers one retry against a fallback
 * address, tracked by retryAttempted. Touching the map hands the shown coordinates to a maps app,
 * and onDestroy disposes the pending request and destroys the WebView.
 */
package com.valtavo.unblock.proxy.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import com.valtavo.unblock.proxy.R
import app.ads.AdHelper
import app.cloud.ApiClient
import app.cloud.ObservableTransformer
import app.databinding.layout.ActivityIpInfoBase
import app.splash.IpInfoAdListener
import app.store.SystemUtils
import app.ui.util.PlaceHolders
import com.valtavo.unblock.proxy.base.BaseActivity
import io.reactivex.disposables.Disposable

class IpInfoActivity : BaseActivity<ViewModel, ActivityIpInfoBase>(), View.OnTouchListener {

    /**
     * Set before the single fallback retry so a second UnknownHostException does not retry again;
     * any failure that does not retry clears it, so a later failed request may retry once more.
     */
    var retryAttempted = false
    // The location request in flight, disposed with the screen.
    var locationRequest: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ip_info
    }

    /**
     * Returns without logging or retrying when there is no active network or it is unavailable;
     * the inner function repeats the check and also requires a connection. An empty base URL falls
     * back to the default address through ifEmpty.
     */
    fun fetchLocationInfo(alternateBaseUrl: String) {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isAvailable) {
            return
        }

        fun requestLocation() {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected) {
                // Already connected
            } else {
                return
            }

            // One params map tags both the start and success events; a logEvent call that reports
            // kFlurryEventFailed is repeated once, and the second result is not checked.
            val params = mutableMapOf<String, String>("type" to "location_info")
            val newRequest = FlurryAgent.logEvent("new_request", params)
            if (newRequest == FlurryEventRecordStatus.kFlurryEventFailed) {
                FlurryAgent.logEvent("new_request", params)
            }

            // Each call replaces locationRequest, so onDestroy disposes only the latest
            // subscription; if createService returns null the whole chain yields null.
            locationRequest = ApiClient.createService(alternateBaseUrl.ifEmpty { "https://server.example/" })
                ?.getLocation()
                ?.compose(ObservableTransformer())
                ?.subscribe(
                    { data ->
                        val requestSuccess = FlurryAgent.logEvent("new_request_success", params)
                        if (requestSuccess == FlurryEventRecordStatus.kFlurryEventFailed) {
                            FlurryAgent.logEvent("new_request_success", params)
                        }

                        // With data, the binding fills the text fields and the flag comes from the
                        // country code; without data the map still loads, formatted with 0.0 for
                        // both coordinates.
                        if (data != null) {
                            viewDataBinding.locationInfo = data
                            findViewById<ImageView>(R.id.ivCountryFlag).setImageDrawable(
                                SystemUtils.getRegionFlag(this,data.countryCode),
                            )

                            val rawUrl = getString(R.string.google_map_url)
                            val mapUrl = String.format(rawUrl, data.latitude, data.longitude)
                            findViewById<WebView>(R.id.webView).loadUrl(mapUrl)
                        } else {
                            val rawUrl = getString(R.string.google_map_url)
                            val mapUrl = String.format(rawUrl, 0.0f, 0.0f)
                            findViewById<WebView>(R.id.webView).loadUrl(mapUrl)
                        }
                    },
                    {
                        val errorParams = mutableMapOf<String, String>()
                        // it.message may be null, and toString() then stores the text "null"
                        // instead of failing.
                        errorParams["message"] = it.message.toString()
                        errorParams["type"] = "location_info"

                        val requestEvent = FlurryAgent.logEvent("new_request_failed", errorParams)
                        if (requestEvent == FlurryEventRecordStatus.kFlurryEventFailed) {
                            FlurryAgent.logEvent("new_request_failed", errorParams)
                        }

                        it.printStackTrace()
                        // Retry once against the fallback address when the host can't be resolved
                        if (it.toString().contains("UnknownHostException") && !retryAttempted) {
                            retryAttempted = true
                            // The retry goes back through fetchLocationInfo, so the network checks
                            // run again and locationRequest is replaced.
                            fetchLocationInfo("https://203.0.113.10/")
                        } else {
                            retryAttempted = false
                        }
                    }
                )
        }

        requestLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps the callbacks from touching views of a destroyed activity; the WebView's
        // child views are removed before it is destroyed.
        locationRequest?.dispose()
        val webView = findViewById<WebView>(R.id.webView)
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Only the initial press on the WebView acts. Returning true consumes it, while a launch
        // that throws returns false so the touch passes on.
        if (view?.id == R.id.webView && event?.action == MotionEvent.ACTION_DOWN) {
            try {
                // The geo URI uses the latitude and longitude text last bound into the layout.
                val geoUri = "geo:${findViewById<TextView>(R.id.tvLat).text},${findViewById<TextView>(R.id.tvLng).text}"
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
                // Pinning the intent to one package makes startActivity throw when that app is
                // absent, which the catch absorbs.
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }
        return false
    }

    override fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        val webView = findViewById<WebView>(R.id.webView)
        // JavaScript is on for the map page, and the plain WebViewClient keeps page loads inside
        // this WebView.
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.isScrollbarFadingEnabled = true

        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()

        findViewById<WebView>(R.id.webView).setOnTouchListener(this)
        fetchLocationInfo("")

        val placeholderView = findViewById<View>(R.id.placeholder_view)
        PlaceHolders.startPlaceHolderView(placeholderView)
        AdHelper.fetchAdConfig(this, 6, IpInfoAdListener(this))
    }
}
