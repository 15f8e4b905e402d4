/*
 * Lists one remote directory and caches its entries. buildParams asks for the entries of path with
 * a fixed field list. parseResult turns each childList object into a MediaItem, stores the items
 * with FileItemDao under path, then announces path. Results and failures go to the handler when
 * one is set, and otherwise to a broadcast on android.action.getnetdisk carrying path, or
 * errorPath with an error code. Both routes use the same codes: 503, 505, 520 or an NSP status
 * number.
 */
package com.huawei.dbank.mediaq.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.filecache.FileItemDao;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.util.MediaUtil;

public final class ListDirRequest extends CommonRequest
{
    /**
     * Directory being listed; it is also the cache key and the payload of the completion notice.
     * An empty value is replaced by / while the entries are parsed.
     */
    public String path = "/";

    public ListDirRequest(Handler handler, String url)
    {
        super(handler, url);
    }

    @Override
    protected final void buildParams()
    {
        this.params = new ArrayList();
        // These per-entry attributes are what parseResult later reads: size, times, counts, md5
        // and dbank_systemType.
        this.params.add(new BasicNameValuePair("fields",
                "[\"size\", \"createTime\", \"modifyTime\", \"fileCount\", \"dirCount\","
                        + "\"dbank_systemType\", \"md5\"]"));
        this.params.add(new BasicNameValuePair("nsp_sid", AppConfig.session));
        this.params.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.lsdir"));
        this.params.add(new BasicNameValuePair("nsp_ts", String
                .valueOf(AppConfig.getElapsedSeconds())));
        this.params.add(new BasicNameValuePair("path", this.path));
        this.params.add(new BasicNameValuePair("nsp_key", sign(
                AppConfig.clientSecret, this.params)));
    }

    @Override
    protected final boolean parseResult(JsonObject jobj)
            throws JsonException
    {
        // Requests tagged 1024 skip parsing, caching and notification entirely.
        if (1024 == this.requestId)
        {
            return false;
        }

        if (jobj.has("childList"))
        {
            ArrayList childList = new ArrayList();
            JsonArray fileList = jobj.getJsonArray("childList");
            int count = fileList.length();

            for (int i = 0; i < count; i++)
            {
                // optJsonObject gives null for entries that are not objects, so those are skipped
                // instead of failing the whole listing.
                JsonObject child = fileList.optJsonObject(i);

                if (child == null)
                {
                    continue;
                }

                MediaItem item = new MediaItem();
                item.name = child.getString("name");

                // Entries named Recycle are left out of the cached list.
                if ("Recycle".equals(item.name))
                {
                    continue;
                }

                item.createTime = MediaUtil.formatTimestamp(child.getString("createTime"));
                item.modifyTime = MediaUtil.formatTimestamp(child
                        .getString("modifyTime"));
                item.isDirectory = child.getString("type").equals("Directory");

                // Directories carry counts instead of a size and get md5 0 and the directory file
                // type. Files get their size, md5 and a type taken from the extension.
                if (item.isDirectory)
                {
                    item.dirCount = child.getInt("dirCount");
                    item.fileCount = child.getInt("fileCount");
                    item.md5 = "0";
                    item.fileType = AppConfig.dirKey;
                }
                else
                {
                    item.size = child.getLong("size");
                    item.md5 = child.getString("md5");
                    // The extension is the text after the last dot: a.tar.gz gives gz, while a
                    // name with no dot gets the unknown label.
                    int index = item.name.lastIndexOf('.');

                    if (index == -1)
                    {
                        item.fileType = AppConfig.unknownLabel;
                    }
                    else
                    {
                        item.fileType = item.name.substring(index + 1);
                    }
                }

                if (child.has("dbank_systemType"))
                {
                    item.systemType = child.getInt("dbank_systemType");
                }

                item.photoSupported = MediaUtil.isImageExtension(item.fileType);

                // An empty path is normalised before child paths are built, so children of the
                // root become /name.
                if (this.path.equals(""))
                {
                    this.path = "/";
                }

                // Plain concatenation: path / with name a.jpg gives /a.jpg.
                item.path = (this.path + item.name);
                item.parentPath = this.path;
                childList.add(item);
            }

            Activity activity = AppConfig.currentActivity;
            // Replaces the cached children of path with the new list; this runs only when the
            // response has childList.
            FileItemDao.getInstance().replaceChildren(childList, this.path);
        }

        // Completion is announced even when childList is missing, as what 1010 with path as obj.
        if (this.handler != null)
        {
            this.handler.sendMessage(this.handler.obtainMessage(1010, this.path));
        }
        else
        {
            Intent i = new Intent("android.action.getnetdisk");
            i.putExtra("path", this.path);
            AppConfig.currentActivity.sendBroadcast(i);
        }

        return true;
    }

    @Override
    public final void onError(int errorNum, String errorMessage)
    {
        Logger.debug("NetdiskInfoRequest", "onConnError " + this.url + errorMessage);

        if (this.handler != null)
        {
            this.handler.sendMessage(this.handler.obtainMessage(505, this.requestId,
                    0, errorMessage));
        }
        else
        {
            Intent i = new Intent("android.action.getnetdisk");
            i.putExtra("error", 505);
            i.putExtra("errorPath", this.path);
            AppConfig.currentActivity.sendBroadcast(i);
        }
    }

    @Override
    public final void onNotice(int noticeNum, String noticeMessage)
    {
        Logger.debug("NetdiskInfoRequest", "onError " + this.url + noticeMessage);

        if (this.handler != null)
        {
            // Only exactly 503 is passed on as 503 here, unlike the range check in the base class.
            // An NSP status notice sends its own number with path as obj instead of the message.
            if (noticeNum == 503)
            {
                this.handler.sendMessage(this.handler.obtainMessage(503,
                        this.requestId, 0, noticeMessage));
            }
            else if (AppConfig.nspStatusKey.equals(noticeMessage))
            {
                Logger.debug("NetdiskInfoRequest", "NSP_STATUS " + noticeNum
                        + this.path);
                this.handler.sendMessage(this.handler.obtainMessage(noticeNum,
                        this.requestId, 0, this.path));
            }
            else
            {
                this.handler.sendMessage(this.handler.obtainMessage(505, this.requestId,
                        0, noticeMessage));
            }
        }
        else
        {
            // Without a handler, the same three cases go into the error extra of a broadcast,
            // alongside errorPath.
            Logger.debug("NetdiskInfoRequest", "handler is null ");
            Intent i = new Intent("android.action.getnetdisk");

            if (noticeNum == 503)
            {
                i.putExtra("error", 503);
            }
            else if (AppConfig.nspStatusKey.equals(noticeMessage))
            {
                Logger.debug("NetdiskInfoRequest", "NSP_STATUS " + noticeNum
                        + noticeMessage);
                i.putExtra("error", noticeNum);
            }
            else
            {
                i.putExtra("error", 505);
            }

            i.putExtra("errorPath", this.path);
            AppConfig.currentActivity.sendBroadcast(i);
        }

    }

    @Override
    public final void onWarning(int warningNum, String warningMessage)
    {
        Logger.debug("NetdiskInfoRequest", "onTimeOut " + this.url + warningMessage);

        if (this.handler != null)
        {
            this.handler.sendMessage(this.handler.obtainMessage(520, this.requestId,
                    0, warningMessage));
        }
        else
        {
            Intent i = new Intent("android.action.getnetdisk");
            i.putExtra("error", 520);
            i.putExtra("errorPath", this.path);
            AppConfig.currentActivity.sendBroadcast(i);
        }
    }
}
