/*
 * Function object taking no arguments; each invocation returns Unit as Any.
 */
package app.ui.callbacks

object ConstantProviderB : () -> Any {
    override fun invoke(): Any {
        return Unit
    }
}
