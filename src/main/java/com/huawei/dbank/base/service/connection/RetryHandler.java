/*
 * Decides whether Apache HttpClient resends a request after an IOException. Conditions are checked
 * in a fixed order and the first match decides.
 */
package com.huawei.dbank.base.service.connection;

import com.huawei.dbank.base.common.log.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {
	@Override
	public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		boolean canRetry;
		// The attempt limit is checked first: with ConnectionTask.maxRetries 3, executionCount 3
		// gives false whatever the exception.
		if (executionCount >= ConnectionTask.maxRetries) {
			Logger.log("--- ConnectionTask ---", "not retry:executionCount=" + executionCount);
			canRetry = false;
		} else if (exception instanceof NoHttpResponseException) {
			Logger.log("--- ConnectionTask ---", "retry:exception(NoHttpResponseException)=" + exception.getMessage());
			canRetry = true;
		} else if (exception instanceof SSLHandshakeException) {
			Logger.log("--- ConnectionTask ---", "not retry:SSLHandshakeException" + exception.getMessage());
			canRetry = false;
		} else if (exception instanceof SocketTimeoutException) {
			Logger.log("--- ConnectionTask ---", "not retry:SSLHandshakeException" + exception.getMessage());
			canRetry = true;
		} else if (!((HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST) instanceof HttpEntityEnclosingRequest)) {
			Logger.log("--- ConnectionTask ---", "retry:idempotent");
			canRetry = true;
		} else {
			canRetry = false;
		}
		return canRetry;
	}
}
