/*
 * Sets up Glide's disk cache through an annotated AppGlideModule. When applyOptions runs, it gives
 * Glide a 100 MiB LRU disk cache. The cache lives in a folder on external storage while that
 * storage is mounted, and in the app's internal cache directory otherwise.
 */
package com.app.core;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class DiskCacheModule extends AppGlideModule {
    private String imagePath = Environment.getExternalStorageDirectory().getPath() + "/Freebook/img";
    private String fallbackDir = null;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // This must be assigned before selectCacheDir runs, or the unmounted case would hand a
        // null path to the cache factory.
        fallbackDir = context.getCacheDir().getPath();
        // 100*1024*1024 = 104,857,600 bytes is the size cap for the cache.
        builder.setDiskCache(new DiskLruCacheFactory(selectCacheDir(),100*1024*1024));
    }

    private String selectCacheDir(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? imagePath : fallbackDir;
    }
}
