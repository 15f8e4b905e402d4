/*
 * Streams an HTTP response body into a RandomAccessFile obtained from a DownloadCallback,
 * reporting progress and the final outcome to that callback. onStart resets completed, notifies
 * the callback and runs performRequest. It then calls onSuccess only when handleResponse set
 * completed and the task was not cancelled. During the copy a Timer runs ProgressTimerTask every
 * progressIntervalMs, so reportProgress is also called from the timer thread. On exceptions,
 * cancelled leads to onCancel through onComplete and aborted leads to onPause through
 * applyHeaders.
 */
package com.huawei.dbank.base.service.connection;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.exception.NotEnoughSpaceException;
import com.huawei.dbank.base.exception.SdUnavailableException;
import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.base.service.taskpool.TaskPool;
import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.base.service.text.TextUtils2;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.io.IOException;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class DownloadTask extends ConnectionTask {
	/**
	 * Set only after a full copy in handleResponse; onStart reads it to decide whether onSuccess
	 * is sent.
	 */
	protected boolean completed;
	Timer timer2;
	public int progressIntervalMs;
	protected static TaskPool taskPool;

	public DownloadTask(StatusCallback callback, String url) {

		super(callback);
		this.completed = false;
		this.progressIntervalMs = 3000;
		this.url = url;
		if (DownloadTask.taskPool == null) {
			// Created once from AppConfig.maxRetries by the first instance and shared by all
			// downloads.
			DownloadTask.taskPool = new TaskPool(AppConfig.maxRetries);
		}
	}

	@Override
	public final TaskHandle createTask() {
		TaskHandle taskHandle = null;
		if (DownloadTask.taskPool != null) {
			taskHandle = DownloadTask.taskPool.submit(this);
		}
		return taskHandle;
	}

	public final void reportProgress(final long n, final long n2) {
		if (callback != null) {
			((DownloadCallback) callback).onProgress(n, n2, this);
		}
	}

	@Override
	protected final void onException(final Exception ex) {
		// cancelled takes precedence over aborted; the superclass handles the exception only when
		// neither flag is set.
		if (cancelled) {
			this.onComplete();
		} else if (aborted) {
			this.applyHeaders();
		} else {
			super.onException(ex);
		}
	}

	@Override
	protected final void onInterrupted(final InterruptedException ex) {
		if (cancelled) {
			this.onComplete();
		} else if (aborted) {
			this.applyHeaders();
		} else {
			super.onInterrupted(ex);
		}
	}

	@Override
	protected final void handleResponse(final HttpResponse httpResponse) {
		try {
			super.handleResponse(httpResponse);
			final long contentLength = this.contentLength;
			this.onRelease();
			final Header lengthHeader = httpResponse.getLastHeader("Content-Length");
			final String value = lengthHeader != null ? lengthHeader.getValue() : null;
			Label_0101: {
				// Content-Length is preferred. If it is present but cannot be parsed, the error is
				// printed and the content-range fallback is skipped, leaving byteCount as it was.
				if (value != null) {
					if (value.length() > 0) {
						try {
							this.byteCount = Long.parseLong(value.trim());
							Logger.log("readDownloadData", "contentLen:"
									+ this.byteCount);
							break Label_0101;
						} catch (Exception ex) {
							ex.printStackTrace();
							break Label_0101;
						}
					}
				}
				final Header rangeHeader = httpResponse.getFirstHeader("content-range");
				final String value2 = rangeHeader != null ? rangeHeader.getValue() : null;
				Logger.log("contentRange", "contentRange:" + value2);
				if (value2 != null) {
					// Remaining bytes are the total after the slash minus offset: "bytes
					// 100-999/1000" with offset 100 gives 900.
					this.byteCount = Long.parseLong(TextUtils2.split(value2, "/")[1]) - this.offset;
				}
			}
			try {
				final long available = this.inputStream.available();
				Logger.log("readDownloadData", " fileLenght:" + contentLength
						+ " conentLen:" + this.byteCount + " isLen:" + available);
				long n;
				// The expected size n2 is the largest of contentLength, byteCount and available().
				// For example, 0, 900 and 512 give 900, so with offset 100 the first report is
				// (100, 1000).
				if (contentLength > this.byteCount) {
					n = contentLength;
				} else {
					n = this.byteCount;
				}
				long n2;
				if (n > available) {
					n2 = n;
				} else {
					n2 = available;
				}
				Logger.log("a: ", "breakpoint: " + this.offset + " totalLen: "
						+ (this.offset + n2));
				this.reportProgress(this.offset, this.offset + n2);
				final byte[] array = new byte[262144];
				// A null file returns without setting completed, so no onSuccess follows.
				this.cacheFile = ((DownloadCallback) callback).openFile(n2);
				if (this.cacheFile == null) {
					return;
				}
				this.timer2 = new Timer();
				this.timerTask = new ProgressTimerTask(this);
				// The first tick runs immediately and later ticks every progressIntervalMs.
				this.timer2.schedule(this.timerTask, 0L, (long) this.progressIntervalMs);
				while (true) {
					final int read = this.inputStream.read(array);
					if (read == -1) {
						this.timer2.cancel();
						this.reportProgress(this.offset + this.startTime, this.offset + this.byteCount);
						// Bytes written, counted in startTime, must equal n2 at end of stream; any
						// shortfall or excess is treated as an interruption.
						if (n2 != this.startTime) {
							throw new InterruptedException();
						}
						break;
					} else if (this.cancelled || this.aborted) {
						throw new InterruptedException();
					} else {
						if (read <= 0) {
							continue;
						}
						// Going offline during the copy stops it with InterruptedException.
						if (!AppConfig.isOnline) {
							throw new InterruptedException();
						}
						// write receives no length, so exactly the bytes read are copied into an
						// array of that size.
						final byte[] array2 = new byte[read];
						System.arraycopy(array, 0, array2, 0, read);
						final int written = FileUtils.write(this.cacheFile, array2);
						// A -1 result becomes an IOException, which the catch below reports as a
						// timeout.
						if (written != -1) {
							this.startTime += written;
						} else {
							throw new IOException();
						}
						if (this.cancelled || this.aborted) {
							this.timer2.cancel();
							throw new InterruptedException();
						}
						continue;
					}
				}
			} catch (IOException ex2) {
				// Any read or write IOException is reported through reportTimeout before a new
				// IOException propagates.
				this.reportTimeout("DOWNLOADING DATA ERROR OR TIMEOUT");
				throw new IOException();
			} catch (SdUnavailableException ex5) {
				// Storage failures from openFile set statusCode to 1016 or 1014 and surface as
				// InterruptedException.
				this.statusCode = 1016;
				throw new InterruptedException("SDUnavailableException");
			} catch (NotEnoughSpaceException ex3) {
				this.statusCode = 1014;
				throw new InterruptedException("SDNotEnouchSpaceException");
			}
			if (this.aborted || this.cancelled) {
				this.timer2.cancel();
				throw new InterruptedException();
			}
			this.timer2.cancel();
			this.completed = true;
		} catch (Throwable thrown) {
			// The timer is stopped on every failure path so that no progress ticks outlive the
			// method.
			if (this.timer2 != null) {
				this.timer2.cancel();
			}
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Marks the task aborted and notifies onPause; the copy loop sees the flag at its next check.
	 */
	public final void applyHeaders() {
		this.aborted = true;
		if (callback != null) {
			((DownloadCallback) callback).onPause();
		}
	}

	@Override
	public final void onStart() {
		this.completed = false;
		if (callback != null) {
			((DownloadCallback) callback).onStart();
		}
		this.performRequest();
		if (!this.cancelled && this.completed && callback != null) {
			((DownloadCallback) callback).onSuccess();
		}
	}

	@Override
	public final void onComplete() {
		// The callback receives onCancel after the superclass's onComplete has run.
		super.onComplete();
		if (callback != null) {
			((DownloadCallback) callback).onCancel();
		}
	}

	// Passes checked exceptions on through overrides whose signatures declare none.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
