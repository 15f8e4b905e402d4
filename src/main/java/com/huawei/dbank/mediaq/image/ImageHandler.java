/*
 * Displays the Bitmap carried in a message's obj on the ImageView given to setImageView, whatever
 * the what code.
 */
package com.huawei.dbank.mediaq.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Handler定义
 */
public final class ImageHandler extends Handler {

    ImageView imageView = null;

    /**
     * 设置显示验证码的ImageView
     * @param imageView 显示验证码的ImageView
     */
    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Error and warning messages from ImageCallback carry a null obj, so they pass the cast
        // and are then ignored.
        Bitmap bitmap=(Bitmap)msg.obj;
        if (imageView != null && bitmap!= null) {
            imageView.setImageBitmap(bitmap);
        }
       
    }
}
