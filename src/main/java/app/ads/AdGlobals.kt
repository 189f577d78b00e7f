/*
 * Holds one process-wide mutable configuration string that stays null until assigned.
 */
package app.ads

internal object AdGlobals {
    var defaultConfiguration: String? = null
}
