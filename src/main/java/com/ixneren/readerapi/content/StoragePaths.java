package com.ixneren.readerapi.content;

import android.os.Environment;

/**
 * Placeholder (app start): where the image loader keeps its files; the network issue owns this
 * package.
 */
public class StoragePaths {
    public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FreeBook/img/cache";
}
