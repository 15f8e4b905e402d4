/*
 * Base for HTTP API requests: a subclass supplies the parameter list and the connection task, and
 * execute or executeAsync puts them together with the default headers, the configured timer and
 * this object as the status listener. Connection errors, notices and timeouts arrive through the
 * StatusCallback methods. They become Handler messages whose what is a status code and whose arg1
 * is requestId. Headers live on the instance and are never cleared, so entries added with
 * addHeader are still sent on later executions, while subclasses rebuild params on each execution.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;

import java.util.Hashtable;
import java.util.List;

import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.StatusCallback;
import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.config.AppConfig;

public abstract class BaseRequest
        implements StatusCallback
{
    /**
     * Sent as arg1 of every message from notifyHandler, so a handler shared by several requests
     * can tell them apart.
     */
    protected int requestId;
    /**
     * If a later execute throws before a new handle is made, this keeps its old value and that
     * handle is returned again; it is null after a first failed call.
     */
    protected TaskHandle result = null;
    protected Handler handler;
    public String url = null;
    protected Hashtable headers = null;
    public List params = null;
    protected ConnectionTask task;

    protected abstract ConnectionTask createTask();

    protected abstract void buildParams();

    public BaseRequest(String url)
    {
        this.url = url;
    }

    public BaseRequest(Handler handler, String url)
    {
        this.handler = handler;
        this.url = url;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Runs on every execution; put overwrites the same five keys, so entries set earlier under
     * other names stay in place. Hashtable rejects null values, so a null AppConfig field here
     * throws NullPointerException, which execute and executeAsync catch.
     */
    public void addDefaultHeaders()
    {
        if (this.headers == null)
        {
            this.headers = new Hashtable();
        }

        this.headers.put("Accept-Language", "zh-cn");
        this.headers.put("Accept", "*/*");
        this.headers.put("Cache-Control", "no-cache");
        this.headers.put("User-Agent", AppConfig.remoteAlbumPath);
        this.headers.put("DI", AppConfig.mediaPath);
    }

    public final void setRequestId(int requestId)
    {
        this.requestId = requestId;
    }

    @Override
    public void onError(int errorNum, String errorMessage)
    {
        Logger.debug("=== Request ===", "onConnError " + this.url + errorMessage);
        notifyHandler(505, errorMessage);
    }

    @Override
    public void onNotice(int noticeNum, String noticeMessage)
    {
        Logger.debug("=== Request ===", "onError " + this.url + noticeMessage);

        if (this.handler != null)
        {
            // Example: notice 502 with a message other than NSP_STATUS is sent as what 503; an NSP
            // status notice keeps its own number as what; any other notice is sent as 505.
            if ((noticeNum >= 500) && (noticeNum < 600) && (!noticeMessage.equals("NSP_STATUS")))
            {
                notifyHandler(503, noticeMessage);
            }
            else if (AppConfig.nspStatusKey.equals(noticeMessage))
            {
                Logger.debug("=== Request ===", "NSP_STATUS " + noticeNum + noticeMessage);
                notifyHandler(noticeNum, noticeMessage);
            }
            else
            {
                notifyHandler(505, noticeMessage);
            }
        }
        else
        {
            Logger.debug("=== Request ===", "handler is null ");
        }

    }

    @Override
    public void onWarning(int warningNum, String warningMessage)
    {
        Logger.debug("=== Request ===", "onTimeOut " + this.url + warningMessage);
        notifyHandler(520, warningMessage);
    }

    public final void addHeader(String name, String value)
    {
        if (this.headers == null)
        {
            this.headers = new Hashtable();
        }

        this.headers.put(name, value);
    }

    /**
     * Does nothing when no handler is set; data travels as the Message obj.
     */
    public void notifyHandler(int what, String data)
    {
        if (this.handler != null)
        {
            this.handler.sendMessage(this.handler.obtainMessage(what,
                    this.requestId, 0, data));
        }
    }

    /**
     * buildParams runs before the task exists so the list is ready to hand to it. Any exception is
     * printed and swallowed, and the method then returns whatever result already held.
     */
    public final TaskHandle execute()
    {
        try
        {
            buildParams();
            addDefaultHeaders();
            this.task = createTask();
            this.task.params = this.params;
            this.task.setTimer(AppConfig.timer);
            this.task.setHeaders(this.headers);
            this.task.setListener(this);
            // Unlike executeAsync, this asks the task for a TaskHandle and keeps it for the
            // caller.
            this.result = this.task.createTask();
        }
        catch (Exception Exception)
        {
            Exception.printStackTrace();
        }

        return this.result;
    }

    /**
     * Same assembly as execute, but the task is started with onStart and no handle is produced or
     * kept.
     */
    public final void executeAsync()
    {
        try
        {
            buildParams();
            addDefaultHeaders();
            this.task = createTask();
            this.task.params = this.params;
            this.task.setTimer(AppConfig.timer);
            this.task.setHeaders(this.headers);
            this.task.setListener(this);
            this.task.onStart();
        }
        catch (Exception Exception)
        {
            Exception.printStackTrace();
        }
    }

    /**
     * Does nothing before the first execution, because task is only assigned there.
     */
    public final void cancel()
    {
        if (this.task != null)
        {
            this.task.cancel();
        }
    }
}
