/*
 * On message 1, draws the bitmap into the LocalFileItem's photo view, but only once the item is
 * marked loaded and the view's tag still equals the item's path.
 */
package com.huawei.dbank.mediaq.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class PhotoLoadHandler extends Handler {
	final LocalFileItem owner;
	
	PhotoLoadHandler(LocalFileItem owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
			case 1:
				if(owner.loaded && owner.photoView.tag.equals(owner.path))
				{
					owner.photoView.setImageBitmap((Bitmap)msg.obj);
				}
				break;
		}
	}
}
