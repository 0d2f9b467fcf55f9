package com.ixneren.readerapi.content;

import android.os.Environment;

/**
 * Where the image loader keeps its files.
 */
public class StoragePaths {
    public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FreeBook/img/cache";
}
