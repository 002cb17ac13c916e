/*
 * Declares a single callback that receives one value of T.
 */
package app.callbacks

interface Consumer<in T> {
    fun accept(value: T)
}
