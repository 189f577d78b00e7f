/*
 * Casts the value to Throwable and reads its message without keeping it.
 */
package app.cloud.repository

object UpdateErrorLogger : io.reactivex.functions.Consumer<Any?> {
    override fun accept(o: Any?) {
        val error = o as Throwable
        error.message
    }
}
