/*
 * Turns a method, URL and JSON parameter string into an OkHttp Request and passes it to
 * HttpClient.execute. GET appends queryParams to the URL. POST nests the JSON under "common",
 * sends it as octet-stream and adds one header computed natively from the body and one built from
 * the app id. setUrl must be called before execute, or reading the lateinit URL throws.
 */
package com.cmcm.cmgame.network

import android.net.Uri
import android.text.TextUtils
import com.cmcm.cmgame.utils.AppInfo
import com.cmcm.cmgame.network.callback.HttpCallback
import com.gm.commonlib.gpvm
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * 请求构建类
 * 通过 [RequestBuilder] 方便的构建所需请求
 */
class RequestBuilder(private val method: HttpMethod) {
    private lateinit var requestUrl: String
    private var maxRetries = 0
    private var paramsJson: String = ""
    private val queryParams = LinkedHashMap<String, String>()

    fun setUrl(url: String): RequestBuilder {
        this.requestUrl = url
        return this
    }

    fun setParamsJson(param: String): RequestBuilder {
        this.paramsJson = param
        return this
    }

    /**
     * 执行请求
     * @param callback 请求回调
     */
    fun execute(callback: HttpCallback?) {
        HttpClient.execute(buildRequest(), callback, maxRetries)
    }

    /**
     * 构建请求
     */
    private fun buildRequest(): Request {
        return when (method) {
            HttpMethod.GET -> buildGetRequest()
            HttpMethod.POST -> buildPostRequest()
        }
    }

    private fun buildGetRequest(): Request {
        val requestBuilder = Request.Builder()
        val uriBuilder = Uri.parse(requestUrl).buildUpon()
        for ((key, value) in queryParams) {
            uriBuilder.appendQueryParameter(key, value)
        }
        return requestBuilder
                .url(uriBuilder.build().toString())
                .get()
                .build()
    }

    private fun buildPostRequest(): Request {
        // For example, paramsJson {"a":1} produces {"common":{"a":1}}; the template keeps the
        // string non-empty, so the branch below always runs.
        val requestBody: String = "{\"common\":$paramsJson}"
        val requestBuilder = Request.Builder()

        if (!TextUtils.isEmpty(requestBody)) {
            val md5 = gpvm.stringFromJNI(requestBody, requestBody.length)
            val secret = "${AppInfo.appId()}:YOUR_ACCESS_KEY"
            requestBuilder
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), requestBody))
                    .addHeader("X-Md5-Secret", md5)
                    .addHeader("X-Access-Key", secret)
        }
        return requestBuilder
                .url(requestUrl)
                .build()
    }

    companion object {
        /**
         * Loads the native library that gpvm.stringFromJNI relies on; this runs when
         * RequestBuilder is first initialized, before any POST request is built.
         */
        init {
            System.loadLibrary("native-gamesdk")
        }
    }
}
