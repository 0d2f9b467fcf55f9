/*
 * Download callbacks per package: progress, finished file path, and a pause query.
 */
package com.us.api;

public abstract interface DownloadListener2
{
  public abstract void onDownloadProgress(String pkg, int progress, int status);
  
  public abstract void success(String pkg, String path);
  
  public abstract boolean ctrlDownloadPause(String pkg);
}
