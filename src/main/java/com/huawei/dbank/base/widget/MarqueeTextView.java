/*
 * Text view that scrolls its text horizontally when it is wider than the view, drawing it itself
 * with a Paint. run loops on a background thread, setting redraw and posting an invalidate every
 * frameDelay ms after a one-time startDelay. onDraw advances scrollOffset by scrollStep only when
 * redraw is set, so other redraws leave the text in place.
 */
package com.huawei.dbank.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.dbank.mediaq.config.AppConfig;

public class MarqueeTextView extends TextView implements Runnable 
{

	static String TAG = MarqueeTextView.class.getSimpleName();

	private Thread thread;
	public boolean redraw;

	private String text, alternateText;
	private int scrollStep = 4;
	private float textWidth = 0;
	private float viewWidth = 0;
	private float scrollOffset = 0;
	private float baselineY = 0;
	private float startX = 0;
	private float scrollLimit = 0;
	private boolean scrolling = false;
	private boolean resetOffset = false;
	private boolean useAlternate = false;

	private Paint paint = null;

	private int frameDelay = 300;
	private int startDelay = 200;

 public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) 
     {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	

	@Override
	public void onDraw(Canvas canvas) 
	{
		// Until both text and paint are set, the normal TextView content is drawn.
		if (text == null || paint == null)
		{
			super.onDraw(canvas);
			return;
		}

		if (scrolling && textWidth > viewWidth) 
		{
			// The left edge is startX - scrollOffset - viewWidth; with startX 0, offset 40 and
			// view width 200 the text starts at x = -240.
			canvas.drawText(text, startX - scrollOffset - viewWidth, baselineY, paint);
			if (redraw) 
			{
				scrollOffset += scrollStep;
				AppConfig.marqueeOffset = scrollOffset;
			}
			// Past scrollLimit, or on request, the offset jumps to textWidth - viewWidth; text 500
			// wide in a 200 wide view restarts at 300.
			if (scrollOffset + viewWidth > scrollLimit || resetOffset ) 
			{
				scrollOffset = textWidth - viewWidth;
				resetOffset= false;
			}
		} else 
		{
			if (useAlternate) 
			{
				canvas.drawText(alternateText, 0, baselineY, paint);
			} else 
			{
				canvas.drawText(text, 0, baselineY, paint);
			}
		}
		redraw = false;
	}

	

	@Override
	public void run() 
	{
		Thread cur = Thread.currentThread();

		try 
		{
			while (cur == thread && scrolling && text != null && textWidth > viewWidth )
			{
				if (startDelay > 0) 
				{
					synchronized (this) 
					{
						this.wait(startDelay);
						startDelay = 0;
					}
				}
				redraw = true;

				postInvalidate();
				Thread.sleep(frameDelay);

			}
		} catch (InterruptedException e) 
		{
			//Catch the interrupt quietly
		}
	}

}
