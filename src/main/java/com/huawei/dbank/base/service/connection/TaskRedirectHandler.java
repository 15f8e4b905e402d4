package com.huawei.dbank.base.service.connection;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows a task's redirects while the task is neither cancelled nor aborted.
 */
class TaskRedirectHandler extends DefaultRedirectHandler {

    private final ConnectionTask task;

    TaskRedirectHandler(ConnectionTask task) {
        this.task = task;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        return !task.cancelled && !task.aborted && super.isRedirectRequested(response, context);
    }
}
