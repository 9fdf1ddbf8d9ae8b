/*
 * Callbacks for the start, each retry count and a result that may be null.
 */
package com.prinonix.base64image

interface Listener<T> {
    fun onStart()

    fun onRetry(count: Int)

    fun onCompleted(result: T?)
}
