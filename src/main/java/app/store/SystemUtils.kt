/*
 * Groups stateless Android helpers. They compose a feedback email with app and device details,
 * read CPU fields from /proc/cpuinfo, resolve a flag drawable for a region code, and open web or
 * store pages through VIEW intents. sendFeedbackEmail, getCpuInfo, getRegionFlag and openUrl catch
 * their launch or read failures and print the stack trace instead of throwing.
 */
package app.store

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import com.valtavo.unblock.proxy.R

import androidx.core.content.ContextCompat

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object SystemUtils {

    fun sendFeedbackEmail(context: Context) {
        val packageManager: PackageManager = context.packageManager
        val packageInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
        // versionCode is read on API 28 and lower and longVersionCode above it. Either value is
        // only used through toString.
        val versionCode =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) packageInfo.versionCode else packageInfo.longVersionCode
        val feedBackContent = context.getString(R.string.feed_back_content)
        // feed_back_content is filled positionally with version code, version name, brand, model
        // and OS release, in that order.
        val content = String.format(
            feedBackContent,
            versionCode.toString(),
            packageInfo.versionName,
            Build.BRAND,
            Build.MODEL,
            Build.VERSION.RELEASE
        )
        val subject = context.getString(R.string.feedback_title)
        try {
            val email = arrayOf("test@email.com")
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.putExtra(Intent.EXTRA_EMAIL, email)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            // Launched without a chooser. If no app handles ACTION_SEND, the exception is caught
            // and only printed.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCpuInfo(): Map<String, String> {
        val cpuInfo: MutableMap<String, String> = HashMap<String, String>()
        var fileReader: FileReader? = null
        var bufferedReader: BufferedReader? = null
        var line: String?
        try {
            fileReader = FileReader(File.separator + "proc" + File.separator + "cpuinfo")
            bufferedReader = BufferedReader(fileReader)
            while (bufferedReader.readLine().also { line = it } != null) {
                if (line!!.contains(":")) {
                    // split cuts at every colon, so "model name : A:B" stores only "A". A line
                    // like "flags :" stores an empty value, and a repeated key such as the
                    // per-core "processor" keeps the last line's value.
                    val keyValue = line!!.split(":").toTypedArray()
                    if (keyValue.size > 1)
                        cpuInfo[keyValue[0].trim { it <= ' ' }] = keyValue[1].trim { it <= ' ' }
                }
            }
        } catch (e: IOException) {
            // On a read failure the returned map holds whatever lines were parsed before it.
            e.printStackTrace()
        } finally {
            bufferedReader?.close()
            fileReader?.close()
        }
        return cpuInfo
    }

    fun getRegionFlag(context: Context?, regionCode: String): Drawable? {
        if (context == null){
            return null
        }
        try {
            // A two-letter code maps to fl_ plus the code in lowercase, so "DE" becomes fl_de.
            // Longer codes use default_flag.
            val flag = if (regionCode.length > 2) "default_flag" else "fl_$regionCode"
            // getIdentifier returns 0 for a missing name. The drawable lookup then throws, and the
            // method returns null.
            val drawable =
                context.resources.getIdentifier(flag.lowercase(Locale.getDefault()), "drawable", context.packageName)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ContextCompat.getDrawable(
                context,
                drawable
            ) else context.resources.getDrawable(drawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun openUrl(context: Context, str: String){
        try {
            context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(str)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openStoreListing(context: Context, pkgName: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)
            setPackage("com.android.vending")
        }
        // The store app is preferred by package. When nothing resolves, the same details page
        // opens in whatever handles web links.
        if (intent.resolveActivity(context.packageManager) != null){
            context.startActivity(intent)
        }else{
            openUrl(context, "https://play.google.com/store/apps/details?id=" + pkgName)
        }
    }
}
