/*
 * Carries a strongSwan profile, app list and flag into charonService.start.
 */
package app.vpn

import org.strongswan.android.data.VpnProfile

class Ikev2Config(val allowedApps: List<String>?, val config: VpnProfile, val flag: Boolean)
