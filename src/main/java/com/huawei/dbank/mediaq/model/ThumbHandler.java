/*
 * Handles the answer to the thumbnail request started by MediaItem.bindPosition. On message 1021
 * it stores the bitmap in the picture provider. It then draws the bitmap into the item's photo
 * view if the row is visible, the load was not cancelled and the view still shows this path.
 * Message 100860 makes the list redraw its rows.
 */
package com.huawei.dbank.mediaq.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.service.data.PictureColumns;

import java.io.ByteArrayOutputStream;

final class ThumbHandler extends Handler {

	final MediaItem owner;
    
    ThumbHandler(MediaItem owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	
    	switch (msg.what) {
    		case 1021:
    			Bitmap bitThumb = (Bitmap)msg.obj;
    			if(bitThumb != null) {
    				
    				// Reads the resolver from AppConfig.currentActivity, so an activity must be
    				// current when the answer arrives.
    				ContentResolver resolver = AppConfig.currentActivity.getContentResolver();
                    if(resolver != null) {
                        ContentValues values = new ContentValues();
                        
                        values.put("pictureUrl", owner.path);
                        values.put("pictureMD5", owner.md5);
                        
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Stored as PNG bytes, together with the item's path and MD5, as one
                        // provider row.
                        bitThumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        values.put("pictureData", baos.toByteArray());
                        
                        resolver.insert(PictureColumns.uri, values);
                    }
                    
    				// When the row is off screen, the handler stops after storing; the view is not
    				// touched and cancelLoad is not called.
    				// position counts the items; the list's visible positions also count its header rows.
    				int headers = owner.listView instanceof ListView ? ((ListView) owner.listView).getHeaderViewsCount() : 0;
    				// A null listView skips this check. Otherwise, item position 5 with one header
    				// is list position 6, and drawing goes on only when 6 lies between the first
    				// and last visible positions.
    				if (owner.listView != null && (owner.position + headers < owner.listView.getFirstVisiblePosition() || owner.position + headers > owner.listView.getLastVisiblePosition())) {
						// not visible, do not refresh listview
						break;
					}
					if (!owner.fetchCancelled && owner.photoView != null && owner.photoView.tag.equals(owner.path)) {
						owner.photoView.setImageBitmap(bitThumb);
						// Only the row at position 0 also sends 100860 through the item's
						// loadHandler, which makes the list redraw its views.
						if(owner.position == 0){
							owner.loadHandler.sendMessage(owner.loadHandler.obtainMessage(100860, bitThumb));
						}
					}
    				// Dropping the request also sets fetchCancelled, so later answers for this
    				// item are not drawn until bindPosition runs again.
    				owner.cancelLoad();
    			}
    			break;
            case 100860:
                if(owner.listView!=null) {
                    owner.listView.invalidateViews();
                }
                break;
    	}
	}
}
