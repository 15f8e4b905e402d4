/*
 * Callback that the gallery gesture listener invokes on each confirmed single tap.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

/**
 * 对单击事件监听的接口
 * 
 */
public interface SinglePicGalleryTapListener {

	public void onSingleTap();

}
