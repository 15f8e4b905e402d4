/*
 * Serves as the base activity for directory list screens. It holds the root and netdisk paths and
 * the MediaItem model, turns error codes into toasts, and starts directory sync through
 * FileItemDao with a caller-supplied handler. loadDirectory(boolean) and onRefreshEnd are empty
 * hooks for subclasses. setLoadingState calls loadDirectory(false) when the footer is hidden.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

public class DBankListMainActivity extends DBankActivity {
	public String rootPath = "/";
	public ProgressDialog progressDialog;
	protected String netdiskPath = "/Netdisk/";
	protected MediaItem dataModel;
	protected RelativeLayout headerLayout;

	// Used by the handlers of this screen when loading a directory fails.
	static void showLoadError(DBankListMainActivity activity, int errorCode) {
		// The progress dialog is dismissed before any error toast. Code 503 shows the busy
		// message; every other code shows the generic load error.
		activity.dismissProgressDialog();
		if (errorCode == 503) {
			DialogHelper.showToast(AppConfig.currentActivity, R.string.network_busy, 0);
		} else {
			DialogHelper.showToast(AppConfig.currentActivity, R.string.pcdir_get_error, 0);
		}
	}

	/**
	 * Codes 9001 to 9009 and 503 each map to one message; 9005 shows dialog 9005 instead of a
	 * toast. Unknown codes are ignored silently.
	 */
	protected final void handleErrorCode(int errorCode) {
		switch (errorCode) {
		case 9001:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.init_nsp_vfs_error, 0);
            break;
		case 9002:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.get_user_error, 0);
             break;	
		case 9003:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.Parameter_error, 0);
            break;	
		case 9004:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.no_premission_access_path, 0);
            break;
		case 9005:
			showDialog(9005);
			break;
		case 9006:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.dest_path_not_exist, 0);
			break;
		case 9007:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.init_user_internal_error, 0);
			break;
		case 9008:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.internal_error, 0);
			break;
		case 9009:
			DialogHelper.showToast(DBankListMainActivity.this, R.string.directory_attribute_info_not_exist, 0);
			break;
		case 503:
			DialogHelper.showToast(AppConfig.currentActivity, R.string.network_busy, 0);
			break;
		default :
			break;
		}
	}

	public final void loadDirectory(String filePath, Handler handler) {
		// The root "/" is passed to the sync as an empty path.
		if (filePath.equals("/")) {
			filePath = "";
		}
		getApplicationContext();
		FileItemDao fileItemDao = FileItemDao
				.getInstance();
		// Sync results come back through the handler given by the caller.
		fileItemDao.startSync(handler, filePath);
	}

	/**
	 * Shows the current folder; reload also asks the server for it again.
	 */
	protected void loadDirectory(boolean reload) {
	}

	/**
	 * When loading the shown folder ends, the list is read again from the cache.
	 */
	protected void setLoadingState(boolean isFooterShow) {
		if (!isFooterShow) {
			loadDirectory(false);
		}
	}

	/**
	 * Clears the field after dismissing, so a second call does nothing.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void onRefreshEnd() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The model is created before super.onCreate, so it is already set when the superclass
		// runs its setup.
		dataModel = new MediaItem();
		super.onCreate(savedInstanceState);
	}
}
