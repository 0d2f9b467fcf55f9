/*
 * Keeps one cached reward ad per scene string. preloadAd builds and starts loading an ad,
 * setAdListeners swaps its callbacks once it is ready, and showAd plays it. adMap holds the ads
 * and adReadyMap flags ads requested but not yet shown. Each method prints and swallows
 * exceptions, and one shared instance comes from getOrCreateInstance.
 */
package com.cmcm.cmgame.ad

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.us.api.CachedAd
import com.us.api.CachedAd.AdCallback
import com.us.api.CachedAd.AdShowListener

class RewardAdManager {

    var posId: String? = ""
    private val adMap = HashMap<String, CachedAd>()
    private val adReadyMap = HashMap<String, Boolean>()

    fun preloadAd(
        activity: Activity,
        scene: String,
        cacheOnly: Boolean,
        canRewardAdId: String,
        listener: AdCallback
    ) {
        try {
            posId = canRewardAdId
            Log.d("gamesdk_Can", "preloadAd POS_ID: " + posId)
            if (TextUtils.isEmpty(posId)) {
                Log.d("gamesdk_Can", "mCANRewardAdId isEmpty")
            } else if (adMap.containsKey(scene) && adReadyMap.get(scene) != null && adReadyMap[scene] == true) {
                Log.d("gamesdk_Can", "mNativeMap map error")
            } else {
                val ad = CachedAd(activity, posId)
                ad.setAdCallback(listener)
                ad.setAutoShow(false)
                ad.load()
                adMap.put(scene, ad)
                // The flag turns true when loading starts, not when the ad has finished loading.
                adReadyMap.put(scene, true)
            }
        } catch (Ex: Exception) {
            Ex.printStackTrace()
        }
    }

    fun showAd(scene: String): Boolean {
        try {

            val ad = adMap.get(scene)
            if (ad != null && ad.isReady()) {
                ad.show()
                // Setting the flag false here lets the next preloadAd for this scene build a new
                // ad.
                adReadyMap.put(scene, false)
                return true
            } else {
                Log.d("gamesdk_Can", "POS_ID: " + posId)
                // Removing the entry lets the next preloadAd create a fresh ad; the scene's
                // adReadyMap value is left as it was.
                adMap.remove(scene)
            }
        } catch (Ex: Exception) {
            Ex.printStackTrace()
        }
        return false
    }

    fun setAdListeners(listener: AdCallback, scene: String, behaviorListener: AdShowListener) {
        try {
            val ad = adMap.get(scene)
            if (ad != null && ad.isReady()) {
                ad.setAdCallback(listener)
                ad.setAdShowListener(behaviorListener)
            }
        } catch (Ex: Exception) {
            Ex.printStackTrace()
        }
    }

    companion object {
        @Volatile
        var instance: RewardAdManager? = null
        fun getOrCreateInstance(): RewardAdManager {
            if (instance == null) {
                synchronized(RewardAdManager::class) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    if (instance == null) {
                        instance =
                            RewardAdManager()
                    }
                }
            }
            return instance!!
        }
    }
}
