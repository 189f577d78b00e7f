/*
 * Pings each server of every region once and writes the results back into the given RegionBean
 * objects. call runs the external ping command per server and parses the average round-trip time.
 * On each region it keeps the lowest latency and lowest usage seen among its servers. regionList
 * and resultList are the same list, so the returned list is the input, mutated in place.
 */
package app.store

import com.valtavo.unblock.proxy.bean.RegionBean

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.Callable

class PingTask(private val vipFlag: Int, curList: ArrayList<RegionBean>) : Callable<ArrayList<RegionBean>> {
    private val regionList: ArrayList<RegionBean>
    private val resultList: ArrayList<RegionBean>

    init {
        regionList = curList
        resultList = curList
    }

    override fun call(): ArrayList<RegionBean> {
        val n = regionList.size
        for (j in 0 until n) {
            val region = regionList[j]
            region.isVipRegion = vipFlag == 1
            var latency = ""
            var usage = -1
            for (server in region.servers) {
                val host = server.ip
                // Stays 1000 when ping fails, when the host is rejected, or when ping prints no
                // avg line.
                var delay = "1000"
                val hostArg = "$host"
                // Sends one echo request with a one-second deadline, so a server takes about a
                // second at most. The host goes last as a separate argument, and a leading dash is
                // rejected below so ping cannot read it as an option.
                val command = arrayOf("ping", "-c", "1", "-i", "0.2", "-w", "1", hostArg)
                try {
                    if (hostArg.startsWith("-")) {
                        throw IOException("Invalid host: $hostArg")
                    }
                    val p = Runtime.getRuntime().exec(command)
                    val inputStream = p.inputStream
                    val isr = InputStreamReader(inputStream)
                    val br = BufferedReader(isr)
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        val thread = Thread.currentThread()
                        AppUtils.logD("PingUtil", "Thread:" + thread.name + " --- String: " + line)
                        if (line!!.contains("avg")) {
                            // The summary line looks like "rtt min/avg/max/mdev =
                            // 10.1/20.4/30.7/1.2 ms". The first slash at or after index 20
                            // precedes the avg value, and the text up to its next dot gives "20",
                            // in whole milliseconds.
                            val startIndex = line!!.indexOf("/", 20)
                            val endIndex = line!!.indexOf(".", startIndex)
                            delay = line!!.substring(startIndex + 1, endIndex)
                        }
                    }
                    // Ends the process and closes its streams.
                    p.destroy()
                    AppUtils.logD("PingUtil", "delay: $delay")
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                server.serverLatency = delay
                // Compare numerically when both values are numbers, so "100" is not taken as lower than "25"
                val currentMs = latency.toIntOrNull()
                val delayMs = delay.toIntOrNull()
                val notLower = if (currentMs != null && delayMs != null) currentMs >= delayMs else latency.compareTo(delay) >= 0
                // An empty latency takes the first delay, and after that only a lower or equal
                // delay replaces it, so "40" followed by "1000" keeps "40".
                if (latency.isEmpty() || (delay.isNotEmpty() && notLower)) {
                    latency = delay
                }
                if (usage == -1 || usage > server.usage) {
                    usage = server.usage
                }
                region.latency = latency
                region.usage = usage
            }
        }
        return resultList
    }
}
