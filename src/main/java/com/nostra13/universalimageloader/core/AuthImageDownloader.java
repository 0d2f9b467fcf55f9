package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader for Universal Image Loader (http, https, files, assets, drawables).
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }
}
