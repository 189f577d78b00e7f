// Stand-in for strongSwan's Android client (a VPN daemon, not served here): CharonVpnService.
// It keeps the profile and app list it was started with and, after the time an IKE exchange takes,
// reports whether the profile names a gateway and EAP credentials; it builds no tunnel.
package org.strongswan.android.logic;

import android.net.VpnService;

import org.strongswan.android.data.VpnProfile;

import java.util.List;

/**
 * Unlike strongSwan's CharonVpnService, which is itself a VpnService subclass that loads its
 * profile when the service is started, this class wraps a VpnService passed in and is handed the
 * profile through start().
 */
public class CharonVpnService {
    /** The time the IKE_SA_INIT and IKE_AUTH exchanges with a gateway take here. */
    private static final long EXCHANGE_MS = 300;
    private final VpnService service;
    private VpnProfile profile;
    private boolean proxySelf;
    private List<String> allowedApps;
    private volatile boolean running;
    /** The exchange of the latest start(); an earlier one, or one stopped, reports nothing. */
    private volatile Thread exchange;

    public CharonVpnService(VpnService service) {
        this.service = service;
    }

    public void start(VpnProfile profile, boolean isProxySelf, List<String> allowedApps, Ikev2Callback callback) {
        this.profile = profile;
        this.proxySelf = isProxySelf;
        this.allowedApps = allowedApps;
        running = true;
        // Like the daemon, the exchange with the gateway runs on a thread of its own and reports
        // once it is done, after start() has returned; a stop() meanwhile ends it unreported.
        exchange = new Thread(() -> {
            try {
                Thread.sleep(EXCHANGE_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (exchange != Thread.currentThread()) {
                return;
            }
            if (isEmpty(profile.getGateway())) {
                running = false;
                callback.onFailed(VpnStateService.ErrorState.LOOKUP_FAILED);
            } else if (isEmpty(profile.getUsername()) || isEmpty(profile.getPassword())) {
                running = false;
                callback.onFailed(VpnStateService.ErrorState.AUTH_FAILED);
            } else {
                callback.onSuccess();
            }
        }, "charon");
        exchange.start();
    }

    public void stop() {
        running = false;
        exchange = null;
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
