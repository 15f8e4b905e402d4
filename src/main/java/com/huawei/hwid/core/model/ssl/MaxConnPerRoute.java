/*
 * Connection-per-route policy for Apache HttpClient that allows at most 8 connections on every
 * route.
 */
package com.huawei.hwid.core.model.ssl;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute
{
    public final int getMaxForRoute(HttpRoute route)
    {
        return 8;
    }
}
