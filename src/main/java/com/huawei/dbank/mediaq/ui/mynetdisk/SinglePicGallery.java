/*
 * Shows one picture per page in a Gallery and lets the user drag, pan and pinch-zoom the selected
 * picture. onTouch sees every touch first. It tracks drag or zoom mode, edits the shared
 * imageMatrix and pushes it to the selected SinglePicImageView. It returns false, so onTouchEvent
 * then feeds the same event to a GestureDetector and to Gallery's own handling, which calls
 * onScroll and onFling. onScroll decides, move by move, whether the Gallery pages or the picture
 * pans, and stores verticalOffset and horizontalOffset, which ACTION_UP adds to pull an
 * overshooting picture back. fitImage must set imageSize before the matrix is used; onTouch calls
 * it whenever the selection changes.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.util.Timer;

/**
 * 自定义Gallery，实现图片的拖动与缩放
 * 
 */
public class SinglePicGallery extends Gallery implements View.OnTouchListener {

	SinglePicGalleryTapListener listener;

	// 用来获取手势
	private GestureDetector gestureDetector;

	// 设置手势接口
	private SinglePicGalleryMarker zoomListener;

	boolean scrolling;

	// 当前没有手指按下
	private boolean touchEnabled = true;

	// 当前图片矩阵
	Matrix imageMatrix = new Matrix();
	// 保存的图片矩阵
	private Matrix savedMatrix = new Matrix();

	// 设置单点触摸模式常量
	private final static int TOUCH_DRAG = 1;
	// 设置缩放模式常量
	private final static int TOUCH_ZOOM = 2;

	// 设置触摸模式
	int touchMode = 0;

	// 图片大小
	Point imageSize;
	// 点下位移
	private PointF downPoint = new PointF();
	// 两指中心
	private PointF midPoint = new PointF();
	// 两指触点间距离
	private float oldDistance = 1f;

	int itemSpacing;

	/**
	 * init replaces these with the size MediaUtil reports, with topOffset taken off the height.
	 */
	float screenWidth = 480;
	float screenHeight = 800;

	private float topOffset = 0f;
	/**
	 * verticalOffset and horizontalOffset hold the correction ACTION_UP adds to the matrix to
	 * bring an overshooting picture edge back to the screen edge; ACTION_DOWN zeroes both.
	 */
	private float verticalOffset = 0f;
	private float horizontalOffset = 0f;
	/**
	 * Sum of the distanceX values handed to Gallery's own scrolling since ACTION_DOWN. A negative
	 * sum means the gallery content was dragged rightwards, which the first- and last-picture
	 * branches of onScroll test.
	 */
	private float scrollOffset;

	/**
	 * Set by the activity; positions are compared with picCount - 1 to find the last picture.
	 */
	private int picCount = 0;
	/**
	 * Scale from earlier pinches. ACTION_DOWN multiplies lastScale into it, the first drag scroll
	 * divides it back out, and the pinch code multiplies it with imageSize to report the displayed
	 * size.
	 */
	float scale = 1f;

	// 保存图片放大的比例
	float lastScale = 1f;

	/**
	 * Lets onScroll divide lastScale out of scale only once per gesture.
	 */
	private boolean firstScroll = true;
	/**
	 * Set when a one-finger move happens on the first or last picture. It turns a later pinch back
	 * into a drag and makes ACTION_UP apply the offsets.
	 */
	private boolean pinchMoved = false;
	/**
	 * Position seen by the previous onTouch. A change triggers fitImage, and -1 forces a fit on
	 * the first touch.
	 */
	private int lastPosition = -1;
	public Handler handler;
	/**
	 * Runs the delayed tap task scheduled on ACTION_UP.
	 */
	Timer timer = new Timer();

	/**
	 * A cancelled Timer cannot schedule again, so a view re-attached after onDetachedFromWindow
	 * gets a fresh one.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.timer == null) {
			this.timer = new Timer();
		}
	}

	/**
	 * Cancelling stops the Timer thread and drops any tap task still waiting. Nulling the field
	 * tells onAttachedToWindow to replace it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		this.timer.cancel();
		this.timer = null;
		super.onDetachedFromWindow();
	}

	/**
	 * All three constructors end in init, so screen size, spacing and gesture wiring are the same
	 * whichever one the layout inflater uses.
	 */
	public SinglePicGallery(Context context) {

		super(context);
		init(context);
	}

	public SinglePicGallery(Context context, AttributeSet attr) {

		super(context, attr);
		init(context);
	}

