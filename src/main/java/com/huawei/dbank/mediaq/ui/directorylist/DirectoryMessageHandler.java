/*
 * Adds the directory page's own reactions to the main page's message handling: every message first
 * runs through MainMessageHandler, then this switch acts on the same what. Code 300 carries
 * finished requests told apart by arg1 (1105 new folder, 1106 delete, 1107 rename, 1011 share
 * link) or plain status text. 5555 opens a requested file, the 100xx codes report link errors, and
 * every other code ends refresh and calls reset. The reply branches and reset share the activity's
 * three waiting dialogs: whichever side closes one nulls its field, so the other side then skips
 * it.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.os.Message;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

/** 
 * <p>Title: DirectoryMessageHandler</p>  
 * <p>Description: 目录消息处理器</p>
 */
final class DirectoryMessageHandler extends MainMessageHandler
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     * @param mainActivity 媒体库主页面活动
     */
    DirectoryMessageHandler(DirectoryListActivity activity, DBankListMainActivity mainActivity)
    {
        // mainActivity feeds the base handler's load, session and error-code handling; activity is
        // the directory page whose list, dialogs and selection the branches below change.
        super(mainActivity);
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.dbank.mediaq.ui.directorylist.MainMessageHandler#onSessionInvalid
     * ()
     */
    @Override
    protected final void onSessionInvalid()
    {
        // The base closes the main page's progress dialog first; reset then closes whichever
        // waiting dialog of this page is still open, with its failure toast.
        super.onSessionInvalid();
        reset();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.dbank.mediaq.ui.directorylist.MainMessageHandler#reset()
     */
    @Override
    protected final void reset()
    {
        super.reset();
        // Only the first open dialog, in the order make-folder, delete, rename, is closed per
        // call, so a second open one waits for the next reset. Each field is nulled after dismiss
        // so a repeated reset shows no second toast.
        if (activity.waitingDialog != null)
        {
            activity.waitingDialog.dismiss();
            activity.waitingDialog = null;
            DialogHelper.showToast(AppConfig.currentActivity, R.string.pcdir_makedir_fail, 0);
        }
        else if (activity.deleteWaitingDialog != null)
        {
            activity.deleteWaitingDialog.dismiss();
            activity.deleteWaitingDialog = null;
            DialogHelper.showToast(AppConfig.currentActivity, R.string.pcdir_delete_file_error, 0);
        }
        else if (activity.renameWaitingDialog != null)
        {
            activity.renameWaitingDialog.dismiss();
            activity.renameWaitingDialog = null;
            DialogHelper.showToast(AppConfig.currentActivity, R.string.renamefile_fail, 1);
        }
    }


    /* (non-Javadoc)
     * @see com.huawei.dbank.mediaq.ui.directorylist.MainMessageHandler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg)
    {

        Logger.log("11what", msg.what+"#########################################");
        // The base handles the code first (load errors, error codes, closing the main progress
        // dialog); this switch then acts again on the same code, so 9001, for example, runs reset
        // once in the base and once more through default below.
        super.handleMessage(msg);
        switch (msg.what)
        {
            // 300 is a finished request: arg1 names which one and obj holds the reply text, JSON
            // for 1105, 1106 and 1107.
            case 300:

                if (msg.arg1 == 1105)
                // 创建文件夹的结果
                {
                    try
                    {
                        // An unreadable reply throws here, before the dialog is closed, so the
                        // catch leaves the make-folder dialog open for a later reset to close.
                        JsonObject res = new JsonObject((String) msg.obj);
                        if (activity.waitingDialog != null)
                        {
                            activity.waitingDialog.dismiss();
                            activity.waitingDialog = null;
                        }
                        // Success means the fail list is missing or empty; a single entry in it
                        // makes the whole request count as failed.
                        if ((res.has(AppConfig.failListKey) && res.getArray(AppConfig.failListKey).length() == 0) || !res.has(AppConfig.failListKey))
                        {
                            int currentSelectionIndex = Math.min(activity.firstVisibleItem, activity.items.size() - 1);
                            // createItem is given no part of the reply, so the new entry comes
                            // from the activity's own state.
                            MediaItem newDIr = activity.createItem();
                            // The new folder goes right after the selection: with firstVisibleItem 2
                            // it is inserted at 3 and the list scrolls to 3. The index is capped at
                            // the list size, so an empty list takes the folder at 0.
                            activity.items.add(currentSelectionIndex + 1, newDIr);
                            activity.updateAdapter(activity.items);
                            // The count is refreshed after the insert so it includes the new
                            // folder.
                            DirectoryListActivity.updateFileCount(activity);
                            activity.listView.smoothScrollToPosition(currentSelectionIndex + 1);
                            DialogHelper.showToast(AppConfig.currentActivity, R.string.pcdir_makedir_success, 0);
                        }
                        else
                        {
                            MediaUtil.showResultError(R.string.pcdir_makedir_fail, res);
                        }
                    }
                    catch (JsonException e)
                    {

                        e.printStackTrace();
                    }
                }
                else if (msg.arg1 == 1106)
                {
                    // Here the dialog is closed before parsing, so even an unreadable reply, which
                    // the empty catch swallows, still closes it.
                    if (activity.deleteWaitingDialog != null)
                    {
                        activity.deleteWaitingDialog.dismiss();
                        activity.deleteWaitingDialog = null;
                    }
                    
                    try
                    {
                        JsonObject res = new JsonObject((String) msg.obj);
                        Logger.log("msg", "" + res.toString());

                        // Same success test as for folders. On failure, a non-empty success list
                        // means a partial delete: its size is shown with the suffix, so 3 deleted
                        // gives a toast starting with 3; with nothing deleted the error is shown.
                        if ((res.has(AppConfig.failListKey) && res.getArray(AppConfig.failListKey).length() == 0) || !res.has(AppConfig.failListKey))
                        {
                            DialogHelper.showToast(AppConfig.currentActivity, R.string.multiple_delete_success, 0);
                        }
                        else
                        {
                            if (res.has(AppConfig.successListKey) && res.getArray(AppConfig.successListKey).length() != 0)
                            {
                                int delSuccess = res.getArray(AppConfig.successListKey).length();
                                String suffix = "个文件删除成功!";
                                String tipSuccess = delSuccess + suffix;
                                DialogHelper.showToast(AppConfig.currentActivity, tipSuccess, 0);
                            }
                            else
                            {

                                MediaUtil.showResultError(R.string.pcdir_delete_file_error, res);
                            }
                        }
                        // Whatever toast was shown, each name in the success list is then taken
                        // out of the list, so a partial delete still drops the files that went.
                        if (res.has(AppConfig.successListKey) && res.getArray(AppConfig.successListKey).length() != 0)
                        {
                            JsonArray arr = res.getArray(AppConfig.successListKey);
                            for (int index = 0; index < arr.length(); index++)
                            {
                                // The reply's name field is used as a path, and the probe has only
                                // path set, so the match rests on how MediaItem compares items; a
                                // name not in the list is skipped.
                                String name = arr.getObject(index).getString("name");

                                MediaItem item = new MediaItem();
                                item.path = name;
                                if (activity.items.contains(item))
                                {
                                    int pos = activity.items.indexOf(item);
                                    MediaItem delItem = (MediaItem) activity.items.get(pos);
                                    // deleteItem gets the listed item before it is removed from
                                    // items.
                                    activity.deleteItem(delItem);
                                    activity.items.remove(pos);
                                }

                                // The adapter and count are refreshed once per returned name,
                                // inside the loop, even when nothing was removed for that name.
                                activity.updateAdapter(activity.items);
                                DirectoryListActivity.updateFileCount(activity);
                            }

                        }
                    }
                    catch (Exception e)
                    {
                    }

                }

                else if (msg.arg1 == 1011)
                {
                    // 1011 carries the link text in obj; it is shared first, then the progress
                    // dialog closes.
                    DirectoryListActivity.shareDownloadLink(activity, (String) msg.obj);
                    activity.dismissProgressDialog();
                }
                else if (msg.arg1 == 1107)
                {
                    Logger.log("msg", "" + msg.obj.toString());

                    try
                    {
                        JsonObject res = new JsonObject((String) msg.obj);

                        if (activity.renameWaitingDialog != null)
                        {

                            activity.renameWaitingDialog.dismiss();
                            activity.renameWaitingDialog = null;

                        }

                        // Same success test as the other replies; the rename dialog was already
                        // closed above, once the parse succeeded.
                        if ((res.has(AppConfig.failListKey) && res.getArray(AppConfig.failListKey).length() == 0) || !res.has(AppConfig.failListKey))
                        {// 重命名成功

                            // oldPath is captured before selectedItem changes, because renameItem
                            // needs the path before the rename.
                            String oldPath = activity.selectedItem.path;
                            String oldName = activity.selectedItem.name;
                            String newName = activity.newFileName;

                            String newPath = activity.selectedItem.path;

                            int pos = -1;
                            // selectedItem may be the listed object itself or an equal copy; pos
                            // lets the listed entry get the new path and name as well.
                            boolean delItemExists = activity.items.contains(activity.selectedItem);
                            if (delItemExists)
                            {
                                pos = activity.items.indexOf(activity.selectedItem);
                            }
                            // The new path is the parent folder plus the new name: "/x/old.txt"
                            // with newName "new.txt" gives "/x/new.txt".
                            newPath = activity.selectedItem.parentPath + newName;
                            activity.selectedItem.path = newPath;
                            activity.selectedItem.name = newName;

                            // If the listed entry is selectedItem itself, these writes just repeat
                            // the same values.
                            if (pos != -1)
                            {
                                MediaItem temp = (MediaItem) activity.items.get(pos);
                                temp.path = activity.selectedItem.path;
                                temp.name = activity.selectedItem.name;
                            }

                            activity.renameItem(oldPath);
                            activity.updateAdapter(activity.items);
                            DialogHelper.showToast(AppConfig.currentActivity, R.string.renamefile_success, 1);
                            // The list scrolls one row above the renamed item, and only when its
                            // row is past 0: row 5 scrolls to 4, row 0 does not scroll.
                            int pos1 = activity.getAdapter().getNameTitlePosition(newName);
                            if (pos1 > 0)
                            {
                                activity.listView.smoothScrollToPosition(pos1 - 1);
                            }
                        }
                        else
                        {// 重命名失败: the server's errCode names the cause (301/302: the name is taken)
                            MediaUtil.showResultError(R.string.renamefile_fail, res);
                        }

                    }
                    catch (JsonException e)
                    {
                        e.printStackTrace();
                    }

                }
                else if ((String) msg.obj == null)
                {
                    // No reply text: only the progress dialog is closed.
                    activity.dismissProgressDialog();
                }
                else if ((String) msg.obj != null && !((String) msg.obj).equals(""))
                {
                    // onTransferChanged takes no argument, so the text itself is not passed on from
                    // here.
                    DirectoryListActivity.onTransferChanged();
                }
                else if ((String) msg.obj != null && ((String) msg.obj).equals(""))
                {
                    // Empty text closes the progress dialog and also ends the loading state.
                    activity.dismissProgressDialog();
                    activity.setLoadingState(false);
                }

                break;

            case 503:
            case 505:
            case 520:
            case 1001:
            case 1002:
                // These load errors already got their message in the base; here refresh ends,
                // progress closes, and reset closes any open waiting dialog with its failure
                // toast.
                activity.onRefreshEnd();
                activity.dismissProgressDialog();
                reset();
            break;
            case 5555:
                // obj is the file to open under selectedItem's name, or null when the server has
                // no such file. loadingDialog is dismissed, but its field is not cleared.
                if (activity.loadingDialog != null)
                {
                    activity.loadingDialog.dismiss();
                }
                if (msg.obj == null)
                {
                    DialogHelper.showToast(AppConfig.currentActivity, R.string.file_not_exist_to_open, 0);
                }
                else
                {
                    // The file opens under selectedItem's name, so selectedItem must still be the
                    // item that was asked for when this reply arrives.
                    activity.openFile((String) msg.obj, activity.selectedItem.name);
                }
            break;

            // 创建链接失败给用户提示框
            case 10051:
            case 10052:
            case 10053:
            case 10056:
            case 10057:
            case 10058:
            case 10062:
                activity.dismissProgressDialog();
                // The code itself is passed on, so each of these seven codes can map to its own
                // message.
                MediaUtil.showCreateLinkError(msg.what);
            break;
            default:
                // Any other code, 1010 and 9001–9009 included, ends refresh and runs reset; where
                // the base already ran reset, this second call finds the dialogs null and shows
                // nothing.
                activity.onRefreshEnd();
                reset();
        }
    }
}
