/*
 * Base for connect requests; ConnectConsumer branches on the subclass.
 */
package app.vpn

open class ConfigHolder<T>(type: Int, val value: T)