	public SinglePicGallery(Context context, AttributeSet attr, int defStyle) {

		super(context, attr, defStyle);
		init(context);
	}

	/**
	 * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. If the
	 * second pointer can't be read, the exception is printed and 0 is returned.
	 */
	private static float distance(MotionEvent event) {
		float x = 0;
		float y = 0;
		float res = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			res = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return res;
	}

	// 计算以触点为中心放大后图片的偏移量
	Point getZoomOffset(MotionEvent event, float width, float height,
			float zoom) {
		// Both axes work alike. If the zoomed size still fits the screen, the offset is half the
		// growth: width 200 at zoom 2 gives 100. Otherwise it is the scaled touch point minus half
		// the size, clamped between the centring margin and the zoomed overflow. With a 480-wide
		// screen and picture, zoom 1.5 and x = 360 give targetX 300 and maxX 240, so offsetX is
		// 240.
		Point offset = new Point();
		float x = event.getX();
		float y = event.getY();
		float left = (screenWidth - width) / 2.0f;
		// relativeY measures from the top of the centred picture, as x - left does horizontally.
		float relativeY = y - (screenHeight - height) / 2.0f;
		float minX = (screenWidth - width) / 2.0f;
		float targetX = (x - left) * zoom - width / 2.0f;
		float maxX = width * zoom - width - minX;
		int offsetX;
		if (width * zoom <= screenWidth) {
			offsetX = (int) ((width * zoom - width) / 2.0f);
		} else if (targetX - minX >= 0) {
			offsetX = maxX >= targetX ? (int) targetX : (int) maxX;
		} else {
			offsetX = (int) minX;
		}
		float halfHeight = height / 2.0f;
		float scaledY = relativeY * zoom;
		float minY = (screenHeight - height) / 2.0f;
		float targetY = scaledY - halfHeight;
		float maxY = height * zoom - height - minY;
		int offsetY;
		if (height * zoom <= screenHeight) {
			offsetY = (int) ((height * zoom - height) / 2.0f);
		} else if (targetY - minY >= 0) {
			offsetY = maxY >= targetY ? (int) targetY : (int) maxY;
		} else {
			offsetY = (int) minY;
		}
		offset.x = offsetX;
		offset.y = offsetY;
		return offset;
	}

	/**
	 * Maps the source width onto imageSize.x and centres the result. Height uses the same factor,
	 * which fits because fitImage keeps the aspect ratio. A 1000x750 picture on 480x800 gets
	 * factor 0.48, giving 480x360 moved down by 220.
	 */
	void resetMatrix(float width) {
		float transX = (screenWidth - imageSize.x) / 2.0f;
		float transY = (screenHeight - imageSize.y) / 2.0f;
		float scaleV = (float) imageSize.x / width;

		imageMatrix.reset();
		// Scaling is applied first, so the centring shift stays in screen pixels.
		imageMatrix.preScale(scaleV, scaleV);
		imageMatrix.postTranslate(transX, transY);
	}

	private void init(Context context) {
		screenWidth = MediaUtil.screenSize(context).x;
		screenHeight = MediaUtil.screenSize(context).y - topOffset;
		// 设置横向间隔距离
		this.setSpacing(30);// item间距
		// 未选中项不透明
		this.setUnselectedAlpha(1.0f);
		// 手势控制
		gestureDetector = new GestureDetector(new SinglePicGalleryGestureListener(this, (byte) 0));

		// onTouch returns false, so each event reaches this listener first and then onTouchEvent.
		this.setOnTouchListener(this);
	}

	public final void setPicCount(final int picNumber) {
		this.picCount = picNumber;
	}

	public final void setHandler(final Handler handler2) {
		this.handler = handler2;
	}

	/**
	 * Resets lastScale, then fits the picture to the screen with its aspect ratio kept. A picture
	 * relatively taller than the screen fits the height, otherwise the width. A 1000x3000 picture
	 * on 480x800 (ratio 3 > 1.67) becomes 266x800. The size used is the one stored through
	 * setImageSize.
	 */
	public final void fitImage(final SinglePicImageView image) {
		this.lastScale = 1.0f;

		float imgWidth = image.getImageWidth();
		float imgHeight = image.getImageHeight();
		Point size = new Point();

		float imgScale = imgHeight / imgWidth;
		float screenScale = screenHeight / screenWidth;

		if (imgScale > screenScale) {
			// fit height
			size.y = (int) screenHeight;
			size.x = (int) (size.y * (imgWidth / imgHeight));
		} else {
			// fit width
			size.x = (int) screenWidth;
			size.y = (int) (size.x * (imgHeight / imgWidth));
		}

		// 适应屏幕大小
		this.imageSize = size;
		this.resetMatrix(image.getImageWidth());
	}

