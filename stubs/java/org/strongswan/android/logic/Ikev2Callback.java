// Stand-in for strongSwan's Android client (a VPN daemon, not served here): Ikev2Callback,
// the result callback of CharonVpnService.start.
package org.strongswan.android.logic;

public interface Ikev2Callback {
    void onSuccess();

    void onFailed(VpnStateService.ErrorState state);
}
