/*
 * Sends one HTTP POST per task and reports the outcome to a StatusCallback as a notice, a warning
 * or an error. onPrepare arms the timeout TimerTask, and onStart applies the mobile proxy, checks
 * connectivity and calls performRequest; a status of 109 causes the nsp_ parameters to be
 * re-signed and the request to be sent once more. performRequest builds the POST from url, params
 * and headers and makes up to two attempts. It passes 200 and 206 responses to handleResponse so
 * subclasses can consume the body, then closes the connection and cancels the timer task.
 * setStatus (driven by the timer), cancel, onComplete and refresh set the flags or close the
 * shared stream, request and cache file, and performRequest checks those flags between steps.
 */
package com.huawei.dbank.base.service.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.huawei.dbank.base.service.connection.client.HttpClientFactory;
import com.huawei.dbank.base.service.receiver.CallbackRegistry;
import com.huawei.dbank.base.service.receiver.Callback;
import com.huawei.dbank.base.service.receiver.RefreshRegistry;
import com.huawei.dbank.base.service.receiver.Refreshable;
import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.base.service.taskpool.TaskListener;
import com.huawei.dbank.base.service.text.TextUtils2;
import com.huawei.dbank.base.util.error.ConnectionException;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.request.BaseRequest;
import com.huawei.dbank.mediaq.request.CommonRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * This abstract class implement most of the functionality of a task for http
 * communications.
 * 
 */
