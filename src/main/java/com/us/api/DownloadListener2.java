package com.us.api;

/**
 * Download callbacks for progress and success, plus a pause query.
 */
public abstract interface DownloadListener2
{
  public abstract void onDownloadProgress(String paramString, int paramInt1, int paramInt2);
  
  public abstract void success(String paramString1, String paramString2);
  
  public abstract boolean ctrlDownloadPause(String paramString);
}
