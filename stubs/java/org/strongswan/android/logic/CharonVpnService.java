// Stand-in for strongSwan's Android client (a VPN daemon, not served here): CharonVpnService.
// It keeps the profile and app list it was started with and checks that the profile names a
// gateway and EAP credentials; it builds no tunnel.
package org.strongswan.android.logic;

import android.net.VpnService;

import org.strongswan.android.data.VpnProfile;

import java.util.List;

public class CharonVpnService {
    private final VpnService service;
    private VpnProfile profile;
    private boolean proxySelf;
    private List<String> allowedApps;
    private boolean running;

    public CharonVpnService(VpnService service) {
        this.service = service;
    }

    public void start(VpnProfile profile, boolean isProxySelf, List<String> allowedApps, Ikev2Callback callback) {
        this.profile = profile;
        this.proxySelf = isProxySelf;
        this.allowedApps = allowedApps;
        running = false;
        if (isEmpty(profile.getGateway())) {
            callback.onFailed(VpnStateService.ErrorState.LOOKUP_FAILED);
            return;
        }
        if (isEmpty(profile.getUsername()) || isEmpty(profile.getPassword())) {
            callback.onFailed(VpnStateService.ErrorState.AUTH_FAILED);
            return;
        }
        running = true;
        callback.onSuccess();
    }

    public void stop() {
        running = false;
    }

    public VpnService getService() {
        return service;
    }

    public VpnProfile getProfile() {
        return profile;
    }

    public boolean isProxySelf() {
        return proxySelf;
    }

    public List<String> getAllowedApps() {
        return allowedApps;
    }

    public boolean isRunning() {
        return running;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
