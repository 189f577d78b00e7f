package openvpn.control

/**
 * Element type of VpnConnectionContext.pendingCommands and type of its tunnelState.
 */
class TunnelState
