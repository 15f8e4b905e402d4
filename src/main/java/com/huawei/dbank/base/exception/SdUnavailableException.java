package com.huawei.dbank.base.exception;

/**
 * The storage (SD card) is not mounted or not writable.
 */
public class SdUnavailableException extends StorageException {

    public SdUnavailableException(String message) {
        super(message);
    }
}
