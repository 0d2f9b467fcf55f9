/*
 * Callback that receives a loaded Bitmap or a failure message.
 */
package com.us.api;

import android.graphics.Bitmap;

public interface ImageCallback {

    public void onBitmap(Bitmap bitmap);

    public void onFailure(String message);
}
