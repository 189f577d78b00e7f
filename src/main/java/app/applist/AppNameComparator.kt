/*
 * Orders AppInfoBeans by the first character of appName only, folding any character at or above
 * 'a' down by 32 before subtracting. For example "apple" and "Banana" give 'A' (65) minus 'B' (66)
 * = -1; names sharing a first letter compare equal.
 */
package app.applist

import com.valtavo.unblock.proxy.bean.AppInfoBean
import java.util.Comparator

class AppNameComparator : Comparator<AppInfoBean> {
    override fun compare(p0: AppInfoBean, p1: AppInfoBean): Int {
        if (p0.appName.isNotEmpty() && p1.appName.isNotEmpty()) {

            var char0 = p0.appName[0]
            var char1 = p1.appName[0]

            if (char0.toInt() >= 'a'.toInt()) {
                char0 = (char0.toInt() - 'a'.toInt() + 'A'.toInt()).toChar()
            }

            if (char1.toInt() >= 'a'.toInt()) {
                char1 = (char1.toInt() - 'a'.toInt() + 'A'.toInt()).toChar()
            }

            return char0.toInt() - char1.toInt()
        } else {
            // An empty name sorts before any other; two empty names are equal.
            return p0.appName.isNotEmpty().compareTo(p1.appName.isNotEmpty())
        }
    }
}
