/*
 * Downloads an image on a TaskPool that all instances share, and copies a token from the
 * response's last Set-Cookie header into VerifyCodeHelper.token. It then decodes the body into a
 * Bitmap and passes the result, possibly null, to the callback's onBitmapReady; for ImageCallback
 * that becomes a Handler message.
 */
package com.huawei.dbank.mediaq.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.huawei.dbank.base.service.connection.BitmapCallback;
import com.huawei.dbank.base.service.connection.ConnectionTask;
import com.huawei.dbank.base.service.connection.StatusCallback;
import com.huawei.dbank.base.service.taskpool.TaskHandle;
import com.huawei.dbank.base.service.taskpool.TaskPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public final class VerifyCodeImageRequest extends ConnectionTask {

    private static List pendingRequests = new ArrayList();
    
    /**
     * Built by the first constructor call and reused by every later instance.
     */
    private static TaskPool threadPool = null;
    
    public VerifyCodeImageRequest(StatusCallback callback,String url) {
        super(callback);        
        this.url = url;
        
        if (threadPool == null) {
            threadPool = new TaskPool(2);
        }
    }
    
    @Override
    public final TaskHandle createTask() {        
        TaskHandle handle = null;
        if (threadPool != null) {
            // Each submitted handle is also added to pendingRequests.
            handle = threadPool.submit(this);
            pendingRequests.add(handle);
        }
        return handle;
    }
    
    @Override
    protected final void handleResponse(HttpResponse response) throws IOException {
        super.handleResponse(response);
        Bitmap bitmap = null;
        
        if(response.containsHeader("Set-Cookie")){
            // Only the last Set-Cookie header is read, so a t= value in an earlier header is not
            // seen.
            String ctHeader = response.getLastHeader("Set-Cookie").getValue();
            // Matches from "t=" up to, but not including, the next semicolon, and substring(2)
            // strips "t="; for example "t=ab12; path=/" gives "ab12". With no semicolon after it,
            // nothing matches and token keeps its old value.
            Pattern pattern = Pattern.compile("(t=).*?(?=;)");   
            Matcher matcher = pattern.matcher(ctHeader);
            if(matcher.find()){
                VerifyCodeHelper.token = matcher.group().substring(2);
                Log.i("VerifyCode", VerifyCodeHelper.token);
            }
        }
        
        //Copy response to local buffer before decoding the image. 
        if (inputStream != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(5*1024);
            byte[] temp = new byte[512];
            int read = 0;
            // Stops at end of stream or on cancellation; after a cancel, the bytes gathered so far
            // are still decoded.
            while ((read = inputStream.read(temp)) > 0 && !cancelled) {
                buffer.write(temp, 0, read);
            }
            byte[] data = buffer.toByteArray();
            // decodeByteArray returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        
        // The callback must implement BitmapCallback, as ImageCallback does; bitmap is null when
        // there was no stream or the data did not decode.
        if(callback != null){
            ((BitmapCallback) callback).onBitmapReady(bitmap);
        }
    }
  
}
