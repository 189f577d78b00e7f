/*
 * Wraps an OpenVpnConfig so that ConnectConsumer routes it to OpenVPN.
 */
package app.vpn

class OpenVpnRequest(config: OpenVpnConfig) :
    ConfigHolder<OpenVpnConfig>(0, config)
