/*
 * Background task that builds a CountryIpRequest for the stored context and executes it with that
 * same context, passing no extra arguments. FetchCountryIPService runs it on a new thread.
 */
package com.huawei.hwid.core.model.service;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.model.request.BaseCloudRequest;
import com.huawei.hwid.core.model.request.impl.CountryIpRequest;

final class CountryIpRunnable
  implements Runnable
{
  final Context context;

  CountryIpRunnable(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public final void run()
  {
    Context localContext = this.context;
    Bundle localBundle = new Bundle();
    BaseCloudRequest localCountryIpRequest = new CountryIpRequest(localContext);
    localCountryIpRequest.execute(this.context, localCountryIpRequest, null, null);
  }
}
