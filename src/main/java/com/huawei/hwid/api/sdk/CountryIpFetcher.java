/*
 * Runnable that uses the shared CloudAccountImpl.appContext to start FetchCountryIPService and
 * then runs CountryIpHelper.refresh, so appContext must be set before run executes.
 */
package com.huawei.hwid.api.sdk;

import android.content.Intent;

import com.huawei.hwid.core.app.CountryIpHelper;
import com.huawei.hwid.core.model.service.FetchCountryIPService;

final class CountryIpFetcher implements Runnable {
    CountryIpFetcher() {
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.setClass(CloudAccountImpl.appContext, FetchCountryIPService.class);
        CloudAccountImpl.appContext.startService(intent);
        CountryIpHelper.refresh(CloudAccountImpl.appContext);
    }
}
