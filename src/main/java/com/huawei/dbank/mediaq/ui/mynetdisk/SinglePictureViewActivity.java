/*
 * Full-screen activity that pages through the pictures of one folder in a SinglePicGallery.
 * onCreate reads the picture name and folder from the intent, lists the folder's media through
 * FileItemDao, finds the starting index and starts a preload task around it. Loaded bitmaps go
 * into an LruCache keyed by path through cacheBitmap, and refreshSelectedPicture puts them on
 * screen. onItemSelected keeps the title and counter current and restarts preloading when the
 * selection moves more than two places away. Back returns the selected path as the result.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.directorylist.DBankListActivity;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SinglePictureViewActivity extends DBankListActivity implements
		AdapterView.OnItemSelectedListener, SinglePicGalleryTapListener {
	SinglePicGallery gallery;
	MediaItem curPic;
	TextView titleText;
	TextView positionText;
	/**
	 * Both stay -1 until onCreate has the list and the starting picture.
	 */
	int picCount = -1;
	int currentIndex = -1;
	boolean firstLoad = true;

	long lastClickTime = 0;
	/**
	 * Index the current preload was started around.
	 */
	public int loadingIndex = 0;
	ProgressDialog loadingDialog;
	Context activityContext;
	ArrayList picList;

	RelativeLayout titlePanel;
	ImageView leaveButton;
	/**
	 * -1, 0 or 1 for a move to an earlier, the same or a later picture.
	 */
	int direction;
	/**
	 * Used in the crop file name written by onActivityResult.
	 */
	private String cropName = "";
	private String curPicName;
	private String curPicPath;
	/**
	 * Passed to the gallery through setHandler.
	 */
	Handler loadHandler = new SinglePictureMessageHandler(SinglePictureViewActivity.this);

	Handler reloadHandler = new SinglePictureLoadHandler(
			SinglePictureViewActivity.this);
	// 图片内存缓存
	LruCache bitmapCache;

	SinglePictureAdapter adapter;

	// 图片加载完成后刷新当前显示的图片
	void refreshSelectedPicture(String key) {
		// Runs only if the key is the selected picture's path and no finger is down, so nothing is
		// refit mid-gesture. Load state 4 shows the failure panel with a retry listener. Otherwise
		// a cached bitmap is shown fit-centred, and fitImage resets the gallery matrix for it. If
		// neither holds, the views stay unchanged.
		int position = gallery.getSelectedItemPosition();
		String path = ((MediaItem) picList.get(position)).path;
		if (path.equals(key) && gallery.isTouchEnabled()) {
			View selectedView = gallery.getSelectedView();
			if (selectedView != null) {
				SinglePicImageView imageView = (SinglePicImageView) selectedView
						.findViewById(R.id.single_pic);
				RelativeLayout loadingPanel = (RelativeLayout) selectedView
						.findViewById(R.id.netdisk_pics_loading_panel);
				RelativeLayout failPanel = (RelativeLayout) selectedView
						.findViewById(R.id.netdisk_pics_fail_panel);
				Button reloadButton = (Button) selectedView
						.findViewById(R.id.reload_pic_btn);
				if (imageView != null && loadingPanel != null
						&& failPanel != null && reloadButton != null) {
					// 加载失败
					if (((MediaItem) picList.get(position)).loadState == 4) {
						loadingPanel.setVisibility(View.GONE);
						failPanel.setVisibility(View.VISIBLE);
						imageView.setVisibility(View.GONE);
						reloadButton.setOnClickListener(new RetryClickListener(this));
						Log.v("单张浏览", "刷新第" + gallery.getSelectedItemPosition()
								+ "张照片UI，照片获取失败");
					} else if (bitmapCache.get(path) != null) {
						Bitmap bitmap = (Bitmap) bitmapCache.get(path);
						loadingPanel.setVisibility(View.GONE);
						failPanel.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.enableScroll();
						gallery.fitImage(imageView);
						Log.v("单张浏览", "刷新第" + position + "张照片UI，照片获取成功");
					}
				}
			}
		}
	}

	/**
	 * The first bitmap stored for a path is kept; a later one for the same path is dropped.
	 */
	public final void cacheBitmap(String key, Bitmap bitmap) {
		if (SinglePictureViewActivity.this.bitmapCache.get(key) == null) {
			SinglePictureViewActivity.this.bitmapCache.put(key, bitmap);
		}
	}

	protected Handler refreshHandler = new SinglePictureDeleteHandler(
			SinglePictureViewActivity.this, this);

	/**
	 * Asks every item to cancel its fetch. picList is null when onCreate returned early on missing
	 * extras, and onDestroy still calls this.
	 */
	final void dismissProgressDialog2() {
		if (picList == null) {
			return;
		}
		Iterator it = picList.iterator();

		while (it.hasNext()) {

			MediaItem pItem = (MediaItem) it.next();
			pItem.cancelFetch();

		}
	}

	/**
	 * Closes the wait dialog of a failed request; the handler's reset clears the field.
	 */
	final void onRequestFailed() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Each tap toggles the title panel.
	 */
	@Override
	public final void onSingleTap() {
		Log.v("jiyun", "dealSingleEvent()");
		if (titlePanel.getVisibility() == View.VISIBLE) {
			titlePanel.setVisibility(View.GONE);
		} else {
			titlePanel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Acts on key-down only, and every key still goes on to super.dispatchKeyEvent. Left and right
	 * at either end show a toast instead of moving, and first take focus away from the leave
	 * button.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		ImageView leaveButton = (ImageView) findViewById(R.id.net_pics_leave_btn);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// onKeyDown sets the result and finishes.
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				leaveButton.clearFocus();
				if (gallery.getSelectedItemPosition() == (gallery.getCount() - 1)) {
					DialogHelper
							.showToast(AppConfig.appContext, "最后一张", Toast.LENGTH_SHORT);
				} else {
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:

				leaveButton.clearFocus();
				if (gallery.getSelectedItemPosition() == 0) {
					DialogHelper
							.showToast(AppConfig.appContext, "第一张", Toast.LENGTH_SHORT);
				} else {
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}
				break;

			// 上下键退回title
			case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down move focus to the leave button in the title panel.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				leaveButton.requestFocus();
				break;

			// OK键
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// 重新加载
				View reloadView = gallery.getSelectedView();
				// OK with the retry button focused resets the selected item's load state to 0, has
				// the adapter rebuild its views and starts a reload task for that index.
				if (reloadView != null) {
					Button leaveButton1 = (Button) reloadView
							.findViewById(R.id.reload_pic_btn);
					if (leaveButton1 != null && leaveButton1.isFocused()) {
						MediaItem reloadItem = (MediaItem) picList
								.get(currentIndex);
						reloadItem.loadState = 0;
						adapter.notifyDataSetChanged();
						SinglePicReloadTask task = new SinglePicReloadTask(this);
						task.execute(currentIndex);

					}
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The switch is on resultCode, not requestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {

		// Saves the returned "data" bitmap as a quality-100 JPEG through a 16 KB buffer. mkdirs
		// creates any missing directory levels.
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					File path = null;
					File files = null;
					files = new File(
							Environment.getExternalStorageDirectory()
									.getAbsoluteFile() + "/floweralbum/eidt");
					try {
						if (!files.exists()) {
							System.out.println(files);
							files.mkdirs();
						}

						// The name is cropName plus _ffcrop, with no extension.
						path = new File(files.getAbsoluteFile() + "/"
								+ cropName + "_ffcrop");
						fos = new FileOutputStream(path);
						bos = new BufferedOutputStream(fos, 16 * 1024);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

						bos.flush();
						bitmap.recycle();
					} catch (IOException e) {
						Log.e("单张浏览", "保存裁剪图片失败", e);
						DialogHelper.showToast(AppConfig.appContext, "图片保存失败",
								Toast.LENGTH_SHORT);
					} finally {
						// The buffered stream closes first, so its remaining bytes reach fos
						// before fos closes.
						closeQuietly(bos);
						closeQuietly(fos);
					}
				}
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("onCreate", "onCreate");
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activityContext = this;

		// 设置内存缓存
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		bitmapCache = new BitmapLruCache(this, cacheSize);

		Intent intent = getIntent();
		curPicName = intent.getStringExtra("cur_pic_name");
		curPicPath = intent.getStringExtra("cur_pic_path");

		String curPicFileName = curPicName;
		String curPicPathName = curPicPath;
		// Without both extras there is nothing to show, so the activity closes before reading the
		// list.
		if (curPicFileName == null || curPicFileName.equals("")
				|| curPicPathName == null || curPicPathName.equals("")) {
			finish();
			return;
		}
		Log.v("jiyun", "curPicFileName:" + curPicFileName + "++++curPicPathName:"
				+ curPicPathName);
		picList = FileItemDao.getInstance().listMediaFiles(curPicPathName);

		picCount = picList.size();
		if (picCount <= 0) {
			finish();
		}

		// The starting picture is found by comparing the list items, through equals, with an item
		// that carries only the path.
		MediaItem item1 = new MediaItem();
		item1.path = curPicFileName;
		if (picList.contains(item1)) {
			currentIndex = picList.indexOf(item1);
			curPic = (MediaItem) picList.get(currentIndex);
			loadingIndex = currentIndex;
		}

		if (currentIndex < 0) {
			finish();
		}

		setContentView(R.layout.singlepic_view);
		titleText = (TextView) findViewById(R.id.netdisk_pics_title);
		positionText = (TextView) findViewById(R.id.cur_position_text);
		titlePanel = (RelativeLayout) findViewById(R.id.netdisk_pics_title_panel);
		leaveButton = (ImageView) findViewById(R.id.net_pics_leave_btn);
		leaveButton.setOnClickListener(new CloseClickListener(this));

		gallery = (SinglePicGallery) findViewById(R.id.singleGallery);

		adapter = new SinglePictureAdapter(SinglePictureViewActivity.this);

		// The gallery needs the count to tell which position is last.
		gallery.setPicCount(picList.size());
		gallery.setAdapter(adapter);
		gallery.setHandler(loadHandler);
		gallery.setSelection(currentIndex);
		gallery.setListener(this);
		gallery.setSoundEffectsEnabled(false);
		gallery.setBackgroundColor(Color.BLACK);
		gallery.setOnItemSelectedListener(this);
		gallery.setAnimationDuration(200);
		// No selection callbacks during a fling; onItemSelected fires once the gallery settles.
		gallery.setCallbackDuringFling(false);
		// -1 replaces the spacing of 30 set in the gallery's init.
		gallery.setSpacing(-1);

		SinglePicPreloadTask loadTask = new SinglePicPreloadTask(
				SinglePictureViewActivity.this);
		loadTask.execute(currentIndex);
		Log.v("单张浏览", "onCreate():loadingIndex:" + loadingIndex);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog2();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {

		Log.v("pos", "select position:" + position);
		if (currentIndex > position) {
			direction = -1;
		}
		if (currentIndex < position) {
			direction = 1;
		}
		if (currentIndex == position) {
			direction = 0;
		}
		currentIndex = position;
		curPic = (MediaItem) picList.get(position);
		curPicName = curPic.name;
		curPicPath = curPic.path;
		titleText.setText(curPicName);

		// The counter is 1-based: index 2 of 10 reads 3 / 10.
		positionText.setText(String.valueOf(currentIndex + 1) + " / "
				+ String.valueOf(picCount));

		// Preloading restarts only past two places. With loadingIndex 5, positions 3 to 7 keep the
		// old preload, while 8 cancels the old fetches and starts a new preload centred on 8.
		if ((position - loadingIndex > 2) || ((loadingIndex - position) > 2)) {

			loadingIndex = position;
			dismissProgressDialog2();
			SinglePicPreloadTask loadTask = new SinglePicPreloadTask(
					SinglePictureViewActivity.this);
			loadTask.execute(loadingIndex);
			Log.v("单张浏览", "onItemSelected():loadingIndex:" + loadingIndex);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hands the selected path to the caller as RESULT_OK under "select", then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("select", ((MediaItem) picList.get(currentIndex)).path);
			setResult(RESULT_OK, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Null is skipped and close failures are only logged, so a failed close of one stream does not
	 * stop the other from closing.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.w("单张浏览", "close failed", e);
			}
		}
	}

}
