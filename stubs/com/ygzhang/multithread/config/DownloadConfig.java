// Stand-in for the multi-thread download library's settings: its download folder is the app's
// plug-in folder, where plug-ins are downloaded.
package com.ygzhang.multithread.config;

import com.ixneren.readerapi.common.GlobalConstants;

public class DownloadConfig {

    public static final String DOWNLOAD_DIR = GlobalConstants.PLUGIN_DIR;
}
