// Host part for Robolectric (Android's own part): VpnService.Builder, whose establish() needs the
// device's tun driver.
package host;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host part (Android's): the Builder keeps what the app asks for, and establish() hands back a
 * working descriptor in place of a tun: one end of a packet socket pair, whose other end the host
 * keeps. The tunnel is up until every copy of the app's end is closed, the app's and the OpenVPN
 * program's. Told to refuse (the JVM setting tun=refused), establish() gives null, as a device does
 * for an app that lost its VPN consent.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The Builder of the tunnel established last, for the start command to print. */
    public static ShadowVpnBuilder established;

    @RealObject
    private VpnService.Builder builder;
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> appsLeftOut = new ArrayList<>();
    public int mtu;
    /** The host's end of the tunnel. */
    public int device = -1;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        // No check of the address or prefix length, where Android's Builder throws
        // IllegalArgumentException for a bad one.
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        // Any value is kept, where Android's Builder throws IllegalArgumentException for an MTU of
        // zero or less.
        this.mtu = mtu;
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        appsLeftOut.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if ("refused".equals(System.getProperty("tun"))) {
            return null;
        }
        int[] pair = HostFd.socketpair();
        device = pair[1];
        established = this;
        return ShadowRawParcelFileDescriptor.wrap(pair[0]);
    }

    public boolean isUp() {
        return !HostFd.peerClosed(device);
    }

    @Override
    public String toString() {
        return "addresses " + addresses + ", mtu " + mtu + ", routes " + routes + ", dns " + dnsServers
                + ", apps left out " + appsLeftOut;
    }
}
