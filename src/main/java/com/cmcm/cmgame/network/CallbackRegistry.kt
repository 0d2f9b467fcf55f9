/*
 * Keeps HttpCallback objects in per-host lists, where the host can be any object used as a map
 * key, so callbacks can be added for a host and later cancelled one at a time. Both operations
 * lock the same map. Once a host's list becomes empty, its entry is dropped.
 */
package com.cmcm.cmgame.network

import com.cmcm.cmgame.network.callback.HttpCallback

object CallbackRegistry {
    private val callbacksByHost = HashMap<Any, ArrayList<HttpCallback>>()

    fun register(host: Any, callback: HttpCallback) {
        synchronized(callbacksByHost) {
            if (callbacksByHost.containsKey(host)) {
                callbacksByHost[host]?.add(callback)
            } else {
                callbacksByHost[host] = ArrayList<HttpCallback>().apply {
                    add(callback)
                }
            }
        }
    }

    /**
     * Only the first callback equal to the target is handled: onCancel runs before it leaves the
     * list. An unknown host or a callback that is not found changes nothing.
     */
    fun unregister(host: Any, targetCallback: HttpCallback) {
        synchronized(callbacksByHost) {
            if (callbacksByHost.containsKey(host)) {
                callbacksByHost[host]
                        ?.takeIf { it.isNotEmpty() }
                        ?.firstOrNull { callback ->
                            callback == targetCallback
                        }?.apply {
                            onCancel()
                            callbacksByHost[host]?.remove(this)
                        }

                if (callbacksByHost[host]?.size == 0) {
                    callbacksByHost.remove(host)
                }
            }
        }
    }

    internal class Placeholder
}
