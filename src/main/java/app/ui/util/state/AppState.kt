/*
 * Shared numeric state with a fixed timeout table; isConnected needs state 1, isExiting holds for
 * any other value except 2, including 0.
 */
package app.ui.util.state

object AppState {

    val timeouts : Map<String,Long> by lazy {
        mapOf(
            "WAIT" to 2L,
            "GET_CONFIG" to 5L,
            "CONNECTED" to 1L,
            "EXITING" to 4L
        )
    }

    @Volatile
    var state: Long = 0
        set(value) {
            field = value
        }

    val isConnected: Boolean
        get() = state == 1L

    val isExiting : Boolean
        get() = !isConnected && state != 2L

}
