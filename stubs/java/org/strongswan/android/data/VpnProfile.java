// Stand-in for strongSwan's Android client (a VPN daemon, not served here): VpnProfile.
// Holds the connection settings the app fills in.
package org.strongswan.android.data;

/**
 * Only gateway, type, remote id and EAP credentials are kept, where strongSwan's VpnProfile also
 * holds certificates, MTU, port and more.
 */
public class VpnProfile {
    private String gateway;
    private VpnType vpnType;
    private String remoteId;
    private String username;
    private String password;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
