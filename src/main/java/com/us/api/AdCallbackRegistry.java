/*
 * Registers an image or resource callback under a string key.
 */
package com.us.api;

public abstract interface AdCallbackRegistry
{
  public abstract void register(String key, ImageCallback callback);
  
  public abstract void register(String key, ResourceCallback callback);
}
