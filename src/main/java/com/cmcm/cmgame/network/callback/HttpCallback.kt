package com.cmcm.cmgame.network.callback

/**
 * What a request tells its caller, on OkHttp's dispatcher thread: start, the body or an error
 * code (-101 no network, -104 empty body, -100 failure), then finish; onCancel when
 * CallbackRegistry drops it.
 */
interface HttpCallback {
    fun onStart()

    fun onSuccess(body: String, fromCache: Boolean, log: () -> Unit, url: () -> String, logEnabled: Boolean)

    fun onError(code: Int, error: Throwable)

    fun onFinish()

    fun onCancel()
}
