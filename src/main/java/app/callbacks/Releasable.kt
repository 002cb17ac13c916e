/*
 * Declares one no-argument release method with no return value.
 */
package app.callbacks

interface Releasable {
    fun release()
}
