package com.ygzhang.multithread.config;

import com.ixneren.readerapi.common.GlobalConstants;

/**
 * Settings of the app's downloads: plug-ins are downloaded into the plug-in folder.
 */
public class DownloadConfig {

    public static final String DOWNLOAD_DIR = GlobalConstants.PLUGIN_DIR;
}
