/*
 * Receives thumbnail load results for the picture viewer after ClientErrorHandler's own handling.
 * Message 1041 carries a ThumbnailEntry whose bitmap is cached under its key. Any other message
 * carries a file path whose only effect is a redraw.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.Message;
import android.util.Log;

import com.huawei.dbank.mediaq.model.ThumbnailEntry;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;

final class SinglePictureLoadHandler extends ClientErrorHandler {

    final SinglePictureViewActivity activity;

    SinglePictureLoadHandler(SinglePictureViewActivity activity) {
        this.activity = activity;
    }

    /**
     * 会话超时
     */
    @Override
    protected final void onSessionInvalid() {
        super.onSessionInvalid();

        // The dialog is dismissed, but the field keeps its reference.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        
        switch (msg.what) {
            case 1041:

                ThumbnailEntry thumbnailEntry = (ThumbnailEntry) msg.obj;
                // A null entry changes nothing and causes no redraw.
                if (thumbnailEntry != null) {
                    Log.v("devlog", "filePath:" + thumbnailEntry.key + "success!");
                    activity.bitmapCache.put(thumbnailEntry.key, thumbnailEntry.thumbnail);
                    activity.adapter.notifyDataSetChanged();
                }

                break;
            default:
                // Messages other than 1041 must carry a String or null in obj, or this cast
                // throws.
                String filePath = (String) msg.obj;
                
                if (filePath != null) {
                    Log.v("devlog", "filePath:" + filePath + "fail!");
                    activity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
