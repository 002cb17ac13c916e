/*
 * Function object taking no arguments; each invocation returns Unit as Any.
 */
package app.ui.callbacks

object ConstantProviderA : () -> Any {
    override fun invoke(): Any {
        return Unit
    }
}
