/*
 * Caps pooled connections at 8 for every route, whatever the route.
 */
package com.huawei.dbank.base.service.httpclient;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute
{
    public final int getMaxForRoute(HttpRoute route)
    {
        return 8;
    }
}
