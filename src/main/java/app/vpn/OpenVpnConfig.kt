/*
 * Carries the OpenVPN config file path, app list and flag to ProcessStarter.
 */
package app.vpn

class OpenVpnConfig(val allowedApps: List<String>?, val config: String, val flag: Boolean)
