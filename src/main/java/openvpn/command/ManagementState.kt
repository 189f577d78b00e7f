/*
 * Declares an empty internal type that holds no state or behaviour.
 */
package openvpn.command

internal class ManagementState
