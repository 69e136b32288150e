/*
 * Callback interface through which an implementer receives a Bitmap once an image is obtained.
 */
package com.midevik.app.widget.roundImage;

import android.graphics.Bitmap;

public interface RoundedImageViewDelegate {
    void RoundedImageViewDidGetImage(Bitmap bitmap);
}
