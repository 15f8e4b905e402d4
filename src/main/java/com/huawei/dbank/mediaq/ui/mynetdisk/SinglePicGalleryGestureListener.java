/*
 * Gesture listener for the single-picture gallery that toggles zoom on a double tap and forwards
 * confirmed single taps. Both handlers share the gallery's scale state: scale is divided by
 * lastScale to undo the previous double-tap factor. onDoubleTap also sets gallery.scrolling, which
 * the tap timer task reads to hold back its single-tap message.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.R;

/**
 * 对相册的各种手势的监听器
 * 
 */
final class SinglePicGalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SinglePicGallery gallery;

    /**
     * 相册的手势监听器的构造函数
     * 
     * @param gallery
     *            相册组件
     */
    private SinglePicGalleryGestureListener(final SinglePicGallery gallery) {
        this.gallery = gallery;
    }

    /**
     * The byte argument is not used; this constructor only forwards to the private one.
     */
    SinglePicGalleryGestureListener(final SinglePicGallery gallery, byte b) {
        this(gallery);
    }

    /**
     * 监听相册的双击手势
     * 
     * @param e
     *            动作事件
     * @return 是否消费此事件
     */
    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        gallery.scrolling = true;
        // Undo the last double-tap factor before choosing a new one; e.g. scale 2 with lastScale 2
        // returns to 1.
        gallery.scale = gallery.scale / gallery.lastScale;
        gallery.lastScale = 1f;
        System.out.println("---------------2:双击事件----->");
        System.out.println("双击前的矩阵："+ gallery.imageMatrix.toString());
        SinglePicImageView imageView = null;
        View view = gallery.getSelectedView().findViewById(R.id.single_pic);
        if (view instanceof SinglePicImageView) {
            imageView = (SinglePicImageView) view;
        }
        // Only images reported as scrollable are zoomed; otherwise the tap is still consumed.
        if (null != imageView && imageView.isScrollable()) {
            float matrixValues[]=new float[9];
            gallery.imageMatrix.getValues(matrixValues);
            // scaleTo为0时按矩阵缩放，否则恢复为适应屏幕显示
            int scaleTo;
            float scaleX;
            float imageWidth=gallery.scale*gallery.imageSize.x;
            float imageHeight=gallery.scale*gallery.imageSize.y;
            // If the view's width differs from scale times the image width by more than half a
            // pixel, the image is not at its base size, and the matrix is scaled by their ratio;
            // e.g. 960 shown against 480 expected gives scaleX 2. Otherwise the image is fitted to
            // the screen edge that limits it.
            if(Math.abs(imageWidth - imageView.getImageWidth()) > 0.5f)
            {
                scaleX = imageView.getImageWidth() / imageWidth;
                scaleTo = 0;
            }
            else if(gallery.screenWidth / gallery.screenHeight > imageView.getImageWidth() / imageView.getImageHeight())
            {
                scaleX = gallery.screenHeight / imageHeight;
                scaleTo = 1;
            }
            else 
            {
                scaleX = gallery.screenWidth/imageWidth;
                scaleTo = 1;
            }
            if (scaleTo != 0) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                gallery.resetMatrix(imageView.getImageWidth());

            } else {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                
                    Point p=gallery.getZoomOffset(e,imageWidth,imageHeight,scaleX);
                    float movex = p.x, movey = p.y;
                    gallery.imageMatrix.preScale(scaleX, scaleX);
                    gallery.imageMatrix.postTranslate(-movex, -movey);
                    System.out.println("movex="+(-movex)+"   movey=="+(-movey));
            }
            float matrixValues2[]=new float[9];
            gallery.imageMatrix.getValues(matrixValues2);
            // This factor is remembered so the next tap can divide it back out of scale.
            gallery.lastScale = scaleX;
            imageView.setScaleWidth(gallery.scale*scaleX*gallery.imageSize.x);
            imageView.setScaleHeight(scaleX*gallery.scale*gallery.imageSize.y);
            imageView.setImageMatrix(gallery.imageMatrix);
        }

        return true;
    }

    /**
     * 监听单击事件，在Tap的时候触发
     * 
     * @param e
     *            MotionEvent事件
     * @return 是否消费掉此事件
     */
    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e) {
        if (null != gallery.listener) {
            // Only with a listener set is scale divided by lastScale; lastScale itself is kept.
            gallery.scale = gallery.scale / gallery.lastScale;
            System.out.println("---------------1:单击事件----->");
            gallery.listener.onSingleTap();
        }

        return super.onSingleTapConfirmed(e);
    }
}
