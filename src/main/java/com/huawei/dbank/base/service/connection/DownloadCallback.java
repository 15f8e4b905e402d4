/*
 * Contract that DownloadTask casts its callback to: openFile supplies the target file for an
 * expected length, and the other methods receive lifecycle and progress events.
 */
package com.huawei.dbank.base.service.connection;

import com.huawei.dbank.base.exception.NotEnoughSpaceException;
import com.huawei.dbank.base.exception.SdUnavailableException;

import java.io.RandomAccessFile;

public interface DownloadCallback
{
    RandomAccessFile openFile(final long p0) throws NotEnoughSpaceException, SdUnavailableException;
    
    void onProgress(final long p0, final long p1, final DownloadTask p2);
    
    void onSuccess();
    
    void onStart();
    
    void onPause();
    
    void onCancel();
}
