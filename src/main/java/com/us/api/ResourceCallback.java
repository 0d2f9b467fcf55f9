/*
 * Receives a loaded resource as a stream, or a failure message.
 */
package com.us.api;

import java.io.InputStream;

public abstract interface ResourceCallback
{
  public abstract void onSuccess(InputStream stream);
  
  public abstract void onFailed(String message);
}
