package openvpn.control

/**
 * Status reported to VpnStatusListener: the program failed to start, or it exited or stopped
 * with a fatal error while the tunnel was wanted.
 */
enum class VpnStatus { VPN_START_FAILURE, VPN_EXITING, VPN_FATAL }
