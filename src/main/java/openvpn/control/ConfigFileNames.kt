/*
 * Computes once, on first companion access, a config file name from the app's version code, and
 * its path inside the app cache directory: 42 gives 42.conf, and 0.conf when the lookup throws.
 */
package openvpn.control

import app.ui.util.PlaceHolders
import java.util.Locale

internal class ConfigFileNames {
    companion object {
        val confFileName = String.format(
            Locale.US, "%d.conf", PlaceHolders.app.packageManager.let { packageManager ->
                try {
                    packageManager.getPackageInfo(
                        PlaceHolders.app.packageName,
                        0
                    ).versionCode
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            }
        )

        val cacheDirPath = PlaceHolders.app.cacheDir?.absolutePath
        val confFilePath = cacheDirPath + "/" + confFileName
    }
}
