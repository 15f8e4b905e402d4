/*
 * Adapts CallbackHandler results to a CloudRequestHandler. Each callback first runs the base
 * behaviour. Then the success bundle goes to onFinish, or on failure the ErrorStatus stored under
 * requestError goes to onError.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class CloudRequestForwarder extends CallbackHandler
{
  private CloudRequestHandler handler;

  public CloudRequestForwarder(Context context, CloudRequestHandler handler)
  {
    super(context);
    this.handler = handler;
  }

  @Override
  public final void onSuccess(Bundle bundle)
  {
    super.onSuccess(bundle);
    this.handler.onFinish(bundle);
  }

  @Override
  public final void onFailure(Bundle bundle)
  {
    super.onFailure(bundle);
    // If the bundle has no requestError entry, getParcelable yields null and onError receives
    // null.
    ErrorStatus errorStatus = (ErrorStatus)bundle.getParcelable("requestError");
    this.handler.onError(errorStatus);
  }
}