	public final void setListener(final SinglePicGalleryTapListener listener2) {
		this.listener = listener2;
	}

	/**
	 * False from ACTION_DOWN until ACTION_UP; the activity checks it before replacing the shown
	 * picture.
	 */
	public final boolean isTouchEnabled() {
		return this.touchEnabled;
	}

	/**
	 * Replaces Gallery's momentum fling with one step. A swipe to the right sends DPAD_LEFT, the
	 * previous picture, and a swipe to the left sends DPAD_RIGHT.
	 */
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		// 手势快速滑动
		final boolean right = e2.getX() > e1.getX();
		this.onKeyDown(right ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	/**
	 * distanceX is the previous finger x minus the current one, so it is negative while the finger
	 * moves right. In drag mode each move either goes to Gallery, which pages and adds to
	 * scrollOffset, or is kept here and pans the picture through imageMatrix.
	 */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		// First drag move of the gesture: scale 1 with lastScale 2 became 2 on ACTION_DOWN and is
		// 1 again here.
		if (firstScroll && (touchMode == TOUCH_DRAG)) {
			this.firstScroll = false;
			this.scale /= this.lastScale;
		}

		int position = this.getSelectedItemPosition();
		View currImgView = this.getSelectedView().findViewById(R.id.single_pic);

		if ((currImgView != null) && (currImgView instanceof SinglePicImageView)
				&& ((touchMode == TOUCH_DRAG))) {
			SinglePicImageView img = (SinglePicImageView) currImgView;
			float[] currMatrix = new float[9];
			float[] matrix = new float[9];
			// width and height below are the displayed size, matrix scale times source size.
			imageMatrix.getValues(currMatrix);
			// 获取图片宽度和高度
			float width = currMatrix[Matrix.MSCALE_X] * img.getImageWidth();
			float height = currMatrix[Matrix.MSCALE_Y] * img.getImageHeight();
			// 如果图片是第一张，向右边拖动
			if (position == 0) {
				// First picture: once the Gallery itself has been pulled right (scrollOffset below
				// zero), further rightward movement shifts the picture. horizontalOffset records
				// how far its left edge passed 0, so ACTION_UP moves it back.
				this.imageMatrix.getValues(matrix);
				img.setScaleType(ImageView.ScaleType.MATRIX);
				if (distanceX < 0) {
					// 判断拖动距离是否大于默认scroll
					if (this.scrollOffset < 0) {
						this.imageMatrix.postTranslate(-distanceX, 0);
						img.setImageMatrix(this.imageMatrix);
						this.imageMatrix.getValues(matrix);

						float trans = matrix[Matrix.MTRANS_X];
						if (trans >= 0) {
							horizontalOffset = -trans;
						}
						return false;
					}
				} else if (distanceX > 0) {
					// Moving left while the picture is still shifted right first takes back that
					// shift.
					this.imageMatrix.getValues(matrix);

					float trans = matrix[Matrix.MTRANS_X];

					if (trans > 0) {
						this.imageMatrix.postTranslate(-distanceX, 0);
						img.setImageMatrix(this.imageMatrix);
						return false;
					}
				}
			}

			// The last picture mirrors the first. Leftward movement past a positive scrollOffset
			// shifts the picture, and horizontalOffset becomes the distance its left edge went
			// below 0.
			if (position == this.picCount - 1) {
				this.imageMatrix.getValues(matrix);
				img.setScaleType(ImageView.ScaleType.MATRIX);

				if (distanceX > 0) {
					if (this.scrollOffset > 0) {
						this.imageMatrix.postTranslate(-distanceX, 0);
						img.setImageMatrix(this.imageMatrix);
						this.imageMatrix.getValues(matrix);

						float trans = matrix[Matrix.MTRANS_X];
						if (trans <= 0) {
							horizontalOffset = -trans;
						}
						return false;
					}
				} else if (distanceX < 0) {
					this.imageMatrix.getValues(matrix);

					float trans = matrix[Matrix.MTRANS_X];

					if (trans < 0) {
						this.imageMatrix.postTranslate(-distanceX, 0);
						img.setImageMatrix(this.imageMatrix);
						return false;
					}
				}
			}

			// A picture no larger than the screen never pans, so every move pages the Gallery.
			if (((int) width <= screenWidth) && ((int) height <= screenHeight)) {
				super.onScroll(e1, e2, distanceX, distanceY);
				this.scrollOffset += distanceX;
			} else {
				// A picture larger than the screen pans until its edge reaches the screen edge,
				// and only then does the Gallery page. startX and endX are its left and right
				// edges in screen pixels.
				float startX = currMatrix[Matrix.MTRANS_X];
				float endX = startX + width;

				Rect currentPosition = new Rect();
				img.getGlobalVisibleRect(currentPosition);

				if (distanceX > 0) {
					// A visible left edge past 0 means the item is not lined up with the screen,
					// so the Gallery keeps scrolling; so does a right edge already inside the
					// screen.
					if ((currentPosition.left > 0)) {
						super.onScroll(e1, e2, distanceX, distanceY);
						this.scrollOffset += distanceX;
					} else if ((endX <= screenWidth)) {
						super.onScroll(e1, e2, distanceX, distanceY);
						this.scrollOffset += distanceX;
					} else {
						img.setScaleType(ImageView.ScaleType.MATRIX);
						this.imageMatrix.postTranslate(-distanceX, 0);
						img.setImageMatrix(this.imageMatrix);
					}
				} else if (distanceX < 0) {

					// Mirror for a rightward move: a visible right edge short of the screen, or a
					// picture left edge already inside it, pages the Gallery; otherwise the
					// picture pans right.
					if ((currentPosition.right < screenWidth)) {
						super.onScroll(e1, e2, distanceX, distanceY);

						this.scrollOffset += distanceX;
					} else if ((startX > 0)) {
						super.onScroll(e1, e2, distanceX, distanceY);
						this.scrollOffset += distanceX;
					} else {
						img.setScaleType(ImageView.ScaleType.MATRIX);
						this.imageMatrix.postTranslate(-distanceX, 0);
						img.setImageMatrix(this.imageMatrix);
					}
				}

				float[] finalMatrix = new float[9];
				if (img.isScrollable()) {
					float dragDistance = e2.getY() - e1.getY();
					// Vertical pan applies only to pictures at least as tall as the screen. With
					// height 1200 on an 800 screen the translation may reach -400. At -450 after
					// dragging up, verticalOffset is 50, and ACTION_UP moves the picture back to
					// -400.
					if (((int) height >= screenHeight)) {
						this.imageMatrix.postTranslate(0, -distanceY);
						this.imageMatrix.getValues(finalMatrix);
						// dragDistance covers the whole gesture since e1, so the direction tested
						// is the overall drag, not this one move.
						if (dragDistance < 0) {
							if (finalMatrix[Matrix.MTRANS_Y] < -Math.abs(height
									- screenHeight)) {
								verticalOffset = Math.abs(Math.abs(finalMatrix[Matrix.MTRANS_Y])
										- Math.abs(height - screenHeight));
							} else {
								verticalOffset = 0f;
							}
						} else if (dragDistance > 0) {
							if (finalMatrix[Matrix.MTRANS_Y] > 0) {
								verticalOffset = -finalMatrix[Matrix.MTRANS_Y];
							} else {
								verticalOffset = 0f;
							}
						} else {
							verticalOffset = 0f;
						}
						img.setImageMatrix(this.imageMatrix);
					}
				}
			}
		} else if (touchMode == TOUCH_DRAG) {
			// No picture view in the selected item: page the Gallery normally.
			super.onScroll(e1, e2, distanceX, distanceY);
			this.scrollOffset += distanceX;
		}

		return false;
	}

