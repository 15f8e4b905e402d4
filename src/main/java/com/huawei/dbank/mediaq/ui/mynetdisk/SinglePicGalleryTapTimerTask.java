/*
 * Timer task that posts message 100 to the gallery's handler unless a double tap set scrolling.
 * After a double tap, itemSpacing counts two runs: the first sets it to 1, and the second clears
 * it and scrolling, so single-tap messages resume.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.util.Log;

import java.util.TimerTask;

/**
 * Tap定时任务：若未发生双击，则向相册的Handler发送消息100；否则切换双击状态
 * 
 */
final class SinglePicGalleryTapTimerTask extends TimerTask {

	final SinglePicGallery gallery;

	SinglePicGalleryTapTimerTask(SinglePicGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		Log.v("测试双击", "是不是双击：" + gallery.scrolling);
		
		
		if (!gallery.scrolling)
		{
			Log.v("devlog", "mode:"+gallery.touchMode);
			gallery.handler.sendEmptyMessage(100);
		}
		else if(gallery.itemSpacing == 1)
		{
			
			gallery.itemSpacing = 0;
			gallery.scrolling = false;
		}
		else
		{
			
			gallery.itemSpacing = 1;
		}
	}

}
