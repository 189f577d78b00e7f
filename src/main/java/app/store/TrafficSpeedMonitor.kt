/*
 * Measures the app's network throughput for display. sampleSpeeds turns the byte-counter change
 * since its previous call into download and upload rates, and updates the last* baselines, the
 * running totalSpeed and the peak maxSpeed. getTotalTraffic reports the bytes counted since the
 * start* baselines. Both read counters through getRxBytes and getTxBytes, and both format through
 * formatSpeed or formatTrafficSize. One shared instance can be kept in the companion.
 */
package app.store

import android.content.Context
import android.net.TrafficStats

import app.ui.util.PlaceHolders

import com.valtavo.unblock.proxy.R

class TrafficSpeedMonitor {
    /**
     * getTotalTraffic subtracts the start* baselines, while each sampleSpeeds call overwrites
     * last* and lastSampleTime.
     */
    var startRxBytes: Long = 0
    var startTxBytes: Long = 0
    var lastRxBytes: Long = 0
    var lastTxBytes: Long = 0
    var lastSampleTime: Long = 0
    /**
     * totalSpeed sums the download plus upload rate of every sample, and maxSpeed holds the
     * highest download rate seen.
     */
    var totalSpeed = 0.0f
    var maxSpeed = 0.0f

    fun formatTrafficSize(context: Context, trafficBytes: Long): String {
        // Above 1 MiB the size shows in MB, otherwise in KB, each with a separate resource for 100
        // and over. For example, 5,242,880 bytes gives 5.0 through speed_size_mb, and 512,000
        // bytes gives 500.0 through speed_size_kb2.
        if (trafficBytes > 1048576) {
            val trafficMB = trafficBytes.toFloat() / 1048576
            return if (trafficMB < 100) {
                context.getString(R.string.speed_size_mb, trafficMB)
            } else {
                context.getString(R.string.speed_size_mb2, trafficMB)
            }
        } else {
            val trafficKB = trafficBytes.toFloat() / 1024
            return if (trafficKB < 100) {
                context.getString(R.string.speed_size_kb, trafficKB)
            } else {
                context.getString(R.string.speed_size_kb2, trafficKB)
            }
        }
    }

    // 当前实时流量
    fun sampleSpeeds(): Array<String> {
        var downSpeed = 0f
        var upSpeed = 0f
        try {
            val rxBytes = getRxBytes()
            val txBytes = getTxBytes()
            val nowTimestamp = System.currentTimeMillis()
            // The rate is in bytes per second: 204,800 new bytes over 2,000 ms gives
            // 1000*204800/2000 = 102,400. While lastSampleTime is still 0, the divisor is the
            // whole epoch time, so a first sample reads as about 0.
            downSpeed =
                (1000 * (rxBytes - lastRxBytes)).toFloat() / (nowTimestamp - lastSampleTime)
            upSpeed = (1000 * (txBytes - lastTxBytes)).toFloat() / (nowTimestamp - lastSampleTime)
            lastSampleTime = nowTimestamp
            lastRxBytes = rxBytes
            lastTxBytes = txBytes
            if (downSpeed > maxSpeed) {
                maxSpeed = downSpeed
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        totalSpeed += downSpeed + upSpeed
        return arrayOf(formatSpeed(downSpeed), formatSpeed(upSpeed))
    }

    // 流量消耗总计
    fun getTotalTraffic(context: Context): Array<String> {
        // Index 0 is download and index 1 is upload, and both stay empty strings if reading or
        // formatting throws.
        val trafficStr = arrayOf("", "")
        try {
            val rxTraffic = getRxBytes() - startRxBytes
            val txTraffic = getTxBytes() - startTxBytes
            val downSize = formatTrafficSize(context, rxTraffic)
            val upSize = formatTrafficSize(context, txTraffic)
            trafficStr[0] = downSize
            trafficStr[1] = upSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return trafficStr
    }

    // Baselines for sampleSpeeds, taken when the connected notification starts.
    fun initRxBytes() {
        lastRxBytes = getRxBytes()
    }

    fun initTxBytes() {
        lastTxBytes = getTxBytes()
    }

    fun getRxBytes(): Long {
        val uid = TrafficStats.getUidRxBytes(PlaceHolders.app.applicationInfo.uid)
        // Returns 0 when the per-uid counter is unsupported, and otherwise the device-wide total
        // from getTotalRxBytes.
        return if (uid == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else TrafficStats.getTotalRxBytes()
    }

    fun getTxBytes(): Long {
        val uid = TrafficStats.getUidTxBytes(PlaceHolders.app.applicationInfo.uid)
        return if (uid == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else TrafficStats.getTotalTxBytes()
    }

    fun formatSpeed(appSpeed: Float): String {
        var speedStr = ""
        // Rates above 1 MiB/s are shown in MB/s and the rest in KB/s. The formatted number is cut
        // to its first four characters, or to three when the KB/s value is 100 or more, so 102,400
        // B/s is 100 KB/s and takes the three-character branch.
        if (appSpeed > 1048576f) {
            val speedMB = appSpeed / 1048576f
            speedStr =
                if (speedMB >= 10) {
                    PlaceHolders.app.getString(R.string.speed_length, speedMB).substring(0, 4) + " MB/s"
                } else {
                    PlaceHolders.app.getString(R.string.speed_length, speedMB).substring(0, 4) + " MB/s"
                }
        } else {
            val speedKB = appSpeed / 1024
            speedStr = if (speedKB < 100) {
                PlaceHolders.app.getString(R.string.speed_length, speedKB).substring(0, 4) + " KB/s"
            } else {
                PlaceHolders.app.getString(R.string.speed_length, speedKB).substring(0, 3) + " KB/s"
            }
        }
        return PlaceHolders.app.getString(R.string.speed_str_length, speedStr)
    }

    companion object {
        /**
         * Starts null, and nothing in this class assigns it.
         */
        var instance: TrafficSpeedMonitor? = null
    }
}
