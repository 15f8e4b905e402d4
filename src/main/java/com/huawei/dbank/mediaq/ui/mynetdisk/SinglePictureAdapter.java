/*
 * Supplies the pages of the single-picture gallery for SinglePictureViewActivity, reading items
 * from the activity's picList and bitmaps from its bitmapCache. For each position, getView first
 * shows a bitmap already in the cache. Failing that, it decodes the preview file under
 * /sdcard/DBank/temp and caches the result. Failing that, it shows the loading panel, or the fail
 * panel with a retry button when the item's loadState is 4. RegisterClickListener2 is the retry
 * button's listener: it resets the on-screen item, refreshes the gallery and starts
 * SinglePicReloadTask for the activity's currentIndex.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.MediaItem;

import java.io.File;

public final class SinglePictureAdapter extends BaseAdapter{
	final SinglePictureViewActivity activity;
	/**
	 * Overwritten on every getView call, so it holds the item bound most recently, not necessarily
	 * the one on screen.
	 */
	protected MediaItem currentPicture;
	
	public SinglePictureAdapter(SinglePictureViewActivity activity){
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// With no list the count is 0, so the gallery has no pages to request.
		if(activity.picList != null){
			return activity.picList.size();
		}else{
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		if(activity.picList != null){
			return activity.picList.get(position);
		}else{
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so it follows the slot and not the item.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.v("picview", "view position:" + position);
		SinglePicViewHolder holderView;
		
		// A new view gets its holder stored in its tag, and a recycled view reuses that holder, so
		// the findViewById lookups run once per view.
		if(convertView == null){
			convertView = LayoutInflater.from(activity.activityContext)
										.inflate(R.layout.single_pic_gallery_item, 
												 parent, 
												 false);
			holderView = new SinglePicViewHolder(activity, (byte) 0);
			holderView.picImage = (SinglePicImageView) convertView.findViewById(R.id.single_pic);
			holderView.leftLayout = (RelativeLayout) convertView.findViewById(R.id.netdisk_pics_loading_panel);
			holderView.rightLayout = (RelativeLayout) convertView.findViewById(R.id.netdisk_pics_fail_panel);
			holderView.button=(Button) convertView.findViewById(R.id.reload_pic_btn);
			convertView.setTag(holderView);
		}else{
			holderView = (SinglePicViewHolder) convertView.getTag();
		}
		
		currentPicture = (MediaItem) activity.picList.get(position);
		final String path = currentPicture.path;
		
		// The cache is keyed by the item's path, while the preview file on disk is named from its
		// md5.
		if(activity.bitmapCache.get(path) != null){
			Bitmap b = (Bitmap) activity.bitmapCache.get(path);

			// Each branch sets the visibility of all three parts because views are recycled; a
			// reused view would otherwise keep the panels of the item it showed before.
			holderView.leftLayout.setVisibility(View.GONE);
			holderView.rightLayout.setVisibility(View.GONE);
			holderView.picImage.setVisibility(View.VISIBLE);
			
			holderView.picImage.setImageBitmap(b);
			holderView.picImage.setImageSize(b.getWidth(), b.getHeight());
			holderView.picImage.enableScroll();
			holderView.picImage.setScaleType(ImageView.ScaleType.FIT_CENTER);   
			
		}else{
			// md5 and screenSizeSuffix are joined with no separator to form the preview file name.
			String picPreviewPath="/sdcard/DBank/temp/"+currentPicture.md5+AppConfig.screenSizeSuffix;
			File file = new File(picPreviewPath);
			
			if(FileUtils.exists(file)){
				// decodeFile returns null when the file can't be decoded, which is handled below.
				Bitmap bitmap = BitmapFactory.decodeFile(picPreviewPath);
				Log.v("picview","缩略图path：" + picPreviewPath);
				
				if(bitmap != null){
					holderView.leftLayout.setVisibility(View.GONE);
					holderView.rightLayout.setVisibility(View.GONE);
					holderView.picImage.setVisibility(View.VISIBLE);
					
					holderView.picImage.setImageBitmap(bitmap);
					holderView.picImage.setImageSize(bitmap.getWidth(), bitmap.getHeight());
					holderView.picImage.enableScroll();
					holderView.picImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// Caching by path means the next bind of this item takes the first branch and
					// skips reading the file.
					activity.bitmapCache.put(path, bitmap);
				}else{
					// the cached file could not be decoded: show loading and drop it
					holderView.leftLayout.setVisibility(View.VISIBLE);
					holderView.rightLayout.setVisibility(View.GONE);
					holderView.picImage.setVisibility(View.GONE);
					// Once the bad file is deleted, the next bind finds no file and falls to the
					// loadState check.
					file.delete();
				}
			}else{
				// Any loadState other than 4 counts as still loading.
				if(currentPicture.loadState != 4){
					holderView.leftLayout.setVisibility(View.VISIBLE);
					holderView.rightLayout.setVisibility(View.GONE);
					holderView.picImage.setVisibility(View.GONE);
				}else{
					holderView.leftLayout.setVisibility(View.GONE);
					holderView.rightLayout.setVisibility(View.VISIBLE);
					holderView.picImage.setVisibility(View.GONE);
					// A fresh listener is set on each bind. It reloads the activity's
					// currentIndex, not this position.
					holderView.button.setOnClickListener(new RetryClickListener2(this));
				}
			}
		}
		return convertView;
	}

}
