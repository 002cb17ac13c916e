package app.user.callback

/**
 * A caller-side listener for a request's start, result, error and completion.
 */
interface ResultCallback<T> {
    fun onStart()
    fun onSuccess(response: T?)
    fun onError(code: Int?, error: String?)
    fun onComplete()
}
