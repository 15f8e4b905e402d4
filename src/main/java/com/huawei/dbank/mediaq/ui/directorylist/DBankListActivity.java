/*
 * Downloads a file while showing a progress dialog, then opens downloaded files in another app.
 * Static helpers give DownloadMessageHandler and the dialog listeners access to the instance.
 * showDownloadProgress creates progressDialog2 and sets dialogShown. cancelDownload and
 * hideProgressDialog tear the dialog down through dismissProgressDialog2. A viewer is chosen by
 * MIME type, worked out from the file extension; when no type matches or no app takes the intent,
 * dialog 11 shows four type options, each with its own click listener, and openFileWithType
 * launches a viewer for a chosen type id.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;

public class DBankListActivity extends DBankListMainActivity implements
		DialogInterface.OnKeyListener {
	int currentIndex = -1;
	MediaItem dataModel2;
	/**
	 * Total download size in bytes, used as the divisor by getDownloadPercent.
	 */
	long totalSize;
	/**
	 * Set by openFileByPath to the existing file it is about to open.
	 */
	String pendingPath;
	ProgressDialog progressDialog2;
	String downloadFileName;
	private final int noSdcardDialogId = 12;
	private final int lowMemoryDialogId = 13;
	/**
	 * True from showDownloadProgress until the progress dialog is dismissed; cancelDownload acts
	 * only while it is set.
	 */
	boolean dialogShown = false;
	Handler handler;

	public DBankListActivity() {
		// The handler is built in the constructor and bound to this instance before any download
		// message arrives.
		handler = new DownloadMessageHandler(this);
	}

	// Entry points used by the handler and listeners of this screen.
	static long getDownloadPercent(DBankListActivity activity, long downloaded) {
		// Multiplies before dividing so integer division keeps precision, e.g. 512 of 2048 gives
		// 25. An unknown size (0) gives 0.
		return activity.totalSize != 0 ? 100L * downloaded / activity.totalSize : 0;
	}

	static void hideProgressDialog(DBankListActivity activity) {
		activity.dismissProgressDialog2();
	}

	static void openItemWithType(DBankListActivity activity, int fileTypeID, DownloadItem item) {
		activity.openFileWithType(fileTypeID, item.filePath);
	}

	static void openPathWithType(DBankListActivity activity, int fileTypeID, String filePath) {
		activity.openFileWithType(fileTypeID, filePath);
	}

	/**
	 * Because dismissProgressDialog2 clears dialogShown, a repeated call does nothing, so the
	 * current DownloadQueue entry is cancelled only once per shown dialog.
	 */
	static void cancelDownload(DBankListActivity activity) {
		if (activity.dialogShown) {
			Logger.debug("KEYCODE_BACK", "KEYCODE_BACK");
			activity.dismissProgressDialog2();
			activity.dialogShown = false;
			DownloadQueue.getInstance().cancelCurrent();
		}
	}

	static void showDownloadProgress(DBankListActivity activity) {
		activity.dialogShown = true;
		activity.progressDialog2 = new ProgressDialog(activity);
		// The text is set before show so the dialog's onCreate puts it in the message view. It
		// starts at the waiting text followed by 0%.
		activity.progressDialog2.setMessageText(activity.getText(R.string.pcdir_file_down_waiting) + "0%");
		activity.progressDialog2.setOnKeyListener(activity);
		activity.progressDialog2.show();
		// The dismiss and cancel listeners are attached only after show.
		activity.progressDialog2.setOnDismissListener(new DBankDismissListener(activity));
		activity.progressDialog2.setOnCancelListener(new CancelDialogListener(activity));
	}

	protected final void openFile(String filePath, final String expandName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		filePath = filePath.replace("&mode=download", "");
		Uri path = Uri.parse(filePath);
		String type = null;
		String name = expandName;
		name = name.toLowerCase();

		if (name.endsWith("mp3") || name.endsWith("wav") || name.endsWith("wma")
				|| name.endsWith("fla") || name.endsWith("flac")
				|| name.endsWith("mid") || name.endsWith("ape")) {
			type = "audio/*";
		}

		if (type == null) {
			if (name.endsWith("rm") || name.endsWith("rmvb")
					|| name.endsWith("mp4") || name.endsWith("wmv")
					|| name.endsWith("avi") || name.endsWith("mpeg")
					|| name.endsWith("mpg") || name.endsWith("3gp")
					|| name.endsWith("mov") || name.endsWith("f4v")
					|| name.endsWith("flv") || name.endsWith("swf")
					|| name.endsWith("vob") || name.endsWith("mkv")) {
				type = "video/*";
			}
		}

		if (type == null) {
			showDialog(11);
		} else {
			intent.setDataAndType(path, type);
			try {
				// The progress dialog is dismissed only after the viewer starts; if no app handles
				// the type, the dialog stays and the type chooser, dialog 11, is shown instead.
				startActivityForResult(intent, 1);
				dismissProgressDialog2();
			} catch (ActivityNotFoundException e) {
				showDialog(11);
			}
		}
	}

	/**
	 * Does nothing if the file does not exist.
	 */
	protected final void openFileByPath(String filePath) {
		if (MediaUtil.checkFileExists(filePath)) {
			this.pendingPath = filePath;
			int i = -1;
			// A path with no dot anywhere goes straight to the type chooser.
			i = filePath.indexOf(".");
			if (i == -1) {
				showDialog(11);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(filePath));
			// The extension is taken from the last dot onward and looked up in the system MIME
			// map. The suffix lists below are used only when the map has no type.
			String extension = MimeTypeMap.getFileExtensionFromUrl(filePath
					.substring(filePath.lastIndexOf(".")));
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
			if (type == null) {
				String name = filePath.toLowerCase();
				if ((name.endsWith("mp3")) || (name.endsWith("wav"))
						|| (name.endsWith("wma")) || (name.endsWith("fla"))
						|| (name.endsWith("flac")) || (name.endsWith("mid"))
						|| (name.endsWith("ape"))) {
					type = "audio/*";
				}
			}
			if (type == null) {
				String name = filePath.toLowerCase();
				if ((name.endsWith("rm")) || (name.endsWith("rmvb"))
						|| (name.endsWith("mp4")) || (name.endsWith("wmv"))
						|| (name.endsWith("avi")) || (name.endsWith("mpeg"))
						|| (name.endsWith("mpg")) || (name.endsWith("3gp"))
						|| (name.endsWith("mov")) || (name.endsWith("f4v"))
						|| (name.endsWith("flv")) || (name.endsWith("swf"))
						|| (name.endsWith("vob")) || (name.endsWith("mkv"))) {
					type = "video/*";
				}
			}
			if (type == null) {
				showDialog(11);
			} else {
				try {
					intent.setDataAndType(uri, type);
					startActivityForResult(intent, 1);
					dismissProgressDialog2();
				} catch (ActivityNotFoundException e) {
					showDialog(11);
				}
			}
		}
	}

	/**
	 * Type ids 0 to 3 open the file as text, audio, video or image; any other id does nothing.
	 * Unlike openFile, this does not dismiss the progress dialog.
	 */
	private void openFileWithType(int fileTypeID, String filePath) {
		try {
			switch (fileTypeID) {
			case 0:
				Intent intent0 = new Intent();
				intent0.setAction(Intent.ACTION_VIEW);
				File file0 = new File(filePath);
				intent0.setDataAndType(Uri.fromFile(file0), "text/*");
				startActivity(intent0);
				break;
			case 1:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				File file = new File(filePath);
				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				startActivity(intent);
				break;
			case 2:
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_VIEW);
				File file2 = new File(filePath);
				intent2.setDataAndType(Uri.fromFile(file2), "video/*");
				startActivity(intent2);
				break;
			case 3:
				Intent intent3 = new Intent();
				intent3.setAction(Intent.ACTION_VIEW);
				File file3 = new File(filePath);
				intent3.setDataAndType(Uri.fromFile(file3), "image/*");
				startActivity(intent3);
				break;
			default:
				break;
			}
		} catch (ActivityNotFoundException e) {
			showDialog(11);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Key code 84 dismisses the progress dialog and consumes the event; every other key falls
		// through to the default handling.
		if (keyCode == 84) {
			dismissProgressDialog2();
			return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10:
			dialog = new AlertDialogBuilder(this)
					.setTitle(R.string.download_open)
					.setItems(R.array.open_file_no_type, new ChoiceDialogListener(this))
					.setOnKeyListener(this).create();
			break;
		case 11:
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.download_open);
			View v = LayoutInflater.from(this).inflate(
					R.layout.file_type_select_dialog_list, null, false);
			builder.setView(v);
			RelativeLayout textOption = (RelativeLayout) v
					.findViewById(R.id.txt_type);
			RelativeLayout soundMusicOption = (RelativeLayout) v
					.findViewById(R.id.audio_type);
			RelativeLayout videoOption = (RelativeLayout) v
					.findViewById(R.id.video_type);
			RelativeLayout imageOption = (RelativeLayout) v
					.findViewById(R.id.image_type);
			textOption.setOnClickListener(new FirstOptionClickListener(this));
			soundMusicOption.setOnClickListener(new SecondOptionClickListener(this));
			videoOption.setOnClickListener(new ThirdOptionClickListener(this));
			imageOption.setOnClickListener(new FourthOptionClickListener(this));
			dialog = builder.create();
			break;
		case noSdcardDialogId:
			dialog = new AlertDialogBuilder(AppConfig.currentActivity)
					.setTitle(R.string.pcdir_file_download_error_title)
					.setMessage(R.string.openfile_sdcard_no)
					.setPositiveButton(R.string.dialog_ok, new ReloadDialogListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		case lowMemoryDialogId:
			dialog = new AlertDialogBuilder(AppConfig.currentActivity)
					.setTitle(R.string.pcdir_file_download_error_title)
					.setMessage(R.string.openfile_sdcard_lowmemory)
					.setPositiveButton(R.string.dialog_ok, new DBankRetryClickListener(this))
					.setOnKeyListener(AppConfig.dismissOnBackKeyListener).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Guarded by the null check, so repeated calls are harmless. The field is cleared so the next
	 * showDownloadProgress builds a fresh dialog.
	 */
	void dismissProgressDialog2() {
		if (progressDialog2 != null) {
			dialogShown = false;
			progressDialog2.dismiss();
			progressDialog2 = null;
		}
	}
}
