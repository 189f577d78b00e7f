/*
 * Three-signal navigation callback used around showing an ad.
 */
package app.ads

interface AdNavigationListener {
    fun onStart()
    fun onFinish()
    fun onCancel()
}
