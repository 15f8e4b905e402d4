package com.huawei.hwid.core.app;

import android.content.Context;

/**
 * Looks up the SDK's resources by type and name in the app's package.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
