/*
 * Wraps an Ikev2Config so that ConnectConsumer routes it to IKEv2.
 */
package app.vpn

class Ikev2Request(config: Ikev2Config) :
    ConfigHolder<Ikev2Config>(2, config)
