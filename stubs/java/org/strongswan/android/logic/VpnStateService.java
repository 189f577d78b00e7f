// Stand-in for strongSwan's Android client (a VPN daemon, not served here): VpnStateService,
// for its nested ErrorState enum.
package org.strongswan.android.logic;

public class VpnStateService {
    /**
     * Only two of strongSwan's ErrorState values; its NO_ERROR, UNREACHABLE and others are absent.
     */
    public enum ErrorState {
        LOOKUP_FAILED,
        AUTH_FAILED
    }
}
