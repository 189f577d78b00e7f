// Stand-in for strongSwan's Android client (a VPN daemon, not served here): VpnType.
package org.strongswan.android.data;

/**
 * Only IKEV2_EAP, of the several types strongSwan's VpnType names.
 */
public enum VpnType {
    IKEV2_EAP
}
