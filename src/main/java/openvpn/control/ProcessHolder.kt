/*
 * Holds one child process; stopProcess destroys any held process and clears the reference under
 * lock.
 */
package openvpn.control

open class ProcessHolder {
    /** 现成持有的进程信息  */
    var process: Process? = null

    /**
     * 销毁当前的进程
     */
    @Synchronized
    fun stopProcess() {
        if (process != null) {
            process!!.destroy()
        }
        process = null
    }
}
