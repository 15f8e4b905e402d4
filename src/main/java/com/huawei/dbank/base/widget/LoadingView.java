/*
 * Image view that plays an array of drawable resource ids as a frame animation. A thread started
 * on attach advances currentFrame every 150 ms and posts an invalidate, and onDraw then shows the
 * image for that frame. Detaching sets stopped, which ends the loop.
 */
package com.huawei.dbank.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingView extends ImageView implements Runnable
{
  private volatile boolean  stopped    = false;
  private volatile Thread   animator;
  private int      currentFrame = 0;
  private int      frameCount = 1;
  private int[] 	frames;
  
  public LoadingView(Context context)
  {
    this(context, null);
  }
  
  public LoadingView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // The animation thread starts when the view is attached and runs until it is detached.

  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    stopped = false;
    animator = new Thread(this);
    animator.start();
  }

  /**
   * 设置帧
   * @param resIds
   *            资源id数组
   */
  public final void setFrames(int[] resIds)
  {
    this.frames = resIds;
    // A null or empty array leaves frameCount at its previous value, initially 1, so the modulo in
    // run never divides by zero.
    if(this.frames != null && this.frames.length>0)
    {
      this.frameCount = this.frames.length;
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    
    stopped = true;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if(this.frames!=null && this.frames.length > 0 )
    {
      this.setImageResource(frames[this.currentFrame]);
    }
  }
  
  @Override
  public void run()
  {
    // The identity check ends an older thread once a reattach has replaced animator with a new
    // one.
    while (!stopped && animator == Thread.currentThread())
    {
      currentFrame = (currentFrame + 1) % frameCount;
      postInvalidate();
      try
      {
        Thread.sleep(150);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }

  }
}
