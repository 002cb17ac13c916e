/*
 * Holds a response code, message and payload. isOK is true only for code 200.
 */
package com.solvalor.base.api.response

data class ApiResponse<T>(val code: Int?, val msg: String?, val data: T?) {
    val isOK: Boolean
        get() = code != null && 200 == code
}
