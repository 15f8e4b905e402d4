/*
 * Pairs a key string with a thumbnail bitmap, without any behavior.
 */
package com.huawei.dbank.mediaq.model;

import android.graphics.Bitmap;

public final class ThumbnailEntry {
    public String key;
    public Bitmap thumbnail;
}
