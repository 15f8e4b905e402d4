package com.huawei.dbank.base.service.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.base.service.taskpool.TaskPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * This class provides a Task from TaskPool for downloading image resources
 * asynchronously from the specified target address.
 * 
 */
public final class ImageDownloadTask extends ConnectionTask {
	/**
	 * Task pool for all image task
	 */
	private static TaskPool queue;
	/**
	 * A TaskHandle queue for task
	 */
	private static List taskList = new ArrayList();

	/**
	 * Create a new ImageDownloadTask
	 * 
	 * @param callback
	 *            A callback for client to receive
	 * @param url
	 *            The URL of the HTTP server
	 */
	public ImageDownloadTask(StatusCallback callback, String url) {
		super(callback);
		this.url = url;
		// The pool is created by the first constructor call and then shared by every image task,
		// because the field is static.
		if (ImageDownloadTask.queue == null) {
			ImageDownloadTask.queue = new TaskPool(2);
		}
	}

	/**
	 * Calls execute on every submitted task handle and clears the list
	 */
	public static void executeAll() {

		if (queue == null || taskList.size() <= 0) {
			return;
		}

		// Handles run in submission order. The list is then cleared, so a second call does nothing
		// until new tasks are created.
		Iterator itr = taskList.iterator();
		while (itr.hasNext()) {
			((TaskHandle) (itr.next())).execute();
		}

		taskList.clear();

	}

	/**
	 * Create a new task instance
	 */
	@Override
	public final TaskHandle createTask() {
		// When no pool exists this returns null. A submitted handle only waits in taskList until
		// executeAll runs it.
		TaskHandle handle = null;
		if (queue != null) {
			handle = queue.submit(this);
			taskList.add(handle);
		}
		return handle;
	}
	
	
	@Override
	protected final void handleResponse(HttpResponse response) throws IOException {
		super.handleResponse(response);
		Bitmap result = null;
		if (inputStream != null) {
			byte[] buffer;
			int length, lenTemp;
			try {
				Header lenHeader = response.getLastHeader("Content-Length");
				lenTemp = lenHeader != null ? Integer.parseInt(lenHeader
						.getValue().trim()) : Integer.MAX_VALUE;
				
				if (lenTemp >= 0) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] tmpBuff = new byte[512];
					// Reading stops when the declared length is used up, the stream ends, or the
					// task is cancelled. For example, 1300 bytes arrive as reads of 512, 512 and
					// 276.
					while (lenTemp > 0
							&& ((length = inputStream.read(tmpBuff, 0,
									Math.min(tmpBuff.length, lenTemp))) > 0)
							&& !cancelled) {
						out.write(tmpBuff, 0, length);
						lenTemp -= length;
					}
					buffer = out.toByteArray();
					// decodeByteArray returns null when the bytes are not a decodable image,
					// including a zero length or a cut-short read.
					result = BitmapFactory.decodeByteArray(buffer, 0,buffer.length);
				}
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		// The callback must be a BitmapCallback. It receives null after an IOException or a failed
		// decode.
		if (callback != null) {
			((BitmapCallback) callback).onBitmapReady(result);
		}
	}
}
