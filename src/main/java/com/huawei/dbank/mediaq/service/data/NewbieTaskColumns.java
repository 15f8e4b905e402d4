/*
 * Exposes the content URI with path segment newbietask; BaseColumns supplies the _ID and _COUNT
 * names.
 */
package com.huawei.dbank.mediaq.service.data;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NewbieTaskColumns implements BaseColumns {

    /**
     * uri地址
     */
    public static final Uri uri = Uri.parse("content://com.huawei.dbank.mediaq.provider.DBank/newbietask");
}
