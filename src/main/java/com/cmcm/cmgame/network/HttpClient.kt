/*
 * Sends OkHttp requests asynchronously through one shared client and reports the outcome to an
 * optional HttpCallback. execute calls onStart first, then either reports error -101 when there is
 * no network or enqueues the call. ResponseCallback then sends successful responses to
 * handleSuccess and every other outcome to an error. onFinish comes last on each path.
 */
package com.cmcm.cmgame.network

import android.accounts.NetworkErrorException
import com.cmcm.cmgame.utils.AppInfo
import com.cmcm.cmgame.utils.NetworkUtils
import com.cmcm.cmgame.network.callback.HttpCallback
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object HttpClient {
    /**
     * Created once when the object initializes and shared by every request.
     */
    private val client = createClient()

    private val appIds = intArrayOf(5101001,5001001,5101005)
    val ids : IntArray
       get() = appIds

    @JvmStatic
    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .build()
    }

    /**
     * 获取 POST 请求 builder
     * @param useParams 是否为其添加本地参数
     */
    fun buildPostRequest(useParams: Boolean = true): RequestBuilder {
        return if (useParams) {
            RequestBuilder(HttpMethod.POST)
                    .setParamsJson(CommonParams().toJsonString())
        } else {
            RequestBuilder(HttpMethod.POST)
        }
    }

    /**
     * 执行 HTTP 请求
     * @param request 请求实体
     * @param callback 请求回调
     */
    fun execute(request: Request, callback: HttpCallback?, maxRetries: Int) {
        val url = request.url().toString()
        callback?.onStart()
        // 没有网络
        if (!NetworkUtils.isNetworkAvailable(AppInfo.context())) {
            callback?.onError(-101, NetworkErrorException("No network."))
            callback?.onFinish()
        } else {
            val call = client.newCall(request)
            call.enqueue(ResponseCallback(request, callback, false))
        }
    }

    private fun logRequest(url: String, params: String) {

    }

    /**
     * The body is read into a string once, because an OkHttp body can be consumed only once. A
     * missing or empty body becomes error -104 instead of a success. The first lambda logs only
     * when logEnabled, and the second builds URL text through sanitizeUrl.
     */
    private fun handleSuccess(request: Request, response: Response, callback: HttpCallback?, logEnabled: Boolean) {
        val responseBodyString = response.body()?.string() ?: ""
        if (responseBodyString.isEmpty()) {
            callback?.onError(-104, RuntimeException("Response's body was empty."))
        } else {
            callback?.onSuccess(responseBodyString, false, {
                if (logEnabled) {
                    logRequest(request.url().toString(),responseBodyString)
                }
            }, {
                sanitizeUrl(request.url().toString())
            }, logEnabled)
        }
    }

    private fun sanitizeUrl(url : String): String {
        return ""
    }

    /**
     * Covers a null response or a non-2xx status, reported as -100; closing the body releases the
     * underlying connection.
     */
    private fun handleFailure(request: Request, response: Response?, callback: HttpCallback?, logEnabled: Boolean) {
        callback?.onError(-100, RuntimeException("Response was failure."))
        response?.body()?.close()
    }

    /**
     * Runs on OkHttp's background threads, so callback methods are not invoked on the caller's
     * thread. Every enqueued request ends with exactly one onFinish, whether it succeeds, fails or
     * throws an IOException.
     */
    class ResponseCallback(private val request: Request, private val callback: HttpCallback?, private val logEnabled: Boolean) : Callback {
        override fun onResponse(call: Call?, response: Response?) {
            if (response != null && response.isSuccessful) {
                handleSuccess(request, response, callback, logEnabled)
            } else {
                handleFailure(request, response, callback, logEnabled)
            }
            callback?.onFinish()
        }

        override fun onFailure(call: Call?, exception: IOException?) {
            callback?.onError(-100, exception ?: RuntimeException("Response was failure and IOException was null."))
            callback?.onFinish()
        }
    }
}
