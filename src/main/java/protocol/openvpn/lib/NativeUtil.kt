/*
 * Closes an integer file descriptor through native code in the openvpnutil library.
 */
package protocol.openvpn.lib

class NativeUtil {
	external fun jniclose(fdint: Int)

	companion object {
		val instance = NativeUtil()

		init {
			System.loadLibrary("openvpnutil")
		}
	}
}
