/*
 * Callback contract whose single method receives a Bitmap.
 */
package com.huawei.dbank.base.service.connection;

import android.graphics.Bitmap;

public interface BitmapCallback
{
    void onBitmapReady(final Bitmap p0);
}
