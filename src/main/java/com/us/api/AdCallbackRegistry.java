package com.us.api;

/**
 * Registers an image or resource callback under a string key.
 */
public abstract interface AdCallbackRegistry
{
  public abstract void register(String paramString, ImageCallback paramImageCallback);
  
  public abstract void register(String paramString, ResourceCallback paramResourceCallback);
}
