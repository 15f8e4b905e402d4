/*
 * Sends an API request over HTTP and turns the reply into either a status outcome or a byte array
 * handed to a DataCallback. handleResponse first wraps the stream for gzip, then branches on the
 * AppConfig status header. A reply with that header is acted on and reported; a reply without it
 * has its body read by signParams. The Date header then updates AppConfig.startTime. All instances
 * share one static pool: createTask submits to it and records the handle, and the static
 * applyHeaders later executes and clears every recorded handle.
 */
package com.huawei.dbank.base.service.connection;

import android.content.Intent;
import android.util.Log;

import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.base.service.taskpool.TaskPool;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.login.LoginActivity;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;

public final class ApiRequestLegacyTask extends ConnectionTask {
	/**
	 * Handles recorded by createTask that wait for applyHeaders; shared by all instances and
	 * emptied only by applyHeaders.
	 */
	private static List pendingTasks = new ArrayList();
	private static TaskPool taskPool;

	public ApiRequestLegacyTask(final StatusCallback callback, final String url) {
		super(callback);
		this.url = url;
		this.timeoutMillis = 30000;
		// The first instance built creates the pool with argument 1, and every later instance
		// reuses it.
		if (ApiRequestLegacyTask.taskPool == null) {
			ApiRequestLegacyTask.taskPool = new TaskPool(1);
		}
	}

	public static void applyHeaders() {
		// Does nothing until a task has been constructed and at least one handle has been
		// recorded.
		if (ApiRequestLegacyTask.taskPool != null && pendingTasks.size() > 0) {
			for (final TaskHandle taskHandle : (List<TaskHandle>) ApiRequestLegacyTask.pendingTasks) {
				taskHandle.execute();
			}
			pendingTasks.clear();
		}
	}

	private void signParams() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = null;
			try {
				byteArrayOutputStream = new ByteArrayOutputStream();
				// Reads in chunks of up to 262144 bytes, and the whole body builds up in memory
				// before it is delivered.
				final byte[] array = new byte[262144];
				while (true) {
					final int read = this.inputStream.read(array);
					if (read == -1) {
						break;
					}
					// Cancellation is checked before and after each write; the
					// InterruptedException gets out through rethrowUnchecked even though this
					// method declares no checked exceptions.
					if (this.cancelled) {
						byteArrayOutputStream.toByteArray();
						throw new InterruptedException();
					}
					byteArrayOutputStream.write(array, 0, read);
					if (!this.cancelled) {
						continue;
					}
					byteArrayOutputStream.toByteArray();
					throw new InterruptedException();
				}
				final byte[] byteArray = byteArrayOutputStream.toByteArray();
				// The callback must implement DataCallback. An empty body delivers a zero-length
				// array, and a null callback means the body is read and dropped.
				if (callback != null) {
					((DataCallback) callback).onData(byteArray);
				}
			} finally {
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public final TaskHandle createTask() {
		TaskHandle taskHandle = null;
		if (ApiRequestLegacyTask.taskPool != null) {
			taskHandle = ApiRequestLegacyTask.taskPool.submit(this);
		}
		ApiRequestLegacyTask.pendingTasks.add(taskHandle);
		return taskHandle;
	}

	@Override
	protected final void handleResponse(final HttpResponse httpResponse) throws IOException {
		super.handleResponse(httpResponse);
		try {
			// getContentEncoding returns null when the header is absent, so the resulting
			// exception is caught and printed and the stream stays unwrapped.
			if (httpResponse.getEntity().getContentEncoding().getValue()
					.contains("gzip")) {
				this.inputStream = new GZIPInputStream(this.inputStream);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (httpResponse.containsHeader(AppConfig.nspStatusKey)) {
			// A non-numeric header value throws NumberFormatException out of this method; in this
			// branch the body is never read.
			this.statusCode = Integer.parseInt(httpResponse.getLastHeader(
					AppConfig.nspStatusKey).getValue());
			if (this.statusCode == 6) {
				Log.v("tracer", "seesion expire 跳转到login:" + this.statusCode);
				// Status 6 opens LoginActivity from the current activity unless that activity
				// already is one, and it is still passed to reportError below.
				if (!(AppConfig.currentActivity instanceof LoginActivity)) {
					final Intent intent = new Intent();
					intent.setClass(AppConfig.currentActivity,
							LoginActivity.class);
					AppConfig.currentActivity.startActivity(intent);
				}
			}
			Log.v("tracer", "responseCode:" + this.statusCode);
			if (this.statusCode != 109) {
				this.reportError(AppConfig.nspStatusKey);
			}
		} else {
			final long contentLength = this.contentLength;
			this.signParams();
		}
		if (httpResponse.containsHeader(AppConfig.dateKey)) {
			// Stores the local clock minus the server time: a local 1,000,500 ms against a server
			// date of 1,000,000 ms gives 500. A parse result that is not positive leaves the value
			// unchanged.
			final long httpDate = MediaUtil.parseHttpDate(httpResponse.getLastHeader(AppConfig.dateKey).getValue().trim());
			if (httpDate > 0L) {
				AppConfig.startTime = MediaUtil.currentMillis() - httpDate;
			}
		}
	}

	@Override
	protected final void handleBadRequest(
			final HttpResponse httpResponse) throws IOException {
		super.handleBadRequest(httpResponse);
		final long contentLength = this.contentLength;
		// Bad-request bodies take the same read-and-deliver path as normal replies that carry no
		// status header.
		this.signParams();
	}

	// Passes checked exceptions on through methods that declare none.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		// Generic erasure makes the cast unchecked, so the original throwable propagates
		// unchanged. The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