	/**
	 * Per event: ACTION_DOWN starts a drag, a second finger switches to zoom, lifting it leaves
	 * mode 0, and ACTION_UP ends the gesture.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// 获取当前图片
		View currImgView = ((Gallery) v).getSelectedView()
				.findViewById(R.id.single_pic);
		SinglePicImageView currimgView = null;

		if ((currImgView != null) && (currImgView instanceof SinglePicImageView)) {
			currimgView = (SinglePicImageView) currImgView;
		}

		if (currimgView != null) {
			if (this.zoomListener != null) {
				SinglePicGalleryMarker marker = this.zoomListener;
			}

			// imageMatrix is shared by all pages, so it is refit whenever the selected position
			// differs from the last touch.
			if (this.lastPosition != this.getSelectedItemPosition()) {
				this.fitImage(currimgView);
			}
			this.lastPosition = this.getSelectedItemPosition();

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 主屏幕触碰事件
			case MotionEvent.ACTION_DOWN:
				// 主屏幕触碰后抬起事件
			case MotionEvent.ACTION_UP:
				// DOWN and UP share a case; the unmasked action decides which part runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.v("isDown", "down");
					this.touchEnabled = false;
					this.firstScroll = true;
					verticalOffset = 0f;
					horizontalOffset = 0f;
					scrollOffset = 0f;
					this.pinchMoved = false;

					this.touchMode = TOUCH_DRAG;
					this.downPoint.set(event.getX(), event.getY());
					this.scale *= this.lastScale;
					this.savedMatrix.set(this.imageMatrix);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					this.touchEnabled = true;
					// The tap task runs on the Timer's own background thread, not the UI thread,
					// 100 ms after the finger lifts. Not after a pinch (touchMode 0 since the
					// second finger lifted): its refresh would fit the picture again.
					if (touchMode == TOUCH_DRAG) {
						this.timer.schedule(new SinglePicGalleryTapTimerTask(this),
								100);
					}
					Log.v("ACTION_UP", "ACTION_UP:" + System.currentTimeMillis());
					// Apply the recorded overshoot so the picture's edges snap back, after a drag
					// or after any gesture that set pinchMoved.
					if ((touchMode == TOUCH_DRAG) || this.pinchMoved) {
						this.imageMatrix.postTranslate(0, verticalOffset);
						this.imageMatrix.postTranslate(horizontalOffset, 0);
					}
				}
				break;
			// 主屏幕多点触屏
			case MotionEvent.ACTION_POINTER_DOWN:

				// Distance and matrix are snapshotted when the second finger lands. Each later
				// move scales savedMatrix by the ratio to this distance, so ratios don't compound
				// between moves.
				this.oldDistance = distance(event);
				this.savedMatrix.set(this.imageMatrix);
				this.midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				this.touchMode = TOUCH_ZOOM;
				break;
			// After mode 0, the remaining moves neither drag nor zoom, and ACTION_UP skips the tap
			// task.
			case MotionEvent.ACTION_POINTER_UP:
				// 主屏幕多点触碰后抬起事件
				this.touchMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// On the first or last picture, any one-finger move sets pinchMoved, and the zoom
				// branch then turns a later second finger back into a drag.
				if (this.touchMode == TOUCH_DRAG) {
					// 一指拖动时候到达边缘，设置两指拖动标志位
					if (((this.picCount - 1) == this.lastPosition)
							|| (this.lastPosition == 0)) {
						// 这里的两指移动只能针对最后一张或者第一张视觉效果才有效
						this.pinchMoved = true;
					}
				} else if (this.touchMode == TOUCH_ZOOM) {
					// Scaling pivots on the screen centre. Fingers going from 100 to 150 pixels
					// apart give ratio 1.5; with scale 1 and a fitted width of 480, the view is
					// told a scaled width of 720.
					if (currimgView.isScrollable()) {
						if (this.pinchMoved) {
							// 当一指拖动到边界的时候，不支持两指缩放操作
							this.touchMode = TOUCH_DRAG;
							break;
						}
						float newDistance = distance(event);
						currimgView.setScaleType(ImageView.ScaleType.MATRIX);
						this.imageMatrix.set(this.savedMatrix);
						// 缩放
						float scale = newDistance / this.oldDistance;
						// Kept so the next ACTION_DOWN can fold this ratio into scale.
						this.lastScale = scale;
						this.imageMatrix.postScale(scale, scale,
								this.screenWidth / 2, this.screenHeight / 2);
						float[] currMatrix = new float[9];
						this.imageMatrix.getValues(currMatrix);
						currimgView.setScaleWidth(scale * this.scale
								* this.imageSize.x);
						currimgView
								.setScaleHeight(scale * this.scale
										* this.imageSize.y);
						float width = currimgView.getImageWidth();
						float height = currimgView.getImageHeight();
						float widthMX = currimgView.getMaxZoomX();
						float heightMY = currimgView.getMaxZoomY();
						float widthMN = currimgView.getMinZoomX();
						float heightMN = currimgView.getMinZoomY();

						float currentScale = this.scale * lastScale;
						float imageX = this.imageSize.x;
						float currentWidth = currentScale * imageX;
						float currentHeight = this.scale * lastScale
								* this.imageSize.y;
						float screenY = this.screenHeight;
						float screenX = this.screenWidth;

					}
				}
				break;

			}

			// The view gets the matrix after every event, including a refit done by fitImage
			// above.
			currimgView.setImageMatrix(this.imageMatrix);
		}

		return false;
	}

	/**
	 * Feeds the detector built in init first, then Gallery's own handling, whose result is
	 * returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		return super.onTouchEvent(e);
	}

}
