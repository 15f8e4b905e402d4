/*
 * ImageView for one gallery page. It stores the picture's source size, its scaled size during a
 * pinch and the screen size, and derives zoom limits from them. It starts in FIT_CENTER, and
 * SinglePicGallery switches it to MATRIX when it drags or pinches the picture.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.util.MediaUtil;

public class SinglePicImageView extends ImageView {

	// 屏幕宽
	private int screenWidth;

	// 屏幕高
	private int screenHeight;

	// 缩放后图片宽
	private float scaleWidth = 0;

	// 缩放后图片高
	private float scaleHeight = 0;

	/**
	 * Source size as set through setImageSize; zero until then.
	 */
	private float imageWidth = 0;
	private float imageHeight = 0;

	private boolean scrollable = true;

	public SinglePicImageView(Context context) {
		super(context);
		init(context);
	}

	public SinglePicImageView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public SinglePicImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	private void init(Context context) {
		screenWidth = MediaUtil.screenSize(context).x;
		screenHeight = MediaUtil.screenSize(context).y;

		this.setScaleType(ScaleType.FIT_CENTER);
	}

	public final void setScaleWidth(float scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public final void setImageSize(float width, float height) {
		this.imageWidth = width;
		this.imageHeight = height;
	}

	public final boolean isScrollable() {
		return this.scrollable;
	}

	public final void enableScroll() {
		this.scrollable = true;
	}

	// 设置缩放后图片高
	public final void setScaleHeight(float h) {
		this.scaleHeight = h;
	}

	// 获取图片宽
	public final float getImageWidth() {
		// 每个图片的宽高是不一样的，可能有些图片宽高大于屏幕，也可能有些图片的宽高小于屏幕
		return imageWidth;
	}

	// 获取图片高
	public final float getImageHeight() {
		return imageHeight;
	}

	// 最小缩放宽度
	public final float getMinZoomX() {
		// A picture wider than the screen may shrink to 30 percent of its width, capped at the
		// screen width. On a 480 screen, 2000 gives 480 and 1000 gives 300. Narrower pictures
		// return their own width.
		if (imageWidth > screenWidth) {
			// 大于屏幕宽
			return (int) imageWidth * 0.3f >= screenWidth ? screenWidth
					: imageWidth * 0.3f;
		} else {
			// 小于屏幕宽
			return imageWidth;
		}
	}

	// 最小缩放高度
	public final float getMinZoomY() {
		if (imageHeight > screenHeight) {
			// 大于屏幕高
			return (int) imageHeight * 0.3f >= screenHeight ? screenHeight
					: imageHeight * 0.3f;
		} else {
			// 小于屏幕高
			return (imageHeight);
		}
	}

	public final float getMaxZoomX() {
		// Three times the width, raised to the screen width when that is smaller: on a 480 screen,
		// 100 gives 480 and 200 gives 600.
		if (imageWidth < screenWidth) {
			return imageWidth * 3 < screenWidth ? screenWidth : imageWidth * 3;
		} else {
			return imageWidth * 3;
		}
	}

	public final float getMaxZoomY() {
		if (imageHeight < screenHeight) {
			return imageHeight * 3 < screenHeight ? screenHeight
					: imageHeight * 3;
		} else {
			return (imageHeight * 3);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
}
