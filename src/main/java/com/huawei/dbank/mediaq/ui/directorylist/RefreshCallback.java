/*
 * One-method callback interface whose onRefresh takes no arguments and returns nothing.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

public interface RefreshCallback {
    void onRefresh();
}