public abstract class ConnectionTask implements TaskListener, Callback,
		Refreshable {
	/**
	 * The default proxy host address
	 */
	public static String defaultProxyHost = "10.0.0.172";

	/**
	 * The default proxy host port
	 */
	public static int defaultProxyPort = 80;

	/**
	 * The time out setting
	 */
	protected static int timeoutMillis = 20000;

	/**
	 * set the max retry number to connect the net
	 */
	static int maxRetries = 3;

	/**
	 * set the retry Handler
	 */
	private static HttpRequestRetryHandler retryHandler = new RetryHandler();

	/**
	 * The task priority
	 */
	private int priority = 10;

	/**
	 * The BaseRequest for request
	 */
	private BaseRequest listener;

	/**
	 * Timeout happened
	 */
	protected boolean timedOut = false;

	/**
	 * The task has been cancelled
	 */
	protected boolean cancelled = false;

	/**
	 * The task has been aborted
	 */
	protected boolean aborted = false;

	/**
	 * Whether notifications are enabled
	 */
	private boolean notifyEnabled = true;

	/**
	 * The request state
	 */
	protected int state = 0;

	/**
	 * The timer
	 */
	protected Timer timer;

	/**
	 * The timer task
	 */
	protected TimerTask timerTask;

	/**
	 * The request data
	 */
	private byte[] dataBuffer = null;

	/**
	 * The URL of the request
	 */
	protected String url;

	/**
	 * The HTTP status code
	 */
	protected int statusCode;

	/**
	 * The InputStream from the data
	 */
	protected InputStream inputStream = null;

	/**
	 * Content-Length
	 */
	protected long contentLength;
	
	/** 
     * Extra HTTP headers for the request 
     */ 
	private Hashtable headers = null;

	/**
	 * The cache file for the current request
	 */
	protected RandomAccessFile cacheFile;

	/*
	 * The offset of data to fetch
	 */
	protected long offset = 0;

	/**
	 * Lock for InputStream
	 */
	private Object lock = new Object();
	
	/**
	 *  The callback for client to receive
	 */
	protected StatusCallback callback;


	
	/**
	 * Creates a task and registers it for refresh notifications
	 * 
	 * @param callback
	 */
	public ConnectionTask(StatusCallback callback) {
		// Registration lets refresh() close this task's connection; closeConnection unregisters it
		// again, so each finished request stops receiving refreshes.
		RefreshRegistry.getInstance().register(this);
		this.callback = callback;

	}

	/**
	 * Set the task priority
	 */
	public final void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Set the offset of data
	 * 
	 * @param offset
	 */
	public final void setOffset(long offset) {
		this.offset = offset;
	}

	/**
	 * Set the BaseRequest for request
	 * 
	 * @param listener
	 */
	public final void setListener(BaseRequest listener) {
		this.listener = listener;
	}

	/**
	 * Called when any exception raised
	 */
	protected void onException(Exception e) {
		if(!timedOut){
			reportException(e);
		}

	}

	/**
	 * Called when an interrupt happened
	 */
	protected void onInterrupted(InterruptedException e) {
		// When the task was cancelled or aborted, this goes through reportConnError, whose own
		// guard then drops it, so a deliberate stop produces no callback; otherwise the message
		// reaches onNotice.
		if (cancelled || aborted) {
			reportException(e);
		} else {
			reportError(e.getMessage());
		}
	}

	/**
	 * Report time out happened
	 */
	protected final void reportTimeout(String message) {
		Logger.log("--- ConnectionTask ---", "setTimeOut " + statusCode
				+ " and the exception is" + message);
		// Warnings are suppressed after cancel or abort and after disableNotify; reportError below
		// checks only notifyEnabled.
		if (!cancelled && !aborted && callback != null && notifyEnabled) {
			callback.onWarning(statusCode, message);
		}
	}

	/**
	 * Report connect error happened
	 */
	private void reportConnError(String message) {
		Logger.log("--- ConnectionTask ---", "setConnError " + statusCode
				+ " and the exception is" + message);
		if (!cancelled && !aborted && callback != null && notifyEnabled) {
			callback.onError(statusCode, message);
		}

	}

	/**
	 * Report exception happened
	 */
	private void reportException(Exception e) {
		reportConnError(e.toString());
	}

	/**
	 * Report error happened
	 */
	protected final void reportError(String message) {
		Logger.log("--- ConnectionTask ---", "setError " + statusCode
				+ " and the exception is" + message);
		if (callback != null && notifyEnabled) {
			callback.onNotice(statusCode, message);
		}
	}

	/**
	 * Set the headers
	 * 
	 * @param hashmap
	 */
	public final void setHeaders(Hashtable hashmap) {
		this.headers = hashmap;
	}

	/**
	 * Set the timer
	 * 
	 * @param timer
	 */
	public final void setTimer(Timer timer) {
		// A null argument is ignored, so an earlier timer stays in place.
		if (timer != null) {
			this.timer = timer;
		}
	}

	/**
	 * Set the TimeoutTask
	 */
	@Override
	public final void setTimeoutTask(TimerTask timerTask) {
		this.timerTask = timerTask;
	}

	/**
	 * check the network connection if connect by proxy
	 * 
	 * @param context
	 */
	public static boolean applyProxy(final Context context) {
		// Returns true only when there is an active non-Wi-Fi network and the system reports a
		// proxy host. In that case the static defaults are overwritten with that host and port,
		// and onStart reads them back.
		boolean isProxy = false;
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}

		isProxy = true;
		// The proxy is looked up with AppConfig.appContext, not with the context parameter, which
		// is used only for the connectivity check.
		String host = Proxy.getHost(AppConfig.appContext);
		if (host != null) {
			defaultProxyHost = host;
			defaultProxyPort = Proxy.getPort(AppConfig.appContext);
		} else {
			isProxy = false;
		}

		return isProxy;
	}

	/**
	 * Checks if the connection is WIFI, using the application context when
	 * none is given
	 */
	public static boolean isWifi(Context context) {
		if (context == null) {
			context = AppConfig.appContext;
		}
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		int networkType = info.getType();
		if (networkType == ConnectivityManager.TYPE_WIFI) {
			return true;
		}

		return false;
	}

	/**
	 * process the response entity
	 * 
	 * @param response
	 */
	protected void handleResponse(final HttpResponse response) throws IOException {
		// Only stores the body stream and its length; it does not read them. performRequest's
		// finally closes inputStream right after this returns, so an override must consume the
		// stream inside this call.
		if (!aborted && !cancelled) {
			contentLength = response.getEntity().getContentLength();
			inputStream = response.getEntity().getContent();
			return;
		}
	}

	/**
	 * process the status 400
	 * 
	 * @param response
	 */
	protected void handleBadRequest(final HttpResponse response) throws IOException {
		// Stores the 400 response body the same way as handleResponse, so a subclass can read the
		// error body before the stream is closed.
		if (!aborted && !cancelled) {
			contentLength = response.getEntity().getContentLength();
			inputStream = response.getEntity().getContent();
			return;
		}
	}

	/**
	 * Set the current connect status
	 */
	@Override
	public final void setStatus(int status) {
		// Status 1 or 2 marks a timeout and sends an onWarning, then falls through so the
		// connection is closed as for 0; any other value is ignored.
		switch (status) {
		case 1:
		case 2:
			// With timedOut set, the loop in performRequest throws on its next flag check, and
			// onException stops reporting.
			timedOut = true;
			reportTimeout("TIMEOUT");
			// fall through to close the connection
		case 0:
			closeConnection();
			break;
		}
	}

	/**
	 * Disable notify
	 */
	public final void disableNotify() {
		notifyEnabled = false;
	}

	/**
	 * Called when starting a task
	 */
	@Override
	public void onStart() {
		// The priority field is passed as an Android thread nice value; the default of 10 is the
		// background level.
		android.os.Process.setThreadPriority(priority);
		if (applyProxy(AppConfig.appContext)) {
			HttpHost proxy = new HttpHost(defaultProxyHost,
					defaultProxyPort);
			// The proxy is set as the client's default route, and the client is reused for later
			// requests from this task.
			getHttpClient().getParams().setParameter("http.route.default-proxy", proxy);
		}
		if (!DBankApplication.getInstance().isConnected2()) {
			reportConnError(AppConfig.appContext.getString(R.string.server_error));
		} else {
			performRequest();
			// If the first request ends with 109, the parameters get a fresh session, timestamp
			// and signature, and the request is sent once more. If that also gives 109,
			// AppConfig.nspStatusKey is reported as a notice.
			if (statusCode == 109) {
				signParams();
				performRequest();
			}
			if (statusCode == 109) {
				reportError(AppConfig.nspStatusKey);
			}
		}
	}

	/**
	 * Copy the extra headers onto the current request
	 */
	private void applyHeaders() {
		// Each header goes through setHeader, so an entry replaces any header of the same name
		// already on the request.
		if (request != null && headers != null) {
			Iterator itr = headers.keySet().iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				request.setHeader(key, (String) headers.get(key));
			}
		}
	}

	/**
	 * Execute the request
	 */
	protected final void performRequest() {
		try {
			// Each call counts down its own local maxRetries, starting at 2, which allows two
			// attempts.
			int maxRetries = 2;
			// A new HttpPost is built on every call, so the retry after signParams carries the
			// rebuilt parameter entity.
			request = new HttpPost(AppConfig.serverUrl(url));
			if (params != null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				((HttpPost) request).setEntity(entity);
			}
			
			if(headers!= null && headers.containsKey("RANGE"))
			{
				request.setHeader("RANGE", (String) headers.get("RANGE"));
			}
			applyHeaders();
			TaskRedirectHandler handler = new TaskRedirectHandler(this);
			AbstractHttpClient client = (AbstractHttpClient) getHttpClient();
			client.setRedirectHandler(handler);
			// Resetting to 0 makes the loop run even when an earlier call ended with 200.
			statusCode = 0;
			HttpResponse response = null;

			// The loop stops at 200, 401 or 206. Any other status, such as 503, uses up one
			// attempt and tries again while attempts remain.
			while (maxRetries > 0 && statusCode != HttpStatus.SC_OK
					&& statusCode != HttpStatus.SC_UNAUTHORIZED
					&& statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
				if (cancelled || aborted || timedOut) {
					throw new InterruptedException();
				}
				maxRetries--;
				try {
					response = getHttpClient().execute(request);
					statusCode = response.getStatusLine().getStatusCode();
				} catch (ConnectTimeoutException e) {
					if (maxRetries > 0) {
						Thread.sleep(1000);
						Logger.log("--- ConnectionTask ---", "start to reconnect..."
								+ maxRetries);
						continue;
					}

					throw new InterruptedException("ConnectTimeoutException");
				} catch (java.net.SocketException e) {
					if (maxRetries > 0) {
						Thread.sleep(1000);
						Logger.log("--- ConnectionTask ---", "start to reconnect..."
								+ maxRetries);

						continue;
					}
					throw new InterruptedException("SocketException");
				} catch (java.net.SocketTimeoutException e) {
					if (maxRetries > 0) {
						Thread.sleep(1000);
						Logger.log("--- ConnectionTask ---", "start to reconnect..."
								+ maxRetries);

						continue;
					}
					throw new InterruptedException("SocketTimeoutException");
				} catch (java.net.UnknownHostException e) {

					e.printStackTrace();
					Logger.log("--- ConnectionTask ---", "UnknownHostException..."
							+ maxRetries);
					// Setting the JVM negative DNS cache lifetime to 0 keeps the next attempt from
					// reusing the failed lookup. There is no continue here, yet the loop still
					// goes round because statusCode is unchanged and one attempt has been used.
					java.security.Security.setProperty(
							"networkaddress.cache.negative.ttl", "0");
					Thread.sleep(1000);

				} finally {
					// This check runs after every attempt, whether it succeeded or threw. If the
					// task was stopped meanwhile, it throws InterruptedException, which replaces
					// any exception in flight.
					if (cancelled || aborted || timedOut) {
						throw new InterruptedException();
					}
				}

			}

			// Only 200 and 206 reach handleResponse. 401 is handed to the callback as a
			// CommonRequest and 504 only warns. Every other status becomes an InterruptedException
			// with a message, which onInterrupted reports as a notice.
			switch (statusCode) {
			case HttpStatus.SC_OK:
			case HttpStatus.SC_PARTIAL_CONTENT:
				handleResponse(response);

				break;
			case HttpStatus.SC_UNAUTHORIZED:
				((CommonRequest) callback).onHttpResponse(response);

				break;
			case HttpStatus.SC_BAD_REQUEST:
				handleBadRequest(response);

				break;
			case HttpStatus.SC_FORBIDDEN:
			case HttpStatus.SC_BAD_GATEWAY:
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				throw new InterruptedException("Connection bad request");

			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				throw new InterruptedException("Connection busy");

			case HttpStatus.SC_GATEWAY_TIMEOUT:
				reportTimeout("SC_GATEWAY_TIMEOUT");
				break;

			default:

				throw new InterruptedException("Connection response error:"
						+ statusCode);
			}
			// A stop that arrives while the response is being handled still ends in onInterrupted,
			// not in silent success.
			if (cancelled || aborted || timedOut) {
				throw new InterruptedException();
			}

		} catch (ConnectTimeoutException e) {
			reportTimeout("ConnectTimeoutException_TIMEOUT");
		} catch (InterruptedIOException e) {
			// This catches stream timeouts raised while a subclass reads the body in
			// handleResponse; onException ignores them once the timer has set timedOut.
			onException(e);
		} catch (InterruptedException e) {
			onInterrupted(e);
		} catch (UnsupportedEncodingException e) {
			reportConnError(e.getMessage());
		} catch (ConnectionException e) {
			reportConnError(e.getMessage());
		} catch (IOException e) {
			reportException(e);
		} catch (Exception e) {
			reportException(e);
		} finally {
			// The local of the same name is out of scope here, so this assigns the static
			// maxRetries field.
			maxRetries = 2;
			// Runs on every path, closing the stream, aborting the request and cancelling the
			// timer task, so no response data stays usable after performRequest returns.
			closeConnection();
			onRelease();
		}
	}

	/**
	 * sign the params
	 * 
	 * @param url
	 * @param params
	 */
	private static String sign(String url, final List params) {
		// The digest source is the given prefix followed by each name and value in list order,
		// with nsp_key left out. Example: pairs (a,1),(b,2) give prefix + "a1b2"; the digest is
		// then upper-cased.
		StringBuffer sigSourceBuf = new StringBuffer(url);

		Iterator itr = params.iterator();
		while (itr.hasNext()) {
			NameValuePair nameValuePair = (NameValuePair) itr.next();
			String name = nameValuePair.getName();
			String value = nameValuePair.getValue();
			if (!"nsp_key".equals(name)) {
				sigSourceBuf.append(name).append(value);
			}

		}

		return TextUtils2.digest(sigSourceBuf.toString())
				.toUpperCase();
	}

	/**
	 * set the sign params
	 */
	private void signParams() {
		// The list is rebuilt rather than edited in place. nsp_sid is replaced by the current
		// session, nsp_ts by the elapsed-seconds timestamp, the old nsp_key is dropped, and other
		// pairs keep their order. Nothing happens when params is null.
		List newList = new ArrayList();
		String timestamp = String.valueOf(AppConfig
				.getElapsedSeconds());

		if (params != null) {

			Iterator itr = params.iterator();
			while (itr.hasNext()) {
				NameValuePair value = (NameValuePair) itr.next();
				if (value.getName().equals("nsp_sid")) {
					newList.add(new BasicNameValuePair("nsp_sid",
							AppConfig.session));

				} else if (value.getName().equals("nsp_ts")) {
					newList.add(new BasicNameValuePair("nsp_ts",
							timestamp));
				} else if (!value.getName().equals("nsp_key")) {
					newList.add(value);
				}
			}

			// The key is computed over the already-updated list and appended last, so sign sees
			// the new nsp_sid and nsp_ts but not the key itself.
			newList.add(new BasicNameValuePair("nsp_key", sign("YOUR_NSP_APP_SECRET", newList)));
			params = newList;
		}

	}

	/**
	 * The HTTP client, created on first use
	 */
	private DefaultHttpClient httpClient = null;

	private HttpClient getHttpClient() {
		// One client is created per task and reused across attempts and the 109 retry; the retry
		// handler is set again on every call.
		if (httpClient == null) {
			httpClient = HttpClientFactory.createHttpClient();
		}
		httpClient.setHttpRequestRetryHandler(retryHandler);
		return httpClient;
	}

	/**
	 * Replaced by each performRequest call, read by applyHeaders, and aborted by closeConnection;
	 * it is not cleared, so a later close aborts it again.
	 */
	private HttpRequestBase request = null;

	long byteCount = 0;

	long startTime = 0;

	/**
	 * To abort an existing task
	 */
	private void closeConnection() {
		RefreshRegistry.getInstance().unregister(this);
		// The lock serializes closes from the request thread, the timer (via setStatus) and
		// refresh. The stream and cache file are nulled even when a close throws, and such errors
		// are only logged.
		synchronized (lock) {

			try {

				if (inputStream != null) {
					inputStream.close();
				}
				if (request != null) {
					request.abort();
				}
				if (cacheFile != null) {
					cacheFile.close();
				}

			} catch (Exception e) {
				Logger.log("clear net Exception:", e.toString());
			} finally {
				cacheFile = null;
				inputStream = null;
			}
		}

	}

	/**
	 * Cancel the task
	 */
	public final void cancel() {
		Logger.log("--- ConnectionTask ---", "canceled");

		// Only sets the flag; performRequest notices it at its next check before or after an
		// attempt and then reports nothing.
		cancelled = true;

	}

	@Override
	public void onComplete() {
		// Marking the task cancelled before closing suppresses warnings and errors from anything
		// still unwinding.
		cancelled = true;
		closeConnection();
	}

	@Override
	public final void refresh() {
		Logger.log("sdcard", "update");
		closeConnection();
	}

	@Override
	public final void onNotify() {
		// Unregisters from CallbackRegistry, then wakes one thread waiting on this task's monitor,
		// which requires holding that monitor.
		CallbackRegistry.getInstance().unregister(this);
		synchronized (this) {
			notify();
		}
	}

	@Override
	public final void onPrepare() {
		// Without both a timer and a timer task, no timeout is armed and the request runs with
		// only the HTTP client's own timeouts.
		if (timer == null || timerTask == null) {
			return;
		}

		try {
			// The task fires once after timeoutMillis (20000 ms by default). An
			// IllegalStateException from a task or timer that was already scheduled or cancelled
			// is logged and the request proceeds with no timeout.
			timer.schedule(timerTask, timeoutMillis);
		} catch (IllegalStateException e) {
			Logger.log("TimerTask Schedule", e.getMessage());
		}
	}

	@Override
	public final void onRelease() {
		// Called from performRequest's finally, so a finished request cannot later fire a timeout
		// that closes the next one.
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * create task
	 */
	public abstract TaskHandle createTask();

	/**
	 * The request parameters
	 */
	public List params;



}
