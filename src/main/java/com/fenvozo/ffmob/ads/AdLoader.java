/*
 * Loads native ads by delegating to a task-level AdRequester and translating its results for the
 * public listener. Each AdTask it receives is wrapped in a NativeAd, while errors pass through
 * unchanged.
 */
package com.fenvozo.ffmob.ads;

import android.content.Context;

import com.fenvozo.ffmob.task.AdRequester;
import com.fenvozo.ffmob.task.AdTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdLoader {
    private final AdRequester loader;

    public AdLoader(Context context, String sourceId, String placementId) {
        loader = new AdRequester(context, sourceId, placementId);
    }

    public void load(int requesCount, final AdListener listener) {
        loader.load(requesCount, new com.fenvozo.ffmob.task.AdListener(){

            @Override
            public void onLoad(Collection<AdTask> items) {
                // Builds a fresh list with one NativeAd per task, in iteration order; an empty
                // collection still reaches onLoaded as an empty list.
                List<NativeAd> ads = new ArrayList<>();
                for (AdTask item : items) {
                    ads.add(new NativeAd(item));
                }
                listener.onLoaded(ads);
            }

            @Override
            public void onError(int code, String errorMsg) {
                listener.onError(code, errorMsg);
            }
        });
    }
}
