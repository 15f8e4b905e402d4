/*
 * Shows the download tasks held by the DownloadManager singleton in a list driven by
 * DownloadListAdapter, which also receives the row clicks. Per-task menus and prompts are dialogs
 * built in onCreateDialog by numeric id. The buttons inside them call back into onClick, which
 * acts on selectedItem, so that field has to be set before a menu is shown. onCreate wires up the
 * views, the shared DownloadHandler and a broadcast receiver that onDestroy unregisters, and
 * onResume reloads the task list from the manager. The back key and the back button both bring
 * MyNetDiskListActivity to the front with CLEAR_TOP and SINGLE_TOP.
 */
package com.huawei.dbank.mediaq.ui.download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadManager;
import com.huawei.dbank.mediaq.model.DownloadItem;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能详述: 下载管理界面
 */
public class DownloadManagerActivity extends DBankActivity implements View.OnClickListener,
        AbsListView.OnScrollListener
{
    /**
     * 加载对话框
     */
    private final int DIALOG_LOADING = 27;

    /**
     * 分享或链接对话框（已不支持）
     */
    private final int DIALOG_SHARE = 28;

    /**
     * 启动中对话框
     */
    private final int DIALOG_STARTING = 30;

    /**
     * 当前选中的下载任务
     */
    DownloadItem selectedItem;

    /**
     * 菜单项
     */
    PopupWindow menuPopup;

    /**
     * 任务列表视图
     */
    private ListView recordList;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 任务列表适配器
     */
    private DownloadListAdapter recordAdapter;

    /**
     * 可视区顶行序号
     */
    private int firstVisible;

    /**
     * 可视区行数
     */
    private int visibleCount;

    /**
     * 为true时创建界面时加载下载管理器中的任务列表
     */
    boolean hasDownloads;

    static DownloadItem lastItem = null;

    /**
     * 下载任务菜单对话框
     */
    private BaseDialog startedDialog, pausedDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired for
     * each instance.
     */
    private BroadcastReceiver initReceiver = new DbInitReceiver(this);

    long lastClickTime = 0;

    /**
     * Opens selectedItem.savePath with a VIEW intent whose MIME type is a wildcard for the chosen
     * category: 0 text, 1 audio, 2 video, 3 image. Any other value does nothing, and selectedItem
     * must be non-null.
     */
    private void openFileByType(int type)
    {
        String path = selectedItem.savePath;
        Intent intent = null;
        try
        {
            switch (type)
            {
                case 0:
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(path)), "text/*");
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
        catch (ActivityNotFoundException e)
        {
            // No app handles the chosen category; the chooser is shown again.
            showDialog(9);
        }
    }

    /**
     * 功能描述: 刷新下载任务列表
     */
    public final void refreshList()
    {
        // Only redraws the rows; replacing the task list itself is done by reloadList.
        if (recordAdapter != null)
            recordAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key-down events are handled here; key-up and other actions go straight to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                // Home key presses are consumed, so the default handling never sees them.
                case KeyEvent.KEYCODE_HOME:
                {
                    return true;
                }
                case KeyEvent.KEYCODE_BACK:
                {
                    // The popup is dismissed first so it is not left open while the net disk list
                    // is brought forward.
                    if(menuPopup != null) {
                        menuPopup.dismiss();
                    }
                    // Back brings the net disk list below to the front; this activity is cleared.
                    Intent i = new Intent();
                    i.setClass(DownloadManagerActivity.this, MyNetDiskListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    return true;
                }
                // Pressing up moves focus to the back button when the list is unfocused or its
                // selection is the first row. The event still reaches the default dispatch
                // afterwards.
                case KeyEvent.KEYCODE_DPAD_UP:
                {
                    if (backButton != null)
                    {
                        if (recordList.isFocused())
                        {
                            if (recordList.getSelectedItem().equals(recordList.getItemAtPosition(0)))
                            {
                                backButton.requestFocus();
                            }
                        }
                        else
                        {
                            backButton.requestFocus();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 功能描述: 重新加载下载任务列表
     */
    public final void reloadList()
    {
        // Hands the manager's current downloadList to the adapter and then redraws. Before
        // onCreate has built the adapter, it does nothing.
        if (recordAdapter != null)
        {
            recordAdapter.setTasks(DownloadManager.getInstance().downloadList);
            refreshList();
        }
    }

    /**
     * 功能描述: 点击事件响应
     *
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The four entries come from the chooser, dialog 9; each opens the file as its
            // category and then closes the chooser.
            case R.id.text://文本
                openFileByType(0);
                dismissDialog(9);
                break;
            case R.id.audio://音频
                openFileByType(1);
                dismissDialog(9);
                break;
            case R.id.video://视频
                openFileByType(2);
                dismissDialog(9);
                break;
            case R.id.image://照片
                openFileByType(3);
                dismissDialog(9);
                break;
            // Delete, details and open come from the finished-task menu, dialog 4, which is closed
            // first.
            case R.id.delete://删除
                dismissDialog(4);
                DownloadManager.getInstance().deleteTask(selectedItem, false);
                // The list is reloaded so the deleted task disappears from the rows.
                reloadList();
                break;
            case R.id.details://属性
                dismissDialog(4);
                if (recordAdapter != null)
                {
                    DownloadListAdapter.showDetailDialog(recordAdapter, selectedItem);
                }
                break;
            case R.id.open://打开
                dismissDialog(4);
                // A null item or an empty save path does nothing beyond closing the menu.
                if ((selectedItem != null) && (selectedItem.savePath != null)
                        && (selectedItem.savePath.equals("") == false))
                {
                    String url = selectedItem.savePath;
                    // A missing file shows dialog 10. A path with no dot at all shows the chooser,
                    // dialog 9.
                    if (FileUtils.exists(new File(url)) == false)
                    {
                        showDialog(10);
                    }
                    else
                    {
                        int index = url.indexOf(".");
                        if (index == -1)
                        {
                            showDialog(9);
                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The path is turned into a file URI.
                            Uri data = Uri.fromFile(new File(url));
                            // The type comes from the text after the last dot: for
                            // "/sdcard/song.mp3" the suffix is ".mp3" and the extension "mp3",
                            // which the MIME map then looks up.
                            String suffix = MimeTypeMap.getFileExtensionFromUrl(url.substring(url.lastIndexOf(".")));
                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                            if (type == null)
                            {
                                // When the map knows no type, names ending in mp3, wav or wma, in
                                // any letter case, still open as audio; anything else falls back
                                // to the chooser.
                                String urlLower = url.toLowerCase();
                                if (urlLower.endsWith("mp3") || urlLower.endsWith("wav") || urlLower.endsWith("wma"))
                                {
                                    type = "audio/*";
                                }
                            }
                            if (type == null)
                            {
                                showDialog(9);
                            }
                            else
                            {
                                intent.setDataAndType(data, type);
                                try
                                {
                                    // If no app accepts the type, the chooser is shown so the user
                                    // can pick a category.
                                    startActivityForResult(intent, 1);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    showDialog(9);
                                }
                            }
                        }
                    }
                }
                break;
            // Same navigation as the back key.
            case R.id.back_imgview://返回
                Intent i = new Intent();
                i.setClass(DownloadManagerActivity.this, MyNetDiskListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                break;
            // Begin comes from the paused menu, dialog 5; the task is queued and the list
            // reloaded.
            case R.id.begin:
                dismissDialog(5);
                DownloadManager.getInstance().queueTask(selectedItem);
                reloadList();
                break;
            // Pause comes from the running menu, dialog 6; the list is not reloaded here.
            case R.id.pause:
                dismissDialog(6);
                DownloadManager.getInstance().pauseTask(selectedItem);
                break;
            case R.id.cancel:
                // Both menus carry a cancel entry with the same id, so whichever one is showing is
                // dismissed. The isShowing checks matter because dismissDialog throws for an id
                // whose dialog was never shown. The adapter's cancel dialog then takes over.
                if ((startedDialog != null) && startedDialog.isShowing())
                {
                    dismissDialog(6);
                }
                if ((pausedDialog != null) && pausedDialog.isShowing())
                {
                    dismissDialog(5);
                }
                if (recordAdapter != null)
                {
                    DownloadListAdapter.showCancelDialog(recordAdapter, selectedItem);
                }
            default:
                break;
        }
    }

    /**
     * 功能描述: 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.download_manager_layout);
        // The shared handler is created once, bound to the first instance of this activity that
        // reaches this line.
        if (AppConfig.downloadManager == null)
        {
            AppConfig.downloadManager = new DownloadHandler(this);
        }
        //注册接收数据库初始化完成通知的广播接收者
        registerReceiver(initReceiver, new IntentFilter("com.huawei.dbank.download_db_init_finish"));
        // The loading and starting dialogs use this static reference as their context.
        AppConfig.currentActivity = this;
        recordList = (ListView) findViewById(R.id.download_record_list);
        recordList.setOnScrollListener(this);
        backButton = (ImageView) findViewById(R.id.back_imgview);
        backButton.setOnClickListener(this);
        recordAdapter = new DownloadListAdapter(this, this);
        // hasDownloads picks the initial rows; without it the list starts empty until onResume
        // calls reloadList.
        if (hasDownloads)
            recordAdapter.setTasks(DownloadManager.getInstance().downloadList);
        else
            recordAdapter.setTasks(new ArrayList<DownloadItem>());
        recordList.setAdapter(recordAdapter);
        // The adapter handles row clicks itself, using this activity as passed to its constructor.
        recordList.setOnItemClickListener(recordAdapter);
    }

    /**
     * 功能描述: 创建对话框
     *
     * @param id Id
     * @return 对话框
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The framework calls this once per id and keeps the dialog for later showDialog calls, so
        // listeners bound here stay in effect. DIALOG_SHARE and unknown ids return null.
        BaseDialog dialog = null;
        switch (id)
        {
            case DIALOG_LOADING:
            {
                ProgressDialog loadingDialog = new ProgressDialog(AppConfig.currentActivity);
                dialog = loadingDialog;
                loadingDialog.setMessageText(this.getString(R.string.loading));
                loadingDialog.setOnKeyListener(AppConfig.dismissOnBackKeyListener);
                break;
            }
            case DIALOG_STARTING:
            {
                ProgressDialog loadingDialog = new ProgressDialog(AppConfig.currentActivity);
                dialog = loadingDialog;
                loadingDialog.setMessageText(this.getString(R.string.starting));
                break;
            }
            case 10:
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                //文件无法打开的对话框
                dialog = builder.setTitle(R.string.open_local_file).setMessage(R.string.local_file_not_exist)
                        .setPositiveButton(R.string.dialog_ok, new ActivityCloseListener(this)).create();
                break;
            }
            case DIALOG_SHARE:
                // Logs that this dialog id is no longer supported; no dialog is built.
                Log.e(getClass().getName(), "已不支持的功能:share or link dialog");
                break;
            case 6://下载中任务菜单
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.download_menu);
                View v = LayoutInflater.from(this).inflate(R.layout.download_file_started_click_dialog, null, false);
                builder.setView(v);
                TextView pause = (TextView) v.findViewById(R.id.pause);
                pause.setOnClickListener(this);
                TextView cancel = (TextView) v.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);
                // Kept in a field so the cancel handler can tell which task menu is showing.
                startedDialog = builder.create();
                dialog = startedDialog;
                break;
            }
            case 5://已暂停任务菜单
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.download_menu);
                View v = LayoutInflater.from(this).inflate(R.layout.download_file_paused_click_dialog, null, false);
                builder.setView(v);
                TextView begin = (TextView) v.findViewById(R.id.begin);
                begin.setOnClickListener(this);
                TextView cancel = (TextView) v.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);
                // Kept for the same check, for the paused menu.
                pausedDialog = builder.create();
                dialog = pausedDialog;
                break;
            }
            case 4://下载完成列表选择
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.download_menu);
                View v = LayoutInflater.from(this).inflate(R.layout.download_file_finished_click_dialog, null, false);
                builder.setView(v);
                TextView open = (TextView) v.findViewById(R.id.open);
                open.setOnClickListener(this);
                TextView details = (TextView) v.findViewById(R.id.details);
                details.setOnClickListener(this);
                TextView delete = (TextView) v.findViewById(R.id.delete);
                delete.setOnClickListener(this);
                dialog = builder.create();
                break;
            }
            case 9://打开列表选择
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.download_open);
                View v = LayoutInflater.from(this).inflate(R.layout.download_file_open_dialog, null, false);
                builder.setView(v);
                TextView text = (TextView) v.findViewById(R.id.text);
                text.setOnClickListener(this);
                TextView audio = (TextView) v.findViewById(R.id.audio);
                audio.setOnClickListener(this);
                TextView video = (TextView) v.findViewById(R.id.video);
                video.setOnClickListener(this);
                TextView image = (TextView) v.findViewById(R.id.image);
                image.setOnClickListener(this);
                dialog = builder.create();
                break;
            }
            case 3://删除确认
            {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.delete);
                View v = LayoutInflater.from(this).inflate(R.layout.download_delete_sure, null, false);
                builder.setView(v);
                CheckBox delete = (CheckBox) v.findViewById(R.id.download_delete_sure_check);
                // The confirm listener receives the checkbox view along with this activity.
                builder.setPositiveButton(R.string.dialog_ok, new CheckBoxConfirmListener(this, delete));
                builder.setNegativeButton(R.string.dialog_cancel, new ActivityDismissListener(this));
                dialog = builder.create();
                break;
            }
            default:
            {
                break;
            }
        }
        return dialog;
    }

    /**
     * 功能描述: 销毁Activity，取消广播接收者
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(initReceiver);
    }

    /**
     * 功能描述: 暂停Activity
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * 功能描述: 恢复Activity
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads so that tasks changed while the activity was hidden are shown.
        reloadList();
    }

    /**
     * 功能描述: 滚动事件响应
     *
     * @param view             View
     * @param firstVisibleItem 可视顶行序号
     * @param visibleItemCount 可视行数
     * @param totalItemCount   行总数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Records the latest visible window of the list.
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
    }

    /**
     * 功能描述: 滚动状态改变响应
     *
     * @param view        View
     * @param scrollState 滚动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        //do nothing
    }
}
