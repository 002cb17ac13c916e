/*
 * Request hooks: onStart, then onSuccess or onError, then onFinish.
 */
package app.network

abstract class ApiCallback<T> {
    public abstract fun onStart();
    public abstract fun onSuccess(data: T?)
    public abstract  fun onError(code: Int?, message: String?)

    public abstract fun onFinish();
}
