/*
 * LRU cache whose entries are bitmaps weighed in kilobytes, so the maxSize given to the
 * constructor is a kilobyte budget.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
		
		final SinglePictureViewActivity activity;
		
		BitmapLruCache(SinglePictureViewActivity activity, int maxSize)
		{
			super(maxSize);
			this.activity = activity;
		}
		
		@Override
        protected final int sizeOf(final Object key, final Object value){
            Bitmap bitmap = (Bitmap) value;
            // E.g. 1024 row bytes by 768 rows weighs 768; a bitmap under 1 KB truncates to 0.
            return bitmap.getRowBytes()*bitmap.getHeight()/1024;
        }
    }
