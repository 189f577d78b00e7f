// Host part for Robolectric (Android's own part): VpnService.protect, which needs the device's
// routing.
package host;

import android.net.VpnService;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Host part (Android's): a device keeps a protected socket's traffic out of the tunnel. Here there
 * is no tunnel to keep it out of; the numbers the app protected are kept.
 */
@Implements(VpnService.class)
public class ShadowTunVpnService extends ShadowVpnService {
    public static final List<Integer> protectedSockets = new ArrayList<>();

    @Implementation
    protected boolean protect(int socket) {
        // Always succeeds, where a device's protect returns false when the socket cannot be
        // protected.
        protectedSockets.add(socket);
        return true;
    }
}
