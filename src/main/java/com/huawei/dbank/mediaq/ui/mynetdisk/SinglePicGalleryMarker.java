package com.huawei.dbank.mediaq.ui.mynetdisk;

/**
 * 图片的标记
 * 
 */
public interface SinglePicGalleryMarker {
}
