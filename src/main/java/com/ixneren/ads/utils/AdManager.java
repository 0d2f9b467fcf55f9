package com.ixneren.ads.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.index.entity.AdItem;

import java.util.Iterator;
import java.util.List;

/**
 * Puts the ads of a list's positions into its rows: an ad that is to show becomes an AdItem at the
 * row its book location names (never after the last row, the footer); one not to show, or
 * removed, leaves the list.
 */
public class AdManager {
    private final List<Object> items;
    private final RecyclerView.Adapter adapter;
    private AdClickCallback clickCallback;
    private AdRemovedCallback removedCallback;

    public interface AdClickCallback {
        void onAdClick(View view, String adKey);
    }

    public interface AdRemovedCallback {
        void onAdRemoved(String adKey);
    }

    public AdManager(Context context, List<Object> items, RecyclerView.Adapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    public void setAdClickCallback(AdClickCallback callback) {
        clickCallback = callback;
    }

    public void setAdRemovedCallback(AdRemovedCallback callback) {
        removedCallback = callback;
    }

    public void updateAd(String key, AdvertData data) {
        if (data == null || !data.isVisiable()) {
            removeAd(key);
            return;
        }
        synchronized (items) {
            for (Object item : items) {
                if (item instanceof AdItem && key.equals(((AdItem) item).getAdvId())) {
                    ((AdItem) item).setAdvert(data);
                    ((AdItem) item).setAdObject(data);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            if (items.isEmpty()) {
                return;
            }
            AdItem adItem = new AdItem(key);
            adItem.setAdvert(data);
            adItem.setAdObject(data);
            items.add(Math.max(0, Math.min(data.getBookLocation(), items.size() - 1)), adItem);
        }
        adapter.notifyDataSetChanged();
    }

    public void removeAd(String key) {
        boolean removed = false;
        synchronized (items) {
            for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
                Object item = it.next();
                if (item instanceof AdItem && key.equals(((AdItem) item).getAdvId())) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            adapter.notifyDataSetChanged();
            if (removedCallback != null) {
                removedCallback.onAdRemoved(key);
            }
        }
    }

    /** Takes every ad out of the list. */
    public void release() {
        synchronized (items) {
            for (Object item : items.toArray()) {
                if (item instanceof AdItem) {
                    removeAd(((AdItem) item).getAdvId());
                }
            }
        }
    }
}
