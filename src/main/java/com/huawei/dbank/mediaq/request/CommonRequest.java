/*
 * Base for the signed JSON requests in this package. Subclasses fill params, sign them with sign,
 * and implement parseResult. createTask gives this object to an ApiRequestTask as its
 * DataCallback, so each reply body comes back through onData. onData decodes the body as UTF-8
 * JSON and either sends an error code to the handler or hands the object to parseResult. The
 * static lastResponse field is one slot shared by every instance.
 */
package com.huawei.dbank.mediaq.request;

import android.os.Handler;

import com.huawei.dbank.base.util.json.JsonObject;
import com.huawei.dbank.base.util.json.JsonException;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.text.TextUtils2;
import com.huawei.dbank.base.service.connection.ApiRequestTask;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.DataCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

/**
 * 通用请求类，实现签名和回包JSON解析逻辑
 *
 */
public abstract class CommonRequest extends BaseRequest implements DataCallback {

	public static JsonObject lastResponse = null;

	public CommonRequest(Handler mHandler, String mServerUrl) {
		super(mHandler, mServerUrl);
	}

	public CommonRequest(String mServerUrl) {
		super(mServerUrl);
	}

	/**
	 * Signs by starting from key and appending each name, then its value, in list order. Any
	 * nsp_key entry is skipped, so a list that already holds a signature signs the same. The
	 * digest of that string is upper-cased. For example, key K with params (a,1),(b,2) digests
	 * "Ka1b2". Callers in this package add nsp_key last, after every field that must be signed.
	 */
	protected String sign(String key, List params) {
		StringBuffer sb = new StringBuffer(key);
		for (NameValuePair param : (List<NameValuePair>) params) {
			String k = param.getName();
			if ("nsp_key".equals(k)) {
				continue;
			}
			String v = param.getValue();
			sb.append(k);
			sb.append(v);
		}
		String result = TextUtils2.digest(sb.toString()).toUpperCase();
		return result;
	}

	/**
	 * Return false to have onData send 300 with the raw body. A JsonException thrown here is sent
	 * as 300 with the exception message instead.
	 */
	protected abstract boolean parseResult(JsonObject rsp)
			throws JsonException;

	/**
	 * Does nothing with the raw response; results arrive only through onData.
	 */
	public void onHttpResponse(HttpResponse response) {

	}

	@Override
	public void onData(byte[] response) {
		try {
			JsonObject rsp = parseResponse(response);
			// An errno key reports 1002 with the body and skips parseResult. Non-JSON gives a null
			// rsp, which is reported as 300 with the body.
			if (rsp == null) {
				notifyHandler(300, new String(response, "UTF-8"));
			} else if (rsp.hasKey("errno")) {
				notifyHandler(1002, rsp.toString());
			} else if (!parseResult(rsp)) {
				String failMsg = new String(response, "UTF-8");
				notifyHandler(300, failMsg);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JsonException e) {
			e.printStackTrace();
			// Reached only from parseResult, because parseResponse catches its own JsonException;
			// the message, not the body, goes to the handler.
			notifyHandler(300, e.getMessage());
		}
	}

	@Override
	public final void addDefaultHeaders() {
		super.addDefaultHeaders();
		// Runs after the base defaults, so this value is added on top of them. The method is
		// final, so subclasses cannot remove it.
		this.headers.put("Accept-Encoding", "gzip, deflate");
	}

	/*
	 * 解析返回的JSON串
	 */
	protected JsonObject parseResponse(byte[] response)
			throws UnsupportedEncodingException {
		String responseBody = new String(response, "UTF-8");
		JsonObject rsp = null;
		try {
			// Subclasses such as ForgotPasswordRequest override this method to accept bodies that
			// are not JSON.
			rsp = new JsonObject(responseBody);
		} catch (JsonException e) {
			// 非JSON内容时返回null
		}
		return rsp;
	}

	@Override
	protected ConnectionTask createTask() {
		ApiRequestTask connectTask = null;
		try {
			// If building the task throws, the exception is logged and this method returns null.
			connectTask = new ApiRequestTask(this, this.url);
			// Priority 3 here, against 7 for downloads and 9 for images in this package.
			connectTask.setPriority(3);
		} catch (Exception e) {
			Logger.log("CommonRequest", "::getJSONResponse: " + e.getMessage());
			e.printStackTrace();
		}
		return connectTask;
	}

	/**
	 * handler may be null, because the one-argument constructor sets none, so each message is
	 * guarded.
	 */
	public final void onSuccess() {
		if (this.handler != null) {
			this.handler.sendEmptyMessage(900);
		}
	}

	public final void notifyEnd() {
		if (this.handler != null) {
			this.handler.sendEmptyMessage(901);
		}
	}
}
