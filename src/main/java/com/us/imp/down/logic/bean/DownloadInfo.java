package com.us.imp.down.logic.bean;

/**
 * A download's state, as MaterialCallback.canHandle and onDownloadStatus name it.
 */
public class DownloadInfo {
}
