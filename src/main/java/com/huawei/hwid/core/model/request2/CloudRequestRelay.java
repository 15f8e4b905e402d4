/*
 * Public counterpart of CloudRequestForwarder with the same flow. Base CallbackHandler handling
 * runs first; then success bundles go to onFinish, and the requestError ErrorStatus goes to
 * onError.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class CloudRequestRelay extends CallbackHandler
{
  private CloudRequestHandler handler;

  public CloudRequestRelay(Context context, CloudRequestHandler handler)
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
    // A bundle without requestError makes getParcelable return null, which is passed to onError.
    ErrorStatus errorStatus = (ErrorStatus)bundle.getParcelable("requestError");
    this.handler.onError(errorStatus);
  }
}
